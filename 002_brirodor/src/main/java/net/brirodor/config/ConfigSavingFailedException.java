package net.brirodor.config;

/**
 * Writing the configuration failed (for example an I/O error on a settings
 * file).
 */
public class ConfigSavingFailedException extends ConfigException {
	private static final long serialVersionUID = -5868412460301975227L;

	/**
	 * @param pReason Why saving failed.
	 */
	public ConfigSavingFailedException( final String pReason ) {
		// The reason is the single argument given to the message; no cause is kept.
		super( format( "config_saving_failed", pReason ) );
	}
}
