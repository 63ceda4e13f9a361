package net.brirodor.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * A very simple logger factory.
 *
 * <p>
 * Levels are configured per logger name; a logger without its own entry uses the level of its nearest parent name,
 * and finally the level of the root key <code>LoggerFactoryConsole.RootLogger</code>, which defaults to
 * {@link Logger#LEVEL_NAME_FATAL}.
 * </p>
 * 
 * Example configuration:
 * <code><pre>

# set global logging level
LoggerFactoryConsole.RootLogger=INFO

</pre></code>
 */
public final class LoggerFactoryConsole extends LoggerFactory 
{
	/*-----------------------------------------------------------------------*
	 * constants
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Key in the config file for the root logging level.
	 */
	private static final String ROOT_LOGGER_KEY = "LoggerFactoryConsole.RootLogger";
	
	/*-----------------------------------------------------------------------*
	 * methods and functions
	 *-----------------------------------------------------------------------*/
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getLoggingTypeName()
	 */
	@Override
	public String getLoggingTypeName()
	{
		return "Console";
	}
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getLogger(java.lang.String)
	 */
	@Override
	public synchronized Logger getLogger(String pName)
	{
		// Synchronized so that two callers asking for the same new name share a single logger.
		Logger tmpLogger = loggers.get(pName);
		
		if (tmpLogger == null)
		{
			tmpLogger = new SimpleLogger(pName);
			applyLevel(tmpLogger);
			loggers.put(pName, tmpLogger);
		}
		
		return tmpLogger;
	}
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
	 */
	@Override
	public Iterator<String> getKnownLoggerNames()
	{
		// Iterates the live key set; loggers added meanwhile may disturb an ongoing iteration.
		return loggers.keySet().iterator();
	}
	
	/**
	 * Configures this logger factory.<br />
	 * <br />
	 * For this implementation, keys are logger names (or the root key) and values are level names.
	 * 
	 * @param pOptions Properties providing the configuration options; never <code>null</code>.
	 */
	@Override
	public synchronized void configure(Properties pOptions)
	{
		/*
		 * Reset current state
		 */
		resetDefaults();
		/*
		 * Load specified settings
		 */
		{
			final Enumeration<?> tmpKeys;
			
			tmpKeys = pOptions.propertyNames();
			while (tmpKeys.hasMoreElements())
			{
				final String tmpKey = (String)tmpKeys.nextElement();
				final String tmpValue = pOptions.getProperty(tmpKey);
				
				if (tmpValue != null)
				{
					final String tmpValueTrimmed = tmpValue.trim();
					
					// Blank values are dropped so that the name inherits from its parent instead.
					if (tmpValueTrimmed.length() > 0)
					{
						properties.setProperty(tmpKey, tmpValueTrimmed);
					}
				}
			}
		}
		/*
		 * Update all Loggers already obtained
		 */
		for (String tmpName : loggers.keySet())
		{
			// Loggers handed out earlier are re-levelled, since callers keep their own references.
			applyLevel(loggers.get(tmpName));
		}
	}
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	private void resetDefaults()
	{
		properties.clear();
		// The root key must always exist; applyLevel relies on it to end its search.
		properties.setProperty(ROOT_LOGGER_KEY, Logger.LEVEL_NAME_FATAL);
	}
	
	/**
	 * Sets the level configured for pLogger.getName() or its nearest parent name.
	 * 
	 * @param pLogger Logger to apply the level to; must not be <code>null</code>.
	 */
	private void applyLevel(Logger pLogger)
	{
		String tmpName = pLogger.getName();
		String tmpLevel = properties.getProperty(tmpName);
		
		// Ends because parentName eventually returns the root key, which is always set. Example:
		// "a.b.C" tries "a.b", then "a", then the root key.
		while (tmpLevel == null)
		{
			tmpName = parentName(tmpName);
			tmpLevel = properties.getProperty(tmpName);
		}
		pLogger.setLevel(tmpLevel);
	}
	
	/**
	 * Gets the part of a dotted name before its last dot, or the root key if there is none.
	 */
	private String parentName(String pName)
	{
		String tmpParentName = ROOT_LOGGER_KEY;
		int tmpIndex = pName.lastIndexOf('.');
		
		// A dot at index 0 or none at all leads straight to the root key.
		if (tmpIndex > 0)
		{
			String tmpName = pName.substring(0, tmpIndex).trim();
			
			if (tmpName.length() > 0)
			{
				tmpParentName = tmpName;
			}
		}
		
		return tmpParentName;
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Default ctor.
	 */
	public LoggerFactoryConsole()
	{
		super();
		
		resetDefaults();
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Settings for the logger.
	 * 
	 * @see #applyLevel
	 */
	private Properties properties = new Properties();
	
	/**
	 * Known loggers.
	 */
	private HashMap<String, Logger> loggers = new HashMap<String, Logger>();
}
