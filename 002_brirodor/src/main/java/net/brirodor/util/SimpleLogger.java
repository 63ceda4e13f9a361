package net.brirodor.util;

import java.io.PrintStream;

/**
 * A logger writing to <code>System.err</code>, one line per message:
 * <code>HH:mm:ss.SSS LEVEL [thread] name - message</code>, followed by the stack trace of a
 * Throwable if one is given. It starts with the level "WARN".
 */
public final class SimpleLogger extends Logger
{
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	@Override
	public int getLevel()
	{
		return level;
	}
	
	@Override
	public void setLevel(int pLevel)
	{
		// No range check: a level above every named one makes log drop all messages.
		level = pLevel;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	/**
	 * Writes the message if its level is enabled.
	 */
	@Override
	public void log(int pLevel, Object pMessage, Throwable pThrowable)
	{
		// Same rule as the isXxxEnabled methods: a message passes if its level is not below the
		// active one; the OFF level itself is never written.
		if (pLevel < level || pLevel >= getNoneLevel())
		{
			return;
		}
		
		final StringBuilder tmpLine = new StringBuilder();
		
		// Only the time of day is written, so lines of different days look alike.
		tmpLine.append(DateTool.format("HH:mm:ss.SSS", System.currentTimeMillis()));
		tmpLine.append(' ').append(levelName(pLevel));
		tmpLine.append(" [").append(Thread.currentThread().getName()).append("] ");
		// The message goes through append(Object), so null prints as "null".
		tmpLine.append(name).append(" - ").append(pMessage);
		
		// Read once so line and stack trace reach the same stream even if System.err is replaced
		// meanwhile.
		final PrintStream tmpOut = System.err;
		
		// One lock for line and trace, so that messages of several threads do not mix.
		synchronized (tmpOut)
		{
			tmpOut.println(tmpLine);
			if (pThrowable != null)
			{
				pThrowable.printStackTrace(tmpOut);
			}
		}
	}
	
	/**
	 * Gets the name of the nearest level at or below the given one.
	 */
	private static String levelName(int pLevel)
	{
		// Tested from the highest level down, so a value between two named levels takes the lower
		// name; one just below ERROR is named WARN.
		if (pLevel >= LEVEL_INDEX_FATAL)
		{
			return LEVEL_NAME_FATAL;
		}
		else if (pLevel >= LEVEL_INDEX_ERROR)
		{
			return LEVEL_NAME_ERROR;
		}
		else if (pLevel >= LEVEL_INDEX_WARN)
		{
			return LEVEL_NAME_WARN;
		}
		else if (pLevel >= LEVEL_INDEX_INFO)
		{
			return LEVEL_NAME_INFO;
		}
		return LEVEL_NAME_DEBUG;
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 * 
	 * @param pName Name of the logger.
	 */
	public SimpleLogger(String pName)
	{
		// Level indexes are handed over from OFF to ALL; the active level starts at WARN.
		super(LEVEL_INDEX_OFF, LEVEL_INDEX_FATAL, LEVEL_INDEX_ERROR, LEVEL_INDEX_WARN, LEVEL_INDEX_INFO,
			LEVEL_INDEX_DEBUG, LEVEL_INDEX_ALL);
		name = pName;
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Name of this logger.
	 */
	private final String name;
	
	/**
	 * Active level; volatile since loggers are shared between threads.
	 */
	private volatile int level = LEVEL_INDEX_WARN;
}
