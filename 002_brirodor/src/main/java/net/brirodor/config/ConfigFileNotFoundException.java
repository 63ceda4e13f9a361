package net.brirodor.config;

/**
 * A configuration file that was asked for explicitly does not exist.
 */
public class ConfigFileNotFoundException extends ConfigException {
	private static final long serialVersionUID = -2740953357651894421L;

	/**
	 * @param pPath Path of the missing file.
	 */
	public ConfigFileNotFoundException( final String pPath ) {
		// The path is the single argument given to the config_file_not_found message.
		super( format( "config_file_not_found", pPath ) );
	}
}
