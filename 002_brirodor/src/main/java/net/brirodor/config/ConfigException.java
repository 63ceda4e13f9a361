package net.brirodor.config;

import net.brirodor.util.lang.Message;

/**
 * Error in the configuration data: an unknown or invalid option, a value that
 * does not fit its item's type, a missing mandatory item or a settings file
 * that cannot be read or written.
 */
public class ConfigException extends Exception {
	// ========================================================================
	// class attributes
	// ========================================================================
	private static final long serialVersionUID = 6415289350172943820L;

	// ========================================================================
	// construction
	// ========================================================================
	/**
	 * Creates an exception with an already formatted message.
	 * 
	 * @param pMessage The message shown to the user.
	 */
	public ConfigException( final String pMessage ) {
		super( pMessage );
	}

	/**
	 * Creates an exception with an already formatted message and its cause.
	 * 
	 * @param pMessage The message shown to the user.
	 * @param pCause The exception that caused this one.
	 */
	public ConfigException( final String pMessage, final Throwable pCause ) {
		// The cause is kept for stack traces only; getMessage still returns pMessage alone,
		// without the cause's text.
		super( pMessage, pCause );
	}

	// ========================================================================
	// helpers
	// ========================================================================
	/**
	 * Formats the message <code>pKey</code> of the config package's resources.
	 * 
	 * @param pKey Resource key.
	 * @param pArgs Values for the message's placeholders.
	 * @return The formatted message.
	 */
	protected static String format( final String pKey, final Object... pArgs ) {
		// The key is looked up with ConfigException as context class, not the calling subclass, so
		// every subclass shares the config package's messages.
		return new Message( ConfigException.class, pKey ).format( pArgs );
	}
}
