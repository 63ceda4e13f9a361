package net.brirodor.afw.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brirodor.afw.Application;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.lang.Message;

/**
 * Base of the {@link Authenticator}s of an application: the user name, and if allowed the
 * password, come from the application variables {@value #VARIABLE_USERNAME} and
 * {@value #VARIABLE_PASSWORD}; credentials that a subclass obtains otherwise can be remembered
 * per requesting site for the rest of the run.
 */
public abstract class AppConfigAuthenticatorBase extends Authenticator
{
	/** Application variable holding the user name to offer. */
	private static final String VARIABLE_USERNAME = "Authenticator.Username";

	/** Application variable holding the password; read only if the subclass allows it. */
	private static final String VARIABLE_PASSWORD = "Authenticator.Password";

	private static final Logger logger = Logger.getLogger(AppConfigAuthenticatorBase.class);

	private final boolean useConfiguredPassword;

	private boolean rememberCredentials;

	/** Credentials remembered, by {@link #getRequestKey()}. */
	private final Map<String, PasswordAuthentication> remembered = new HashMap<String, PasswordAuthentication>();

	// ------------------------------------------------------

	/**
	 * @param pRememberCredentials initial value of {@link #isRememberCredentials()}
	 * @param pUseConfiguredPassword whether {@link #doGetPasswordAuthentication()} answers with the
	 *        configured user name and password
	 */
	protected AppConfigAuthenticatorBase(final boolean pRememberCredentials, final boolean pUseConfiguredPassword)
	{
		rememberCredentials = pRememberCredentials;
		useConfiguredPassword = pUseConfiguredPassword;
	}

	// ------------------------------------------------------

	/** @return whether credentials obtained are kept for later requests of the same site */
	public final synchronized boolean isRememberCredentials()
	{
		return rememberCredentials;
	}

	/** Sets whether credentials obtained are kept; false also forgets those kept so far. */
	public final synchronized void setRememberCredentials(final boolean pRememberCredentials)
	{
		rememberCredentials = pRememberCredentials;
		// Only switching off clears the store; switching on again starts with nothing remembered.
		if (!pRememberCredentials) {
			remembered.clear();
		}
	}

	/**
	 * Answers with the credentials remembered for the requesting site, else with those of
	 * {@link #doGetPasswordAuthentication()}, which are remembered if so set.
	 */
	@Override
	protected final PasswordAuthentication getPasswordAuthentication()
	{
		// The key is built from the current request's data; it includes the realm, so two realms
		// on one host are remembered separately.
		final String key = getRequestKey();
		synchronized (this) {
			final PasswordAuthentication known = remembered.get(key);
			if (known != null) {
				logger.debug("providing remembered password authentication for " + key);
				return known;
			}
		}
		// Called without holding the lock, so a subclass may take its time, for example to ask the
		// user. Two requests for the same site at once may both ask; the later answer is the one
		// kept.
		final PasswordAuthentication result = doGetPasswordAuthentication();
		synchronized (this) {
			// A null answer is never stored, so a refused request is asked again next time. The
			// flag is read under the lock, so switching remembering off while a request is running
			// keeps its answer from being stored.
			if (result != null && rememberCredentials) {
				remembered.put(key, result);
			}
		}
		return result;
	}

	/**
	 * Obtains the credentials for the current request. This implementation answers with the
	 * configured user name and password if the subclass allows it and both are set, else with
	 * null, which refuses the request.
	 */
	protected PasswordAuthentication doGetPasswordAuthentication()
	{
		if (useConfiguredPassword) {
			final String userName = getConfiguredUsername();
			final String password = getVariable(VARIABLE_PASSWORD);
			if (userName != null && password != null) {
				logger.info("providing configured password authentication for user " + userName);
				return new PasswordAuthentication(userName, password.toCharArray());
			}
		}
		return null;
	}

	/** @return the user name configured in the application variables, or null */
	protected final String getConfiguredUsername()
	{
		return getVariable(VARIABLE_USERNAME);
	}

	/**
	 * @return lines that tell the user who asks for credentials: proxy or server with host and
	 *         port, then the realm, the scheme and the URL where known
	 */
	protected final List<String> buildPromptLines()
	{
		final List<String> lines = new ArrayList<String>();
		final String site = getRequestingHost() + ":" + getRequestingPort();
		// Any requestor type other than PROXY gets the server line.
		lines.add(format(getRequestorType() == RequestorType.PROXY ? "prompt.proxy" : "prompt.server", site));
		if (getRequestingPrompt() != null && getRequestingPrompt().length() > 0) {
			lines.add(format("prompt.realm", getRequestingPrompt()));
		}
		if (getRequestingScheme() != null) {
			lines.add(format("prompt.scheme", getRequestingScheme()));
		}
		if (getRequestingURL() != null) {
			lines.add(format("prompt.url", getRequestingURL()));
		}
		return lines;
	}

	// ------------------------------------------------------

	/** @return the site of the current request: requestor type, host, port and realm */
	private String getRequestKey()
	{
		// A missing realm shows up as the text "null", which still gives a stable key.
		return getRequestorType() + " " + getRequestingHost() + ":" + getRequestingPort() + " " + getRequestingPrompt();
	}

	private static String format(final String pKey, final Object pValue)
	{
		return new Message(AppConfigAuthenticatorBase.class, pKey).format(pValue);
	}

	/** @return the non-empty value of the application variable, or null */
	private static String getVariable(final String pName)
	{
		final ReplacementMapper variables = Application.getAppInstance().getVariableReplacer();
		final String value = variables.expandVariable(pName, null, false);
		// An empty value counts as unset, so an empty password gives no configured credentials.
		return value != null && value.length() > 0 ? value : null;
	}
}
