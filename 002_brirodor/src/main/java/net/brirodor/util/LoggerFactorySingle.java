package net.brirodor.util;

import java.util.Iterator;

/**
 * A very simple single logger.<br />
 * <br />
 * {@link #getLogger(String)} ignores the logger name and always returns the same {@link SimpleLogger} object,
 * which starts with the level {@link Logger#LEVEL_NAME_WARN}.<br />
 * <br />
 * <i>Limitations:</i> this class does not support different levels per Logger instance, since
 * {@link #getLogger(String)} ignores the logger name.
 */
public final class LoggerFactorySingle extends LoggerFactory 
{
	/*-----------------------------------------------------------------------*
	 * methods and functions
	 *-----------------------------------------------------------------------*/
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getLoggingTypeName()
	 */
	@Override
	public String getLoggingTypeName()
	{
		return "Single";
	}
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getLogger(java.lang.String)
	 */
	@Override
	public Logger getLogger(String pName)
	{
		return logger;
	}

	/*
	 * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
	 */
	@Override
	public Iterator<String> getKnownLoggerNames()
	{
		// Only one unnamed logger exists, so no names are reported.
		return new EmptyIterator<String>();
	}


	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Default ctor.
	 */
	public LoggerFactorySingle()
	{
		super();
		
		// The shared logger starts at WARN; getLogger hands out this same instance for every name.
		logger.setLevel(logger.getWarnLevel());
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Singleton logger instance.
	 */
	private final Logger logger = new SimpleLogger("Frostline");
}
