package net.brirodor.util;

import java.util.logging.Level;

/**
 * A {@link Logger} passing everything to the <code>java.util.logging</code> logger of the same
 * name. The JDK has no FATAL level, so one is added above SEVERE; DEBUG maps to FINE.
 */
public final class JdkLogger extends Logger
{
	/*-----------------------------------------------------------------------*
	 * constants
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Level above SEVERE standing for FATAL.
	 */
	private static final Level FATAL = new FatalLevel();
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Gets the level of the JDK logger or, if it has none, of its nearest parent having one.
	 */
	@Override
	public int getLevel()
	{
		// The JDK logger returns null when its level is inherited, so the walk goes up the
		// parents.
		java.util.logging.Logger tmpLogger = logger;
		
		while (tmpLogger != null)
		{
			if (tmpLogger.getLevel() != null)
			{
				return tmpLogger.getLevel().intValue();
			}
			tmpLogger = tmpLogger.getParent();
		}
		// the JDK's default for the root logger
		return Level.INFO.intValue();
	}
	
	@Override
	public void setLevel(int pLevel)
	{
		logger.setLevel(toJdkLevel(pLevel));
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
		final Level tmpLevel = toJdkLevel(pLevel);
		
		// Checking first avoids turning the message into a string when it would be dropped.
		if (logger.isLoggable(tmpLevel))
		{
			// Passing the source explicitly keeps the JDK from inferring the caller. A null
			// message is logged as "null".
			logger.logp(tmpLevel, logger.getName(), null, String.valueOf(pMessage), pThrowable);
		}
	}
	
	/**
	 * Maps a level value to the highest JDK level not above it.
	 */
	private Level toJdkLevel(int pLevel)
	{
		// The levels run from highest to lowest, and the first one reached wins. For example, 950
		// gives WARNING, 600 gives FINE and 400 gives ALL.
		final Level[] tmpLevels = { Level.OFF, FATAL, Level.SEVERE, Level.WARNING, Level.INFO, Level.FINE };
		
		for (Level tmpLevel : tmpLevels)
		{
			if (pLevel >= tmpLevel.intValue())
			{
				return tmpLevel;
			}
		}
		return Level.ALL;
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 * 
	 * @param pName Name of the JDK logger to use.
	 */
	public JdkLogger(String pName)
	{
		// The JDK values are passed in the same order NoneLogger uses: off, fatal, error, warn,
		// info, debug, all.
		super(Level.OFF.intValue(), FATAL.intValue(), Level.SEVERE.intValue(), Level.WARNING.intValue(),
			Level.INFO.intValue(), Level.FINE.intValue(), Level.ALL.intValue());
		// The JDK returns the same logger for the same name, so instances with one name share a
		// level.
		logger = java.util.logging.Logger.getLogger(pName);
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * The JDK logger.
	 */
	private final java.util.logging.Logger logger;
	
	/**
	 * The FATAL level; a subclass since the constructor of Level is protected.
	 */
	private static final class FatalLevel extends Level
	{
		private static final long serialVersionUID = -2385927613507781263L;
		
		FatalLevel()
		{
			// 1000 + 100 = 1100, which sits above SEVERE and below OFF.
			super("FATAL", Level.SEVERE.intValue() + 100);
		}
	}
}
