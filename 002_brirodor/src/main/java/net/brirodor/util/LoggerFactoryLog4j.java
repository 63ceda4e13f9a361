package net.brirodor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * Uses Apache Log4j and hence needs the log4j*.jar files in the classpath.<br />
 * <br />
 * See the Log4j documentation for how to configure Log4j.
 */
public final class LoggerFactoryLog4j extends LoggerFactory 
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
		return "Log4j";
	}
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getLogger(java.lang.String)
	 */
	@Override
	public Logger getLogger(String pName)
	{
		return new Log4jLogger(pName);
	}
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
	 */
	@Override
	public Iterator<String> getKnownLoggerNames()
	{
		List<String> tmpLoggerNames = new ArrayList<String>();
		// Names are copied into a list so the returned iterator is independent of Log4j's current
		// logger set.
		Iterator<org.apache.log4j.Logger> tmpNewLoggers = new EnumerationIterator<org.apache.log4j.Logger>(LogManager.getCurrentLoggers());
		
		while (tmpNewLoggers.hasNext())
		{
			tmpLoggerNames.add(tmpNewLoggers.next().getName());
		}
		return tmpLoggerNames.iterator();
	}
	
	/**
	 * Configure this logger factory.<br />
	 * <br />
	 * This implementation accepts standard log4j property entries.
	 * 
	 * @param pOptions Properties providing the configuration options; never <code>null</code>.
	 */
	@Override
	public synchronized void configure(Properties pOptions)
	{
		/*
		 * Reset current state
		 */
		resetState();
		/*
		 * Use default log4j logging configurator for the actual work
		 */
		PropertyConfigurator.configure(pOptions);
	}
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	private void resetState()
	{
		// nothing to do here
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 */
	public LoggerFactoryLog4j()
	{
		super();
		
		resetState();
	}
}
