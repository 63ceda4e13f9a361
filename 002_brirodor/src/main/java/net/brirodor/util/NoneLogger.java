package net.brirodor.util;

/**
 * A logger that drops every message; its level is always "OFF".
 */
public final class NoneLogger extends Logger
{
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	@Override
	public int getLevel()
	{
		// Always the off value, whatever setLevel was given.
		return LEVEL_INDEX_OFF;
	}
	
	/**
	 * Ignored: the level stays "OFF".
	 */
	@Override
	public void setLevel(int pLevel)
	{
		// nothing to do here
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public void log(int pLevel, Object pMessage, Throwable pThrowable)
	{
		// nothing to do here
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 * 
	 * @param pName Name of the logger.
	 */
	public NoneLogger(String pName)
	{
		// The base class's own level constants are used, since there is no backing logger to take
		// values from.
		super(LEVEL_INDEX_OFF, LEVEL_INDEX_FATAL, LEVEL_INDEX_ERROR, LEVEL_INDEX_WARN, LEVEL_INDEX_INFO,
			LEVEL_INDEX_DEBUG, LEVEL_INDEX_ALL);
		// The name is kept only for getName; nothing is ever written.
		name = pName;
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Name of this logger.
	 */
	private final String name;
}
