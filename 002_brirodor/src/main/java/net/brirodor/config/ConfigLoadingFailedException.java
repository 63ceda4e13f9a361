package net.brirodor.config;

/**
 * Reading the configuration failed (for example an I/O error on a settings
 * file).
 */
public class ConfigLoadingFailedException extends ConfigException {
	private static final long serialVersionUID = 3328109561208756212L;

	/**
	 * @param pReason Why loading failed.
	 */
	public ConfigLoadingFailedException( final String pReason ) {
		// The reason is the single argument given to the message; no cause is kept.
		super( format( "config_loading_failed", pReason ) );
	}
}
