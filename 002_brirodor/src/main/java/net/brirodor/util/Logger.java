package net.brirodor.util;

import java.util.Iterator;

/**
 * Base class for our loggers. Handles log levels and offers log level independent logging calls.
 */
public abstract class Logger 
{
	/*-----------------------------------------------------------------------*
	 * class data and methods
	 *-----------------------------------------------------------------------*/

	/**
	 * Index of the log level <i>"OFF"</i>.
	 */
	public static final int LEVEL_INDEX_OFF = 1 << 5;
	
	/**
	 * Name of the log level <i>"OFF"</i>.
	 */
	public static final String LEVEL_NAME_OFF = "OFF";
	
	/**
	 * Index of the log level <i>"FATAL"</i>, the most important one.
	 */
	public static final int LEVEL_INDEX_FATAL = 1 << 4;
	
	/**
	 * Name of the log level <i>"FATAL"</i>, the most important one.
	 */
	public static final String LEVEL_NAME_FATAL = "FATAL";
	
	/**
	 * Index of the log level <i>"ERROR"</i>.
	 */
	public static final int LEVEL_INDEX_ERROR = 1 << 3;
	
	/**
	 * Name of the log level <i>"ERROR"</i>.
	 */
	public static final String LEVEL_NAME_ERROR = "ERROR";
	
	/**
	 * Index of the log level <i>"WARN"</i>.
	 */
	public static final int LEVEL_INDEX_WARN = 1 << 2;
	
	/**
	 * Name of the log level <i>"WARN"</i>.
	 */
	public static final String LEVEL_NAME_WARN = "WARN";
	
	/**
	 * Index of the log level <i>"INFO"</i>.
	 */
	public static final int LEVEL_INDEX_INFO = 1 << 1;
	
	/**
	 * Name of the log level <i>"INFO"</i>.
	 */
	public static final String LEVEL_NAME_INFO = "INFO";
	
	/**
	 * Index of the log level <i>"DEBUG"</i>.
	 */
	public static final int LEVEL_INDEX_DEBUG = 1 << 0;
	
	/**
	 * Name of the log level <i>"DEBUG"</i>.
	 */
	public static final String LEVEL_NAME_DEBUG = "DEBUG";
	
	/**
	 * Index of the log level <i>"ALL"</i>, which should normally enable all log levels.
	 */
	public static final int LEVEL_INDEX_ALL = 0;
	
	/**
	 * Name of the log level <i>"ALL"</i>, which should normally enable all log levels.
	 */
	public static final String LEVEL_NAME_ALL = "ALL";
	
	/**
	 * Get a textual representation of the active logging implementation.
	 * 
	 * @return Name representing the active logging implementation.
	 */
	public static String getLoggingTypeName()
	{
		return LoggerFactory.getInstance().getLoggingTypeName();
	}

	/**
	 * Static accessor for convenience. Gets a logger instance by using the result of calling
	 * {@link Class#getName pClass.getName()} as the qualified name of the Logger.
	 * 
	 * @param pClass Class to get the logger for; must not be <code>null</code>.
	 * @return The Logger instance; never <code>null</code>.
	 */
	public static Logger getLogger(@SuppressWarnings("rawtypes") Class pClass)
	{
		return LoggerFactory.getInstance().getLogger(pClass.getName());
	}
	
	/**
	 * Static accessor for convenience.
	 * 
	 * @param pName Qualified name of the Logger; must not be <code>null</code>.
	 * @return The Logger instance; never <code>null</code>.
	 */
	public static Logger getLogger(String pName)
	{
		return LoggerFactory.getInstance().getLogger(pName);
	}
	
	/**
	 * Static accessor for convenience.
	 * 
	 * @return Known logger names; never <code>null</code>.
	 */
	public static Iterator<String> getKnownLoggerNames()
	{
		return LoggerFactory.getInstance().getKnownLoggerNames();
	}
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Gets the active log level in the implementation specific range given to the constructor.<br />
	 * <br />
	 * Must be implemented by all derived classes.
	 * 
	 * @return Active log level.
	 */
	public abstract int getLevel();
	
	/**
	 * Maps the active log level to one of the <code>LEVEL_INDEX_*</code> constants.
	 * 
	 * @return Index of the active log level.
	 */
	public final int getLevelIndex()
	{
		// Relies on the constructor levels rising from debug to fatal; the first bound not below
		// the active level picks the index.
		final int level = getLevel();
		int ret;
		
		// Example: with debug=10, info=20 and warn=30, an active level of 15 maps to INFO (2) and
		// 25 maps to WARN (4).
		if (level <= debugLevel)
		{
			ret = 1;
		}
		else if (level <= infoLevel)
		{
			ret = 2;
		}
		else if (level <= warnLevel)
		{
			ret = 4;
		}
		else if (level <= errorLevel)
		{
			ret = 8;
		}
		else if (level <= fatalLevel)
		{
			ret = 16;
		}
		else
		{
			// Any level above the fatal bound, including the none level, reports as OFF.
			ret = 32;
		}
		
		return ret;
	}
	
	/**
	 * Turns the level index into one of the LEVEL_NAME_* texts; an index not listed falls back to
	 * "OFF".
	 */
	public final String getLevelAsString()
	{
		String ret;
		
		switch (getLevelIndex())
		{
			case 0:
			{
				ret = "ALL";
				break;
			}
			case 1:
			{
				ret = "DEBUG";
				break;
			}
			case 2:
			{
				ret = "INFO";
				break;
			}
			case 4:
			{
				ret = "WARN";
				break;
			}
			case 8:
			{
				ret = "ERROR";
				break;
			}
			case 16:
			{
				ret = "FATAL";
				break;
			}
			case 32:
			{
				ret = "OFF";
				break;
			}
			default:
			{
				ret = "OFF";
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Resets the active log level; does nothing by default.
	 */
	public void resetLevel()
	{
		// nothing to do here
	}
	
	/**
	 * Sets the active log level in the implementation specific range given to the constructor.<br />
	 * <br />
	 * Must be implemented by all derived classes.
	 * 
	 * @param pLevel New log level.
	 */
	public abstract void setLevel(int pLevel);
	
	/**
	 * Sets the active log level which may be one of the <code>LEVEL_NAME_*</code> constants exposed by this class
	 * (case insensitive check). If the given name isn't recognized, then the level is reset to the current one.
	 * 
	 * @param pLevelName New log level.
	 */
	public final void setLevel(String pLevelName)
	{
		// Passing the current level as the default means an unknown name leaves the level
		// unchanged.
		setLevel(pLevelName, getLevel());
	}
	
	/**
	 * Sets the active log level which may be one of the <code>LEVEL_NAME_*</code> constants exposed by this class
	 * (case insensitive check). If the given name isn't recognized, then the level is reset to the provided default.
	 * 
	 * @param pLevelName Symbolic name of the new log level.
	 * @param pDefault Log level to assume if <code>pLevelName</code> is not recognized.
	 */
	public final void setLevel(String pLevelName, int pDefault)
	{
		int newLevel;
		
		// A null name is treated like an unknown one and falls back to the default.
		if (pLevelName == null)
		{
			newLevel = pDefault;
		}
		else if (LEVEL_NAME_OFF.equalsIgnoreCase(pLevelName))
		{
			newLevel = noneLevel;
		}
		else if (LEVEL_NAME_FATAL.equalsIgnoreCase(pLevelName))
		{
			newLevel = fatalLevel;
		}
		else if (LEVEL_NAME_ERROR.equalsIgnoreCase(pLevelName))
		{
			newLevel = errorLevel;
		}
		else if (LEVEL_NAME_WARN.equalsIgnoreCase(pLevelName))
		{
			newLevel = warnLevel;
		}
		else if (LEVEL_NAME_INFO.equalsIgnoreCase(pLevelName))
		{
			newLevel = infoLevel;
		}
		else if (LEVEL_NAME_DEBUG.equalsIgnoreCase(pLevelName))
		{
			newLevel = debugLevel;
		}
		else if (LEVEL_NAME_ALL.equalsIgnoreCase(pLevelName))
		{
			newLevel = allLevel;
		}
		else
		{
			newLevel = pDefault;
		}
		
		// Always delegates to the numeric setter, even when the default is chosen.
		setLevel(newLevel);
	}
	
	/**
	 * Gets the name of this Logger.
	 * 
	 * @return Name of this Logger.
	 */
	public abstract String getName();
	
	public final int getNoneLevel()
	{
		return noneLevel;
	}
	
	public final int getFatalLevel()
	{
		return fatalLevel;
	}
	
	public final int getErrorLevel()
	{
		return errorLevel;
	}
	
	public final int getWarnLevel()
	{
		return warnLevel;
	}
	
	public final int getInfoLevel()
	{
		return infoLevel;
	}
	
	public final int getDebugLevel()
	{
		return debugLevel;
	}
	
	public final int getAllLevel()
	{
		return allLevel;
	}
	
	/**
	 * Gets whether the Fatal level is enabled.
	 * 
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isFatalEnabled()
	{
		// A level is enabled when its bound is at or above the active level, so a lower active
		// level enables more levels.
		return fatalLevel >= getLevel();
	}
	
	/**
	 * Gets whether the Error level is enabled.
	 * 
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isErrorEnabled()
	{
		return errorLevel >= getLevel();
	}
	
	/**
	 * Gets whether the Warn level is enabled.
	 * 
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isWarnEnabled()
	{
		return warnLevel >= getLevel();
	}

	/**
	 * Gets whether the Info level is enabled.
	 * 
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isInfoEnabled()
	{
		return infoLevel >= getLevel();
	}

	/**
	 * Gets whether the Debug level is enabled.
	 * 
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isDebugEnabled()
	{
		return debugLevel >= getLevel();
	}
	
	/**
	 * Log a message with Fatal level.
	 * 
	 * @param pMessage Message to output.
	 * @see #fatal(Object, Throwable)
	 */
	public void fatal(Object pMessage)
	{
		log(fatalLevel, pMessage, null);
	}

	/**
	 * Log a message with Fatal level with a Throwable.
	 * 
	 * @param pMessage Message to output.
	 * @param pThrowable Throwable to output.
	 */
	public void fatal(Object pMessage, Throwable pThrowable)
	{
		log(fatalLevel, pMessage, pThrowable);
	}

	/**
	 * Log a message with Error level.
	 * 
	 * @param pMessage Message to output.
	 * @see #error(Object, Throwable)
	 */
	public void error(Object pMessage)
	{
		log(errorLevel, pMessage, null);
	}

	/**
	 * Log a message with Error level with a Throwable.
	 * 
	 * @param pMessage Message to output.
	 * @param pThrowable Throwable to output.
	 */
	public void error(Object pMessage, Throwable pThrowable)
	{
		log(errorLevel, pMessage, pThrowable);
	}

	/**
	 * Log a message with Warn level.
	 * 
	 * @param pMessage Message to output.
	 * @see #warn(Object, Throwable)
	 */
	public void warn(Object pMessage)
	{
		log(warnLevel, pMessage, null);
	}

	/**
	 * Log a message with Warn level with a Throwable.
	 * 
	 * @param pMessage Message to output.
	 * @param pThrowable Throwable to output.
	 */
	public void warn(Object pMessage, Throwable pThrowable)
	{
		log(warnLevel, pMessage, pThrowable);
	}

	/**
	 * Log a message with Info level.
	 * 
	 * @param pMessage Message to output.
	 * @see #info(Object, Throwable)
	 */
	public void info(Object pMessage)
	{
		log(infoLevel, pMessage, null);
	}

	/**
	 * Log a message with Info level with a Throwable.
	 * 
	 * @param pMessage Message to output.
	 * @param pThrowable Throwable to output.
	 */
	public void info(Object pMessage, Throwable pThrowable)
	{
		log(infoLevel, pMessage, pThrowable);
	}

	/**
	 * Log a message with Debug level.
	 * 
	 * @param pMessage Message to output.
	 * @see #debug(Object, Throwable)
	 */
	public void debug(Object pMessage)
	{
		log(debugLevel, pMessage, null);
	}

	/**
	 * Log a message with Debug level with a Throwable.
	 * 
	 * @param pMessage Message to output.
	 * @param pThrowable Throwable to output.
	 */
	public void debug(Object pMessage, Throwable pThrowable)
	{
		log(debugLevel, pMessage, pThrowable);
	}

	/**
	 * Log a message.
	 * 
	 * @param pMessage Message to output.
	 * @param pLevel Log level to use.
	 * @see #log(int, Object, Throwable)
	 */
	public void log(int pLevel, Object pMessage)
	{
		log(pLevel, pMessage, null);
	}

	/**
	 * Log a message with a Throwable.
	 * 
	 * @param pMessage Message to output.
	 * @param pThrowable Throwable to output.
	 * @param pLevel Log level to use.
	 * @see #fatal(Object, Throwable)
	 * @see #error(Object, Throwable)
	 * @see #warn(Object, Throwable)
	 * @see #info(Object, Throwable)
	 * @see #debug(Object, Throwable)
	 */
	public abstract void log(int pLevel, Object pMessage, Throwable pThrowable);

	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 */
	protected Logger(int pNoneLevel, int pFatalLevel, int pErrorLevel, int pWarnLevel, int pInfoLevel, int pDebugLevel, int pAllLevel)
	{
		// The values are kept as given; the range checks above assume debug <= info <= warn <=
		// error <= fatal.
		noneLevel = pNoneLevel;
		fatalLevel = pFatalLevel;
		errorLevel = pErrorLevel;
		warnLevel = pWarnLevel;
		infoLevel = pInfoLevel;
		debugLevel = pDebugLevel;
		allLevel = pAllLevel;
	};
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Log level index to disable all log levels.<br />
	 * <br />
	 * Used to allow generic functions to compute certain log level indexes over a common range.
	 * 
	 * @see #errorLevel
	 * @see #warnLevel
	 * @see #infoLevel
	 * @see #debugLevel
	 * @see #allLevel
	 */
	private final int noneLevel;

	/**
	 * Log level index for fatal errors.<br />
	 * <br />
	 * Used to allow generic functions to log something on the "fatal" level.
	 * 
	 * @see #errorLevel
	 * @see #warnLevel
	 * @see #infoLevel
	 * @see #debugLevel
	 * @see #allLevel
	 */
	private final int fatalLevel;
	
	/**
	 * Log level index for non-fatal errors.<br />
	 * <br />
	 * Used to allow generic functions to log something on the "error" level.
	 * 
	 * @see #warnLevel
	 * @see #infoLevel
	 * @see #debugLevel
	 * @see #allLevel
	 */
	private final int errorLevel;
	
	/**
	 * Log level index for semi-normal operations.<br />
	 * <br />
	 * Used to allow generic functions to log something on the "warn" level.
	 * 
	 * @see #infoLevel
	 * @see #debugLevel
	 * @see #allLevel
	 */
	private final int warnLevel;
	
	/**
	 * Log level index for normal operations.<br />
	 * <br />
	 * Used to allow generic functions to log something on the "info" level.
	 * 
	 * @see #debugLevel
	 * @see #allLevel
	 */
	private final int infoLevel;
	
	/**
	 * Log level index for even not-so-normal operations.<br />
	 * <br />
	 * Used to allow generic functions to log something on the "debug" level.
	 * 
	 * @see #allLevel
	 */
	private final int debugLevel;
	
	/**
	 * Log level index to enable all log levels.<br />
	 * <br />
	 * Used to allow generic functions to compute certain log level indexes over a common range.
	 * 
	 * @see #noneLevel
	 * @see #fatalLevel
	 */
	private final int allLevel;
}
