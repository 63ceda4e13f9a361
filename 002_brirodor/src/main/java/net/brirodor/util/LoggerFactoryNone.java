package net.brirodor.util;

import java.util.Iterator;

/**
 * A very simple logger which does nothing.<br />
 * <br />
 * The advantage of the <code>None</code> logger is that it doesn't need any JARs in the classpath.<br />
 * <br />
 * <i>Limitations:</i> this class does not support any logging levels.
 */
public final class LoggerFactoryNone extends LoggerFactory 
{
	/*-----------------------------------------------------------------------*
	 * methods and functions
	 *-----------------------------------------------------------------------*/

	@Override
	public String getLoggingTypeName()
	{
		return "None";
	}
	
	/**
	 * Every name maps to the same NoneLogger, so the name is ignored.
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
		// No names are tracked, so this is always empty.
		return new EmptyIterator<String>();
	}

	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Singleton logger instance.
	 */
	private Logger logger = new NoneLogger("none");
}
