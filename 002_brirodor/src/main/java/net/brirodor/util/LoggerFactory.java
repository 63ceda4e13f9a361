package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * A factory for {@link Logger}s.<br />
 * <br />
 * The implementation is chosen, in the following order, from:
 * <ol>
 * <li>The system property named after this class; besides a fully qualified class name, the shortcuts
 * <code>none</code>, <code>console</code>, <code>single</code>, <code>jdk</code> and <code>log4j</code> are accepted.</li>
 * <li>The first choice given in the config file.</li>
 * <li>The second choice given in the config file.</li>
 * <li>The fallback given in the config file.</li>
 * </ol>
 * 
 * @see LoggerFactoryNone
 * @see LoggerFactoryConsole
 * @see LoggerFactorySingle
 * @see LoggerFactoryJdk
 * @see LoggerFactoryLog4j
 */
public abstract class LoggerFactory 
{
	/*-----------------------------------------------------------------------*
	 * constants
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Name of the config file.
	 */
	private static final String PROPERTIES_FILE_NAME = "LoggerFactory.properties";
	
	/**
	 * Config key for the logger factory to use.<br />
	 * <br />
	 * Default: defined in config file {@value LoggerFactory#PROPERTIES_FILE_NAME}
	 */
	private static final String FIRST_CHOICE_KEY = "LoggerFactory.firstChoice";

	/**
	 * Config key for the logger factory to use if the {@link LoggerFactory#FIRST_CHOICE_KEY first choice} is not
	 * available.<br />
	 * <br />
	 * Default: defined in config file {@value LoggerFactory#PROPERTIES_FILE_NAME}
	 */
	private static final String SECOND_CHOICE_KEY = "LoggerFactory.secondChoice";

	/**
	 * Config key for the logger factory to use as final fallback if the {@link LoggerFactory#FIRST_CHOICE_KEY first
	 * choice} or the {@link LoggerFactory#SECOND_CHOICE_KEY second choice} are not available.<br />
	 * 
	 * <b>Default:</b> defined in config file {@link LoggerFactory#PROPERTIES_FILE_NAME}
	 */
	private static final String FALLBACK_KEY = "LoggerFactory.fallback";
	
	/*-----------------------------------------------------------------------*
	 * class data and methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Get the active Logger Factory.<br />
	 * <br />
	 * The active Logger Factory is determined by the system property named after this class. If its value is
	 * one of "<code>log4j</code>", "<code>single</code>", "<code>jdk</code>", "<code>console</code>" or
	 * "<code>none</code>", then the corresponding implementation is used. If the value is the full qualified class
	 * name of a class extending this class, then that class is used. If no system property is defined or the value is
	 * an invalid class, then the choices in the file <code>LoggerFactory.properties</code> are used, in order.
	 * 
	 * @return LoggerFactory instance for creating <code>Logger</code> objects; singleton.
	 * @see #loadFactory
	 */
	public static LoggerFactory getInstance()
	{
		// The holder class is only initialised on first access, so the factory is chosen lazily
		// and exactly once, guarded by class initialisation.
		return InstanceHolder.INSTANCE;
	}
	
	/*-----------------------------------------------------------------------*
	 * methods and functions
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Get a textual representation of this logging implementation.<br />
	 * 
	 * @return Name representing this logging implementation.
	 */
	public abstract String getLoggingTypeName();
	
	/**
	 * Get a Logger by qualified name.<br />
	 * <br />
	 * The name may be used to build up groups of loggers.
	 * 
	 * @param pName Qualified logger name.
	 * @return The Logger instance; never <code>null</code>.
	 */
	public abstract Logger getLogger(String pName);
	
	/**
	 * Get a list of the currently known Logger names.
	 * 
	 * @return Known logger names; never <code>null</code>.
	 */
	public abstract Iterator<String> getKnownLoggerNames();
	
	/**
	 * Configure this logger factory.<br />
	 * <br />
	 * <b>Warning:</b> this method is highly implementation specific!
	 * 
	 * @param pOptionsFileName Name of the file providing the configuration options; never <code>null</code>.
	 * @see #configure(Properties)
	 */
	public void configure(String pOptionsFileName)
	{
		// Read or missing-file failures are ignored, which leaves the current configuration in
		// place.
		try
		{
			final InputStream tmpStream = new BufferedInputStream(new FileInputStream(pOptionsFileName));
			
			try
			{
				final Properties tmpProperties = new Properties();
				
				tmpProperties.load(tmpStream);
				configure(tmpProperties);
			}
			finally
			{
				// Closed in finally so the file is released even if loading or configuring throws.
				tmpStream.close();
			}
		}
		catch (IOException pExc)
		{
			// eat this exception
		}
	}
	
	/**
	 * Configure this logger factory.<br />
	 * <br />
	 * <b>Warning:</b> this method is highly implementation specific!
	 * 
	 * @param pOptions Properties providing the configuration options; never <code>null</code>.
	 */
	public void configure(Properties pOptions)
	{
		// does nothing by default
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Default ctor for subclasses.
	 */
	protected LoggerFactory()
	{
		// no op
	}

	/**
	 * Load the first LoggerFactory that can be instantiated, trying the system property named after this class and
	 * then the first choice, second choice and fallback from the <code>LoggerFactory.properties</code> config file.
	 * 
	 * @return LoggerFactory instance; never <code>null</code>.
	 * @throws Error If the config file is missing or unreadable, or no choice can be instantiated.
	 */
	private static LoggerFactory loadFactory()
	{
		// Any failure here escapes as an Error from holder initialisation, so no factory is ever
		// in use half-configured.
		try
		{
			final InputStream tmpResource;
			
			// Looked up relative to this class, so the file must sit in the same package on the
			// classpath.
			tmpResource = LoggerFactory.class.getResourceAsStream(PROPERTIES_FILE_NAME);
			if (tmpResource == null)
			{
				throw new Error("config error: " + PROPERTIES_FILE_NAME + " not found");
			}
			else
			{
				final Properties tmpProperties = new Properties();
				final String[] tmpChoices;
				
				try
				{
					tmpProperties.load(tmpResource);
				}
				finally
				{
					// Closed right after loading; the choices are read from the in-memory
					// properties afterwards.
					tmpResource.close();
				}
				
				// evaluate the chosen logger factory in the defined priority
				tmpChoices = new String[]
				{
					resolveClassName(System.getProperty(LoggerFactory.class.getName())),
					tmpProperties.getProperty(FIRST_CHOICE_KEY),
					tmpProperties.getProperty(SECOND_CHOICE_KEY),
					tmpProperties.getProperty(FALLBACK_KEY)
				};
				
				// use the first choice that can be instantiated
				{
					LoggerFactory tmpFactory = null;
					
					// Stops at the first choice that yields a factory; null or blank choices
					// simply produce null and are skipped.
					for (int i = 0; (i < tmpChoices.length) && (tmpFactory == null); ++i)
					{
						tmpFactory = instantiateFactory(tmpChoices[i]);
					}
					if (tmpFactory == null)
					{
						// Lists all choices, including nulls, so the message shows which slots
						// were unset.
						final StringBuilder tmpMessage = new StringBuilder("config error: cannot instantiate any LoggerFactory: none of [");
						
						for (int i = 0; i < tmpChoices.length; ++i)
						{
							if (i > 0)
							{
								tmpMessage.append(", ");
							}
							
							tmpMessage.append(tmpChoices[i]);
						}
						tmpMessage.append("] is available or a valid LoggerFactory!");
						
						throw new Error(tmpMessage.toString());
					}
					return tmpFactory;
				}
			}
		}
		catch (IOException pExc)
		{
			throw new Error("config error: cannot load " + PROPERTIES_FILE_NAME + ": " + pExc, pExc);
		}
	}

	/**
	 * Resolve the current found logger value to an actual class name.
	 * 
	 * @param pVal Logger value found in the config; may be <code>null</code>.
	 * @return Resolved class name; may be <code>null</code>.
	 */
	private static String resolveClassName(String pVal)
	{
		String pCur = pVal;
		
		if (pCur != null)
		{
			// Example: " JDK " becomes the name of this class plus "Jdk"; an empty or blank value
			// becomes null.
			pCur = pCur.trim();
			if (pCur.length() > 0)
			{
				if ("log4j".equalsIgnoreCase(pCur))
				{
					pCur = LoggerFactory.class.getName() + "Log4j";
				}
				else if ("single".equalsIgnoreCase(pCur))
				{
					pCur = LoggerFactory.class.getName() + "Single";
				}
				else if ("jdk".equalsIgnoreCase(pCur))
				{
					pCur = LoggerFactory.class.getName() + "Jdk";
				}
				else if ("console".equalsIgnoreCase(pCur))
				{
					pCur = LoggerFactory.class.getName() + "Console";
				}
				else if ("none".equalsIgnoreCase(pCur))
				{
					pCur = LoggerFactory.class.getName() + "None";
				}
				// else use as-is
			}
			else
			{
				pCur = null;
			}
		}
		
		return pCur;
	}
	
	/**
	 * Try to instantiate the given factory.
	 * 
	 * @param pClassName Name of the LoggerFactory instance to instantiate; should be the fully qualified class name;
	 * 		may be <code>null</code>.
	 * @return Created LoggerFactory, or <code>null</code> if creation failed.
	 */
	private static LoggerFactory instantiateFactory(String pClassName)
	{
		LoggerFactory tmpFactory = null;
		
		if ((pClassName != null) && (pClassName.length() > 0))
		{
			try
			{
				// Throwable is caught so that a missing class, a missing library such as Log4j, or
				// a wrong type all count as unavailable.
				final LoggerFactory tmpCandidate = (LoggerFactory)Class.forName(pClassName).newInstance();
				
				// Logging once through the candidate checks that it can actually create and use a
				// logger before it is accepted.
				tmpCandidate.getLogger(LoggerFactory.class.getName()).info("using LoggerFactory " + pClassName);
				tmpFactory = tmpCandidate;
			}
			catch (Throwable pXc)
			{
				// not available or not usable
			}
		}
		
		return tmpFactory;
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Instance holder to allow on-demand loading.
	 *
	 */
	private static final class InstanceHolder
	{
		/**
		 * LoggerFactory instance for creating <code>Logger</code> objects; singleton.
		 * 
		 * @see #loadFactory
		 */
		public static final LoggerFactory INSTANCE = loadFactory();
	}
}
