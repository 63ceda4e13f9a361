/*
 * Supplies credentials to the java.net.Authenticator facility by opening an AuthenticationDialog
 * over the application's root frame. The dialog is prefilled with the joined prompt lines, the
 * configured username and the remember flag. Its fields are read back as soon as setVisible
 * returns. Only a non-blank username with a non-empty password produces a result; otherwise the
 * superclass lookup decides.
 */
package net.brirodor.gui.auth;

import java.awt.Component;
import java.awt.Frame;
import java.net.PasswordAuthentication;

import net.brirodor.afw.auth.AppConfigAuthenticatorBase;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.AuthenticationDialog;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Password;

/**
 * {@link InteractiveDialogAuthenticator} can be hooked into the
 * {@link java.net.Authenticator#getDefault()} facility in order to
 * obtain user credentials via a local password prompt dialog.
 */
public final class InteractiveDialogAuthenticator extends AppConfigAuthenticatorBase
{
	private static final Logger logger = Logger.getLogger(InteractiveDialogAuthenticator.class);

	// ------------------------------------------------------

	public InteractiveDialogAuthenticator()
	{
		super(true, false);
	}

	// ------------------------------------------------------

	@Override
	protected PasswordAuthentication doGetPasswordAuthentication()
	{
		{
			// Joins prompt lines with newlines and adds no leading or trailing separator, so lines
			// "a" and "b" give "a\nb".
			final StringBuilder sb = new StringBuilder();
			for (final String promptLine : this.buildPromptLines()) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(promptLine);
			}
			final Component frame = GuiApplication.getGuiInstance().getRootFrame();
			final Frame parent = AuthenticationDialog.getParentFrameOf(frame);
			final AuthenticationDialog authenticationDialog = new AuthenticationDialog(parent);
			authenticationDialog.setInfoTextRaw(sb.toString());
			authenticationDialog.setUsername(this.getConfiguredUsername());
			authenticationDialog.setRemember(this.isRememberCredentials());
			authenticationDialog.pack();
			authenticationDialog.setVisible(true);

			// evaluate dialog results
			//
			if (authenticationDialog.isValid()) {
				// The remember choice is stored before the credentials are checked, so it persists
				// even when the fallback is taken.
				this.setRememberCredentials(authenticationDialog.isRemember());
				// A blank username such as "  " becomes null here and leads to the fallback.
				final String userName = ArgumentTool.nonEmptyWhenTrimmedOrNull(authenticationDialog.getUsername());
				final Password passwort = authenticationDialog.getPassword();
				if (userName != null && passwort != null && !passwort.isEmpty()) {
					if (logger.isInfoEnabled()) {
						logger.info("providing interactively entered password authentication for user "+userName);
					}
					// The password array is cloned, so the returned PasswordAuthentication holds
					// its own copy.
					return new PasswordAuthentication(userName, passwort.getPassword().clone());
				}
			}
		}
		// Reached when the dialog result is not valid or the username or password is unusable.
		return super.doGetPasswordAuthentication();
	}
}
