package net.brirodor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.LogManager;

/**
 * Uses the Jdk <code>java.util.logging</code> classes.
 * 
 * <p>
 * The advantage of the Jdk <code>java.util.logging</code> class is that it doesn't need any JARs in the classpath.
 * </p>
 * 
 * <p>
 * See the Jdk documentation for how to configure the Jdk logging.
 * </p>
 */
public final class LoggerFactoryJdk extends LoggerFactory 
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
		return "JDK";
	}
	
	/*
	 * @see net.brirodor.util.LoggerFactory#getLogger(java.lang.String)
	 */
	@Override
	public Logger getLogger(String pName)
	{
		// Creates a new wrapper on each call; the level lives in the JDK logger of the same name.
		return new JdkLogger(pName);
	}

	/*
	 * @see net.brirodor.util.LoggerFactory#getKnownLoggerNames()
	 */
	@Override
	public Iterator<String> getKnownLoggerNames()
	{
		return new EnumerationIterator<String>(LogManager.getLogManager().getLoggerNames());
	}

	/**
	 * Configure this logger factory.<br />
	 * <br />
	 * This implementation accepts standard Jdk logging property entries.
	 * 
	 * @param pOptions Properties providing the configuration options; never <code>null</code>.
	 */
	@Override
	public synchronized void configure(Properties pOptions)
	{
		/*
		 * Reset current state
		 */
		resetLogManager();
		/*
		 * Use default Jdk logging configurator for the work itself
		 */
		try
		{
			// the Jdk LogManager only reads its configuration from an InputStream
			final ByteArrayOutputStream tmpOutStream = new ByteArrayOutputStream();
			
			// The options are written to bytes and read back because readConfiguration only
			// accepts a stream.
			pOptions.store(tmpOutStream, ""); // NOI18N
			tmpOutStream.close();
			{
				final ByteArrayInputStream tmpInStream = new ByteArrayInputStream(tmpOutStream.toByteArray());
				
				LogManager.getLogManager().readConfiguration(tmpInStream);
			}
		}
		catch (IOException pXc)
		{
			// eat this exception
		}
	}
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	private void resetLogManager()
	{
		// reset removes all handlers; reading the default configuration again restores the JDK's
		// standard setup.
		LogManager.getLogManager().reset();
		try
		{
			LogManager.getLogManager().readConfiguration();
		}
		catch (Exception pXc)
		{
			// eat that exception
		}
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Default ctor.
	 */
	public LoggerFactoryJdk()
	{
		super();
		
		resetLogManager();
	}
}
