package net.brirodor.util;

import org.apache.log4j.Level;

/**
 * A {@link Logger} passing everything to the Apache Log4j logger of the same name, whose levels it
 * uses.
 */
public final class Log4jLogger extends Logger
{
	/*-----------------------------------------------------------------------*
	 * constants
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Log4j takes the caller of the outermost {@link Logger} method as the location of a message.
	 */
	private static final String FQCN = Logger.class.getName();
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Gets the effective level, which Log4j inherits from the parent loggers if none is set.
	 */
	@Override
	public int getLevel()
	{
		// Log4j's effective level walks up to the root, which always has a level.
		return logger.getEffectiveLevel().toInt();
	}
	
	@Override
	public void setLevel(int pLevel)
	{
		// Level.toLevel(int) gives DEBUG for a value matching no Log4j level.
		logger.setLevel(Level.toLevel(pLevel));
	}
	
	/**
	 * Sets the level back to <code>null</code>, so that it is inherited again.
	 */
	@Override
	public void resetLevel()
	{
		logger.setLevel(null);
	}
	
	@Override
	public String getName()
	{
		return logger.getName();
	}
	
	@Override
	public void log(int pLevel, Object pMessage, Throwable pThrowable)
	{
		// Values matching no Log4j level are logged at DEBUG.
		logger.log(FQCN, Level.toLevel(pLevel), pMessage, pThrowable);
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 * 
	 * @param pName Name of the Log4j logger to use.
	 */
	public Log4jLogger(String pName)
	{
		// Log4j's own int values are passed in the order off, fatal, error, warn, info, debug,
		// all.
		super(Level.OFF_INT, Level.FATAL_INT, Level.ERROR_INT, Level.WARN_INT, Level.INFO_INT,
			Level.DEBUG_INT, Level.ALL_INT);
		logger = org.apache.log4j.Logger.getLogger(pName);
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * The Log4j logger.
	 */
	private final org.apache.log4j.Logger logger;
}
