package net.brirodor.afw;

import java.awt.HeadlessException;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigDataXmlHelper;
import net.brirodor.config.ConfigException;
import net.brirodor.config.ConfigFileNotFoundException;
import net.brirodor.config.ConfigItem;
import net.brirodor.config.ConfigLoadingFailedException;
import net.brirodor.config.ConfigSavingFailedException;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Dependencies;
import net.brirodor.util.Dependency;
import net.brirodor.util.DependencyXmlHelper;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.LoggerFactory;
import net.brirodor.util.Password;
import net.brirodor.util.PasswordInput;
import net.brirodor.util.PropertyFile;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfig;
import net.brirodor.util.ReplacementMapperConfigXmlHelper;
import net.brirodor.util.ReplacementMapperVariable;
import net.brirodor.util.ResourceLocator;
import net.brirodor.util.ResourceLocatorImplFile;
import net.brirodor.util.StringTool;
import net.brirodor.util.TextFileData;
import net.brirodor.util.Version;
import net.brirodor.util.VersionImpl;
import net.brirodor.util.VersionInfoBase;
import net.brirodor.util.VersionMismatchException;
import net.brirodor.util.lang.FixedClassMessageTextResolver;
import net.brirodor.util.lang.GlobalTextResolver;

import org.xml.sax.SAXException;

/**
 *  Baseclass-Framework for Java applications.
 *  It adds these features to your application:
 *  <ul>
 *  <li>command line parsing</li>
 *  <li>configuration file loading and processing</li>
 *  <li>configuration file saving</li>
 *  <li>configuration checking</li>
 *  <li>verbose/debug-mode output</li>
 *  <li>version print for "-version" option</li>
 *  <li>help print for "-help" option</li>
 *  <li>developmental and final releases</li>
 *  <li>configuration dump for "-config-dump" option</li>
 *  <li>error handling</li>
 *  <li>call the applications execute method after all the above</li>
 *  </ul>
 *
 */
public abstract class Application extends ApplicationPrintHelper {
	// ========================================================================
	// class attributes
	// ========================================================================
	// check to see whether dependent libraries are available
	public static final boolean DEPENDENCIES_OK = checkLibraries();

	public static final String CORE_DEPENDENCY_LIST = "ApplicationDependencies.properties";

	// data-file endings
	public static final String DEPENDENCY_SUFFIX = "Dependency";
	public static final String CONFIG_SUFFIX = "Config";
	public static final String	SETTINGS_SUFFIX		= ".properties";
	public static final String	XML_SUFFIX				= ".xml";
	public static final String	VARIABLESET_SUFFIX	= ".variableset";
	public static final String	SERIALIZED_SUFFIX	= ".ser";

	public static final String LICENCE = "GPL.txt";

	private static final Logger log = Logger.getLogger( Application.class );

	private static long startTime;

	// ========================================================================
	// instance attributes
	// ========================================================================
	private String loggingConfigPath;

	private Logger logger;

	/** application base name (derived from the class name) */
	private String baseName;

	/** application base directory */
	private File appDir;

	/** Applications dependencies and libraries */
	private Dependencies dependencies;

	/** configuration data (command line and config file) */
	private ConfigData configData;

	/** application version info */
	private VersionInfoBase versionInfo;

	private boolean verboseHeader;

	private boolean showVersion;
	private boolean showHelp;
	private boolean showLicense;

	private String codePage;

	private ReplacementMapper variableReplacer;

	private ReplacementMapperConfig variableConfig;

	private int variablesHash;

	// -------------------------------------------------------------------------
	/** Application constructor. */
	protected Application( final VersionInfoBase pVersionInfo ) {
		// --------------------------------------------------------------------
		// remember single instance of application
		// --------------------------------------------------------------------
		setInstance( this );

		// --------------------------------------------------------------------
		// create default parent logger from default configuration
		// --------------------------------------------------------------------
		configureLogging( new File( System.getProperty( "user.dir" ), "logging.properties" ) );
		// The logger is created after configureLogging so it picks up the logging.properties from
		// the working directory, when that file exists.
		logger = Logger.getLogger( getClass() );

		logger.info( "instance created" );
		// --------------------------------------------------------------------
		// version info
		// --------------------------------------------------------------------
		versionInfo = ArgumentTool.nonNullArgument( pVersionInfo, "pVersionInfo" );

		// --------------------------------------------------------------------
		// basename: the pure class name
		// --------------------------------------------------------------------
		baseName = JavaTool.getPureClassName( getClass() );

		// --------------------------------------------------------------------
		// define standard system property substitute-variables
		// --------------------------------------------------------------------
		System.setProperty( "app.name", baseName );
		// getAppDir() runs here during construction, before any config is loaded, so app.home
		// rests only on the code source, the class loader URLs or user.home.
		System.setProperty( "app.home", getAppDir().getAbsolutePath() );
		System.setProperty( "app.host", getAppHostName() );
		System.setProperty( "app.version", versionInfo.getVersion() );

		// ${user.home} is kept unexpanded here and expanded when used
		if (System.getProperty("settings.dir") == null) {
			// The value stays as the literal "${user.home}/.brirodor" and is only expanded
			// later, by StringTool.expandSystemProperties in getConfigDirs.
			System.setProperty("settings.dir", "${user.home}/.brirodor");
		}

		String tmpdir = System.getProperty( "java.io.tmpdir" );
		if ( ((tmpdir.length() > 0) && tmpdir.endsWith( "/" ))
				|| tmpdir.endsWith( "\\" ) ) {
			tmpdir = tmpdir.substring( 0, tmpdir.length() - 1 );
		}
		System.setProperty( "app.temp", tmpdir );

		// --------------------------------------------------------------------
		// define UncaughtExceptionHandler to warn about uncaught exceptions
		// --------------------------------------------------------------------
		Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException( final Thread t, final Throwable e ) {
				logger.error( "unhandled exception in thread '" + t + "'", e );
			}
		} );
	}

	// -------------------------------------------------------------------------
	/**
	 * Sets the Application singleton once.
	 * @param pApplication
	 */
	private static synchronized void setInstance( final Application pApplication ) {
		// The singleton can be set only once per VM; a second Application instance gets an Error
		// thrown from its constructor, and no instance is replaced.
		if ( instance == null ) {
			instance = pApplication;
		}
		else {
			// hard error if more than one application is loaded
			throw new Error( "multiple application instances try to set the singleton" );
		}
	}

	/**
	 * Gets the name of the local host.
	 * @return
	 */
	public static String getAppHostName() {
		String appHost;
		try {
			appHost = InetAddress.getLocalHost().getHostName();
		} catch ( Exception e ) {
			log.warn( "could not determine host name", e );
			appHost = "localhost";
		}
		return appHost;
	}

	// ========================================================================
	// application singleton
	// ========================================================================
	/** Application instance. */
	private static Application instance;

	// ------------------------------------------------------------------------
	public static long getStartTime() {
		return startTime;
	}

	// ------------------------------------------------------------------------
	public static Application getAppInstance() {
		if ( instance == null ) {
			throw new IllegalStateException( "application instance not yet available" );
		}

		return instance;
	}

	// ========================================================================
	// instance methods
	// ========================================================================
	/** Get application base name (derived from the class name). */
	public final String getBaseName() {
		return baseName;
	}

	// ========================================================================
	// application base directory
	// ========================================================================
	/**
	 * Get the application base directory, normally the dir containing the main
	 * class or the jar file.
	 */
	public final File getAppDir() {
		// if not already known, find out and check for file
		if ( appDir == null ) {
			Logger l = getLogger();
			l.info( "detecting app.home ..." );
			Class appClass = getClass();

			// using location of protection domain
			URL url = appClass.getProtectionDomain().getCodeSource().getLocation();
			l.debug( "- testing protection domain url: " + url );
			appDir = findAppDir( url, l );

			// if not found, test the locations of the class load paths
			for ( ClassLoader cl = appClass.getClassLoader(); (cl != null) && (appDir == null); cl = cl
					.getParent() ) {
				if ( cl instanceof URLClassLoader ) {
					URL[] urls = ( (URLClassLoader) cl ).getURLs();

					for ( int i = 0; (i < urls.length) && (appDir == null); i++ ) {
						url = urls[ i ];
						l.debug( "- testing class loader url: " + url );
						appDir = findAppDir( url, l );
					}
				}
			}

			// last resort fall back to user home directory
			if ( appDir == null ) {
				appDir = new File( System.getProperty( "user.home" ) );
			}

			// make the path absolute
			appDir = appDir.getAbsoluteFile();

			if ( l.isInfoEnabled() ) {
				l.info( "=> detected app.home: " + appDir );
			}
		}

		return appDir;
	}

	// ------------------------------------------------------------------------
	private static File findAppDir( final URL pUrl, final Logger l ) {
		if ( pUrl != null ) {
			if ( "file".equals( pUrl.getProtocol() ) ) {
				l.debug( "  -> is file url" );
				String path = pUrl.getPath();

				// need to decode String encoded as urlEncoded
				try {
					// File URLs percent-encode spaces and other characters, so "%20" has to become
					// " " before File can find the path.
					path = URLDecoder.decode( path, "UTF-8" );
				} catch ( UnsupportedEncodingException e ) {
					l.warn( "classpath URL is not valid UTF-8 encoded :'" + path + "'", e );
				}

				File file = new File( path );
				// Only a regular file such as a jar counts; a classes directory URL yields null,
				// so the search moves on to the next candidate.
				if ( file.isFile() ) {
					l.debug( "  -> exists as a file -> using its parent as app directory" );
					return file.getParentFile();
				}

				l.debug( "  -> does not exist as a file" );
			}
			else {
				l.debug( "  -> is no file url" );
			}
		}
		else {
			l.warn( "  -> is null" );
		}
		return null;
	}

	// end app.home
	// ========================================================================

	/** Get the application version information. */
	public final VersionInfoBase getVersion() {
		return versionInfo;
	}

	/**
	 * Get the application logger.
	 * 
	 * @return The logger of the application class.
	 */
	public final Logger getLogger() {
		return logger;
	}

	// ========================================================================
	// main program part
	// ========================================================================
	// -------------------------------------------------------------------------
	/**
	 * Starting point for all applications, calling the given application classes
	 * execute() method.
	 * 
	 * @param pMainClass
	 *          Application class to run.
	 * @param pArgs
	 *          Command line arguments.
	 */
	public static void doMain( final Class pMainClass, final String[] pArgs ) {
		startTime = System.currentTimeMillis();

		try {
			// pMainClass needs an accessible no-arg constructor; a missing constructor or access
			// problem ends up in printSevereError and System.exit(-1).
			Application application = (Application) pMainClass.newInstance();
			application.execute( pArgs );
		} catch ( InstantiationException e ) {
			printSevereError( e );
		} catch ( IllegalAccessException e ) {
			printSevereError( e );
		} catch ( HeadlessException e ) {
			System.out.println( "" );
			System.out.println( "This application requires a GUI but none is available, cannot continue:" );
			System.out.println( e.getMessage() );
			System.out.println( "" );
			System.exit( -1 );
		} catch ( SystemExitException e ) {
			// just exit with the requested exit code
			System.exit( e.getExitCode() );
		}
	}

	// -------------------------------------------------------------------------
	/** Print some details of an exception in case of a severe error. */
	private static void printSevereError( final Exception e ) {
		// no need/possibility to translate since we cannot load any language
		// properties
		System.out.println( "" );
		System.out.println( "A severe error has occurred, cannot continue:" );
		System.out.println( "" );
		e.printStackTrace( System.out );
		System.out.println( "" );
		System.out
				.println( "Consider re-installing the application to make required libraries available." );
		System.out.println( "" );
		System.out.print( "Press ENTER to terminate ..." );
		try {
			new BufferedReader( new InputStreamReader( System.in ) ).readLine();
		} catch ( Exception ex ) {
			// just exit
		}
		System.exit( -1 );
	}

	/**
	 * Run the application: checks dependencies, loads and interprets the config
	 * data, calls doExecute() (repeatedly if looping) and handles all errors.
	 * 
	 * @param pArgs Command line arguments.
	 */
	protected final void execute( final String[] pArgs ) {
		// App state 10 means dependency checking, 20 means config loading and 30 means running;
		// the Throwable handler checks for 30 to decide whether dontExecute() still has to be
		// called.
		setAppState( APP_STATE_INIT );

		try {
			checkDependencies();

			// ----------------------------------------------------------------
			// load ConfigData (command line, environment and config file)
			// ----------------------------------------------------------------
			buildConfigData();

			setAppState( APP_STATE_CONFIG );

			// The first pass guesses the codepage from os.name only, since the config has not been
			// loaded yet; interpretConfigData later calls setCodePage(true) with the configured
			// values.
			setCodePage( false );
			loadConfigData( pArgs );
			interpretConfigData();

			// ----------------------------------------------------------------
			// print version
			// ----------------------------------------------------------------
			if ( showVersion || isVerbose() ) {
				printProgramVersion();
			}

			// ----------------------------------------------------------------
			// print help
			// ----------------------------------------------------------------
			if ( showHelp ) {
				printHelp();
			}

			// ----------------------------------------------------------------
			// print license
			// ----------------------------------------------------------------
			if ( showLicense ) {
				printLicense();
			}

			// ----------------------------------------------------------------
			// print configuration
			// ----------------------------------------------------------------
			if ( configData.getItem( "config-dump" ).getBoolean() ) {
				printConfig();
			}

			// Printing version, help or license replaces the normal run, so doExecute() is skipped
			// and dontExecute() is called in its place.
			if ( (!showVersion) && (!showHelp) && (!showLicense) ) {
				// ----------------------------------------------------------------
				// check command line and configuration
				// ----------------------------------------------------------------

				configData.checkMandatoryConfigItems();

				// do this just before running the application
				logger.info( "startup-time: " + (System.currentTimeMillis() - startTime) );

				setAppState( APP_STATE_RUNNING );

				boolean success;
				boolean repeat;
				// The quit answer is resolved once, before the loop starts, and compared
				// case-insensitively against each reply.
				String userQuit = getMessage( Application.class, "quit_answer" );

				// ----------------------------------------------------------------
				// loop application's main functionality (default: only once)
				// ----------------------------------------------------------------
				do {
					long execStart = System.currentTimeMillis();

					try {
						// ------------------------------------------------------------
						// call application's main functionality and remember exception
						// ------------------------------------------------------------
						success = true;
						doExecute();
					} catch ( Exception e ) {
						// ----- remember failure
						success = false;

						// ----- print exception information
						printErrorInformation( e );
					} finally {
						logger.info( "run-time:     " + (System.currentTimeMillis() - execStart) );

						// The loop flag is read again after every run, so doExecute() can switch
						// looping on or off while it runs.
						repeat = configData.getItem( "loop" ).getBoolean();
						if ( repeat ) {
							// ask whether application should continue
							String userInput = waitForUserInput( getMessage( Application.class,
									"quit_query", "" ) );

							// When readLine returns null, at end of input, repeat becomes false
							// and the loop ends.
							repeat = ( userInput != null ) && !userQuit.equalsIgnoreCase( userInput );
						}
					}
				} while ( repeat );

				// ----------------------------------------------------------------
				// deal with a failed last execution
				// ----------------------------------------------------------------
				if ( !success ) {
					log.info( "last execution loop failed" );

					setExitCode( -1 );
				}
			}
			else {
				// ----------------------------------------------------------------
				// normal exit after printing Version, Help, License
				// ----------------------------------------------------------------
				dontExecute();
			}

			// ----------------------------------------------------------------
			// save configuration if requested and possible
			// ----------------------------------------------------------------
			saveConfigData();
		} catch ( SystemExitException e ) {
			if ( log.isInfoEnabled() ) {
				log.info( "requested call to System.exit( " + e.getExitCode() + " );", e );
			}

			// An explicit exit request overrides any exit code already set, such as the -1 from a
			// failed run.
			setExitCode( e.getExitCode(), true );
		} catch ( Throwable t ) {
			// terminate and print exception info
			setExitCode( -1 );
			try {
				printErrorInformation( t );
			} catch ( Throwable e ) {
				logger.fatal( "printing error information failed", e );
				logger.fatal( "original error:" + t, t );
			}

			// if error occurred before running, call dontExecute()
			if ( getAppState() != APP_STATE_RUNNING ) {
				dontExecute();
			}
		}

		logger.info( "total-time:   " + (System.currentTimeMillis() - startTime) );

		// configData can still be null here if dependency checking failed before buildConfigData
		// ran.
		if ( (configData != null) && configData.getItem( "wait" ).getBoolean() ) {
			waitForUserInput( getMessage( Application.class, "press_enter_to_continue" ) );
		}

		// The exit code is raised as an exception, not passed to System.exit, so doMain decides
		// when the VM ends.
		if ( exitCodeSet ) {
			throw new SystemExitException( exitCode );
		}
	}

	// -------------------------------------------------------------------------
	private int exitCode;

	private boolean exitCodeSet;

	protected final void setExitCode( final int pExitCode ) {
		setExitCode( pExitCode, false );
	}

	protected final void setExitCode( final int pExitCode, final boolean pOverride ) {
		// The first exit code wins unless pOverride is set; a later setExitCode(-1) leaves an
		// earlier code in place.
		if ( !exitCodeSet || pOverride ) {
			log.info( "setting exit code to '" + pExitCode + "'" );
			exitCode = pExitCode;
			exitCodeSet = true;
		}
	}

	private void configureLogging( final File pLoggingPropFile ) {
		if ( pLoggingPropFile.isFile() ) {
			String newLoggingPath = pLoggingPropFile.getAbsolutePath();
			// Logging is reconfigured only when the path changes, so calling this again with the
			// same file does nothing; a file that does not exist is ignored.
			if ( (loggingConfigPath == null) || (!loggingConfigPath.equals( newLoggingPath )) ) {
				// remember new custom config file path
				loggingConfigPath = newLoggingPath;

				// In the constructor logger is still null on the first call, so no message is
				// logged then.
				if ( logger != null ) {
					log.debug( "changing logging configuration to " + loggingConfigPath );
				}

				LoggerFactory.getInstance().configure( loggingConfigPath );
			}
		}
	}

	public final Dependencies getDependencies() {
		return dependencies;
	}

	protected final Dependencies createDependencies( final String pBaseName, final Class pContextClass ) {
		String resourceName = pBaseName + SERIALIZED_SUFFIX;

		try {
			Dependencies dependencies = null;

			if ( log.isDebugEnabled() ) {
				log.debug( "creating Dependencies from " + resourceName + " for class "
						+ pContextClass.getName() );
			}

			InputStream serIn = pContextClass.getResourceAsStream( resourceName );
			if ( serIn != null ) {
				try {
					ObjectInputStream objIn = new ObjectInputStream( serIn );
					dependencies = (Dependencies) objIn.readObject();
				} catch ( Exception e ) {
					log.warn( "invalid " + resourceName, e );
				}
			}
			else {
				log.warn( "cannot find " + resourceName );
			}

			// The XML is parsed as well whenever debug logging is on or this is a developmental
			// release, so a stale .ser file is noticed and rewritten.
			if ( (dependencies == null) || (log.isDebugEnabled()) || (isDevelopmentalRelease()) ) {
				resourceName = pBaseName + XML_SUFFIX;
				if ( log.isDebugEnabled() ) {
					log.debug( "creating Dependencies from " + resourceName + " for class "
							+ pContextClass.getName() );
				}

				InputStream xmlIn = pContextClass.getResourceAsStream( resourceName );
				if ( xmlIn == null ) {
					// If there is no XML and no usable .ser, or the XML check is forced, the
					// missing XML is fatal even though a valid .ser was loaded.
					throw new Error( "config error: cannot find " + resourceName );
				}

				Dependencies xmlDeps = DependencyXmlHelper.parse( xmlIn );

				// Debugging/Hack:
				// also check whether serialized data is up to date
				if ( (dependencies == null) || (!dependencies.equals( xmlDeps )) ) {
					log.fatal( "mismatch of " + pBaseName + SERIALIZED_SUFFIX + " and "
							+ pBaseName + XML_SUFFIX );
					if ( log.isDebugEnabled() ) {
						// print both (toString) to system.out for comparison if in debug
						// mode
						System.out.println( "xml: " + xmlDeps );
						System.out.println( "ser: " + dependencies );
					}
					dependencies = xmlDeps;

					// The path is relative to the working directory, not to the resource location
					// the .ser was read from.
					ObjectOutputStream objOut = new ObjectOutputStream( new BufferedOutputStream(
							new FileOutputStream( pBaseName + SERIALIZED_SUFFIX ) ) );
					objOut.writeObject( dependencies );
					objOut.flush();
					objOut.close();

					log.fatal( "saved serialized state of " + pBaseName + SERIALIZED_SUFFIX );
				}
			}

			return dependencies;
		} catch ( IOException e ) {
			e.printStackTrace();
			throw new Error( "config error: cannot load " + resourceName + ": " + e, e );
		} catch ( SAXException e ) {
			e.printStackTrace();
			throw new Error( "config error: invalid " + resourceName + ": " + e, e );
		}
	}

	/**
	 * Checks the core and the application's dependencies against the
	 * application version info.
	 */
	private void checkDependencies() throws VersionMismatchException {
		log.debug( "checking Dependencies ..." );

		// read core dependencies
		dependencies = createDependencies( "ApplicationDependency", Application.class );

		// read app's dependencies
		dependencies.addAll( createDependencies( baseName + DEPENDENCY_SUFFIX, getClass() ) );

		// only check after resolving all dependencies has been successful
		for ( Dependency dep : dependencies.iterable() ) {
			// Any failing dependency throws VersionMismatchException and stops the check.
			dep.check( versionInfo );
		}
		log.debug( "checking Dependencies finished" );
	}

	// ========================================================================
	// configuration data
	// ========================================================================

	public final ConfigData getConfigData() {
		return configData;
	}

	protected final ConfigData createConfigData( final String pBaseName, final Class pContextClass ) {
		String resourceName = pBaseName + SERIALIZED_SUFFIX;

		try {
			ConfigData configData = null;

			if ( log.isDebugEnabled() ) {
				log.debug( "creating ConfigData from " + resourceName + " for class "
						+ pContextClass.getName() );
			}

			InputStream serIn = pContextClass.getResourceAsStream( resourceName );
			if ( serIn != null ) {
				try {
					ObjectInputStream objIn = new ObjectInputStream( serIn );
					configData = (ConfigData) objIn.readObject();
				} catch ( Exception e ) {
					log.warn( "invalid " + resourceName, e );
				}
			}
			else {
				log.warn( "cannot find " + resourceName );
			}

			// This is the same fallback as in createDependencies: the XML is authoritative and the
			// .ser is a cached copy that gets rewritten when it is stale.
			if ( (configData == null) || (log.isDebugEnabled()) || (isDevelopmentalRelease()) ) {
				resourceName = pBaseName + XML_SUFFIX;
				if ( log.isDebugEnabled() ) {
					log.debug( "creating ConfigData from " + resourceName + " for class "
							+ pContextClass.getName() );
				}

				InputStream xmlIn = pContextClass.getResourceAsStream( resourceName );
				if ( xmlIn == null ) {
					throw new Error( "config error: cannot find " + resourceName );
				}

				ConfigData xmlConfigData = ConfigDataXmlHelper.parse( xmlIn, pContextClass );

				// Debugging/Hack:
				// also check whether serialized data is up to date
				if ( (configData == null) || (!configData.equals( xmlConfigData )) ) {
					log.fatal( "mismatch of " + pBaseName + SERIALIZED_SUFFIX + " and "
							+ pBaseName + XML_SUFFIX );
					if ( log.isDebugEnabled() ) {
						// print both (toString) to system.out for comparison if in debug
						// mode
						System.out.println( "xml: " + xmlConfigData );
						System.out.println( "ser: " + configData );
					}
					configData = xmlConfigData;

					ObjectOutputStream objOut = new ObjectOutputStream( new BufferedOutputStream(
							new FileOutputStream( pBaseName + SERIALIZED_SUFFIX ) ) );
					objOut.writeObject( configData );
					objOut.flush();
					objOut.close();

					log.fatal( "saved serialized state of " + pBaseName + SERIALIZED_SUFFIX );
				}
			}

			return configData;
		} catch ( IOException e ) {
			e.printStackTrace();
			throw new Error( "config error: cannot load " + resourceName + ": " + e, e );
		} catch ( SAXException e ) {
			e.printStackTrace();
			throw new Error( "config error: invalid " + resourceName + ": " + e, e );
		}
	}

	/** Create application and core config item objects. */
	private void buildConfigData() {
		log.debug( "building ConfigData ..." );

		ConfigData coreConfig = createConfigData( "ApplicationConfig", Application.class );
		ConfigData baseConfig = createConfigData( baseName + CONFIG_SUFFIX, getClass() );

		// create actual configData instance
		configData = new ConfigData( baseConfig.getHelpId() );
		configData.setSaveOnlyNonDefaultItems( false );

		// transfer config items
		for ( ConfigItem ci : baseConfig.getItems() ) {
			configData.addItem( ci );
		}
		for ( ConfigItem ci : coreConfig.getItems() ) {
			configData.addItem( ci );
		}

		// let derived class extend config data
		extendConfigData( configData );

		// set all items to "not specified by user"
		// - set differently if e.g. set from command line
		for ( ConfigItem item : configData.getItems() ) {
			// Everything added so far counts as a default; loading below marks only the items the
			// user actually set.
			item.setUnmodified();
		}

		log.debug( "building ConfigData finished" );
	}

	// ------------------------------------------------------------------------
	// extend/use config data by/in derived class
	// ------------------------------------------------------------------------
	/** Add appropriate config options. */
	protected void extendConfigData( final ConfigData pConfigData ) {
		// let derived class add/extend config items if necessary
	}

	// ------------------------------------------------------------------------
	protected boolean isConfigDataFromSysPropsSupported() {
		return true;
	}

	// ------------------------------------------------------------------------
	public final void reloadConfigData() throws ConfigException {
		// load config items from their default resource location
		loadConfigData( new String[ 0 ] );
		interpretConfigData();
	}

	public final void reloadAppVariables() {
		String varSetPath = configData.getItem( "variables" ).getString();
		if ( varSetPath.length() > 0 ) {
			loadVariables( varSetPath, true );
		}
	}

	private void loadConfigData( final String[] pArgs ) throws ConfigException {
		log.debug( "loading ConfigData ..." );

		// read from system properties first (lowest priority)
		if ( isConfigDataFromSysPropsSupported() ) {
			log.info( "loading ConfigData from System properties" );
			configData.readSystemProperties();
		}

		GlobalTextResolver gtr = GlobalTextResolver.getInstance();
		// The context is pushed so config messages are resolved against the application class; the
		// finally block pops it even when loading fails.
		gtr.pushContext( new FixedClassMessageTextResolver( getClass(), gtr.getCurrent() ) );
		try {
			// followed by setting config items specified in config files,
			// in the order given by getConfigDirs() (later files override earlier ones)
			File[] confDirs = getConfigDirs();
			for ( int i = 0; i < confDirs.length; i++ ) {
				File confFile = new File( confDirs[ i ], baseName + SETTINGS_SUFFIX );
				if ( log.isInfoEnabled() ) {
					log.info( "loading ConfigData from " + confFile.getAbsolutePath() );
				}
				// Each directory is tried for <baseName>.properties; whether a missing file is
				// ignored depends on ConfigData.load.
				configData.load( confFile.getAbsolutePath() );
			}

			// followed by setting config items specified on command line
			configData.parseCmdLine( pArgs, getClass() );

			// followed by setting config items specified in @config items
			String configPath = configData.getItem( "config" ).getStringWithSystemPropertiesExpanded();
			if ( configPath.length() > 0 ) {
				File configFile = new File( configPath );
				// An explicit -config path must exist, unlike the default settings files.
				if ( !configFile.isFile() ) {
					throw new ConfigFileNotFoundException( configPath );
				}
				if ( log.isInfoEnabled() ) {
					log.info( "loading ConfigData from " + configPath );
				}
				configData.load( configPath );
			}

			// followed by loading custom app config which may override
			log.debug( "loading custom config ..." );
			loadCustomConfig();

			// followed by loading app variables (may depend on anything set before)
			reloadAppVariables();
		} catch ( IOException e ) {
			throw new ConfigLoadingFailedException( ExceptionTool.getMessageOf( e ) );
		} finally {
			gtr.popContext();
		}
		log.debug( "loading ConfigData finished" );
	}

	private File[] getConfigDirs() {
		// For a baseName of "Foo" the keys are "Foo.home", "settings.dir" and "user.dir"; only
		// keys that are set and point to existing directories are used.
		String[] dirKeys = {
				baseName + ".home", "settings.dir", "user.dir"
		};

		// prepare list of directories
		File B = getAppDir();
		boolean tried_B = false;
		ArrayList conf = new ArrayList();
		for ( int i = 0; i < dirKeys.length; ++i ) {
			String dirname = System.getProperty( dirKeys[ i ] );
			if ( dirname != null ) {
				File confDir = new File( StringTool.expandSystemProperties( dirname ) );
				if ( confDir.isDirectory() ) {
					conf.add( confDir );
					tried_B = tried_B || confDir.equals( B );
				}
			}
		}

		// the app directory comes first unless already contained
		if ( !tried_B ) {
			conf.add( 0, B );
		}

		return (File[]) conf.toArray( new File[ conf.size() ] );
	}

	protected final Properties loadMergedProperties( final String pPropertyFile ) throws IOException {
		Properties properties = new Properties();

		File[] confDirs = getConfigDirs();
		for ( int i = 0; i < confDirs.length; i++ ) {
			File confFile = new File( confDirs[ i ], pPropertyFile );
			if ( log.isInfoEnabled() ) {
				log.info( "loading custom config from " + confFile.getAbsolutePath() );
			}
			// Files are loaded in directory order into one Properties, so later directories
			// override keys from earlier ones.
			PropertyFile.loadPropertiesInto( confFile, properties );
		}

		return properties;
	}

	protected void interpretConfigData() {
		// --------------------------------------------------------------------
		// standard options
		// --------------------------------------------------------------------
		setVerbose( configData.getItem( "verbose" ).getBoolean() );
		verboseHeader = configData.getItem( "verbose-header" ).getBoolean();
		showVersion = configData.getItem( "version" ).getBoolean();
		showHelp = configData.getItem( "help" ).getBoolean();
		showLicense = configData.getItem( "license" ).getBoolean();
		setDebug( configData.getItem( "debug" ).getBoolean() );

		// --------------------------------------------------------------------
		// (re-)configure custom logging configuration if possible
		// --------------------------------------------------------------------
		configureLogging( new File( configData
				.getItem( "logging" )
				.getStringWithSystemPropertiesExpanded() ) );

		// --------------------------------------------------------------------
		// increment application's loading counter
		// --------------------------------------------------------------------
		ConfigItem baseConfigInvocationCountItem = configData.getItem( "invocationCount" );
		// This is incremented on every interpretation, including reloadConfigData, not only at
		// startup.
		baseConfigInvocationCountItem.setInteger( baseConfigInvocationCountItem.getInteger() + 1 );

		// --------------------------------------------------------------------
		// locale / language settings override system properties
		// --------------------------------------------------------------------
		String appLang = configData
				.getItem( "language" )
				.getStringWithSystemPropertiesExpanded();
		if ( appLang.length() > 0 ) {
			String appCountry = configData
					.getItem( "country" )
					.getStringWithSystemPropertiesExpanded();

			if ( appCountry.length() > 0 ) {
				if ( log.isInfoEnabled() ) {
					log.info( "setting locale to " + appLang + "_" + appCountry );
				}
				// user.country is only set when a country is given; with only a language,
				// user.country keeps its previous value.
				Locale.setDefault( new Locale( appLang, appCountry ) );
				System.setProperty( "user.country", appCountry );
			}
			else {
				if ( log.isInfoEnabled() ) {
					log.info( "setting locale to " + appLang );
				}
				Locale.setDefault( new Locale( appLang ) );
			}
			System.setProperty( "user.language", appLang );
		}

		// --------------------------------------------------------------------
		// stdout/stderr codepage
		// --------------------------------------------------------------------
		setCodePage( true );

		Version currentVersion = versionInfo.getVersionFull();
		final String requiredVersion = configData
				.getItem( "required-version" )
				.getStringWithSystemPropertiesExpanded();

		if ( !currentVersion.getVersion().equals( requiredVersion ) ) {
			boolean compatible = false;
			try {
				Version requiredVersionV = new VersionImpl( requiredVersion );
				int vcomp = currentVersion.getComponentCount();
				int rcomp = requiredVersionV.getComponentCount();
				compatible = (vcomp >= rcomp);

				// compare all components
				for ( int i = 0; compatible && (i < rcomp); ++i ) {
					compatible = (requiredVersionV.getComponent( i ) == currentVersion
							.getComponent( i ));
				}
			} catch ( IllegalFormatException e ) {
				// compatible remains false
			}

			if ( !compatible ) {
				throw new VersionMismatchException( getMessage( Application.class,
						"unsupported_version", requiredVersion, currentVersion.getVersion() ) );
			}
		}

		applyProxySettings();

		if ( logger.isDebugEnabled() ) {
			for ( ConfigItem item : configData.getItems() ) {
				logger.debug( "cfg-item '" + item.getName() + "' = '" + item.formatValue() + "'" );
			}
		}
	}

	// ------------------------------------------------------------------------
	private void setCodePage( final boolean pLoadFromConfig ) {
		ConfigItem codepageItem = configData.getItem( "codepage" );
		ConfigItem codepageGuess = configData.getItem( "codepage-guess" );

		String newCodePage = null;
		// If the codepage is set explicitly it wins; otherwise the OS guess is used only when
		// codepage-guess is on, and on the first call it is always used.
		if ( pLoadFromConfig && (!codepageItem.isReset()) ) {
			// explicitly given codepage has priority
			newCodePage = codepageItem.getStringWithSystemPropertiesExpanded();
		}
		else if ( (!pLoadFromConfig) || (pLoadFromConfig && codepageGuess.getBoolean()) ) {
			String os = System.getProperty( "os.name" );
			if ( os != null ) {
				os = os.toLowerCase();

				if ( os.indexOf( "windows" ) >= 0 ) {
					// Only Windows and Linux get a guessed codepage; on any other OS the streams
					// stay unchanged unless a codepage is configured.
					newCodePage = "cp850";
				}
				else if ( os.indexOf( "linux" ) >= 0 ) {
					newCodePage = "ISO-8859-1";
				}
			}
		}

		// The streams are only rewrapped when the codepage changes, so repeated calls do not stack
		// PrintStreams.
		if ( (newCodePage != null) && (!newCodePage.equals( codePage )) ) {
			codePage = newCodePage;

			if ( log.isDebugEnabled() ) {
				log.debug( "using codepage: " + newCodePage );
			}

			try {
				// set std out and std err
				setStdOut( new PrintStream( getStdOut(), false, newCodePage ) );
				setStdErr( new PrintStream( getStdErr(), true, newCodePage ) );
			} catch ( UnsupportedEncodingException e ) {
				logger.warn( "ignoring invalid codepage: " + newCodePage );
			}
		}
	}

	/**
	 * This method retuns the codepage which will be used.
	 * 
	 * @return codepage
	 */
	protected final String getCodePageName() {
		return ( codePage != null ) ? codePage : System.getProperty( "file.encoding" );
	}

	private void applyProxySettings() {
		if ( configData.getItem( "use-proxy-config" ).getBoolean() ) {
			String proxySettingsPath = configData
					.getItem( "proxy-config" )
					.getStringWithSystemPropertiesExpanded();

			try {
				Properties proxyProps = PropertyFile.loadProperties( proxySettingsPath );
				if ( proxyProps.size() > 0 ) {
					Enumeration e = proxyProps.propertyNames();
					while ( e.hasMoreElements() ) {
						String key = (String) e.nextElement();
						// Every key in the file becomes a system property, with no filter, so the
						// file can also override unrelated properties.
						System.setProperty( key, proxyProps.getProperty( key ) );
					}
				}
				else if ( log.isInfoEnabled() ) {
					log.info( "empty or inexistent proxy settings: " + proxySettingsPath );
				}
			} catch ( IOException e ) {
				// just log
				log.warn( "error loading proxy settings file: " + ExceptionTool.getMessageOf( e ) );
			}
		}
		else {
			log.info( "not using proxy settings" );
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Save configuration according to config items.
	 */
	public final void saveConfigData() throws ConfigException {
		saveConfigData( false );
	}

	/**
	 * Save configuration according to config items.
	 * 
	 * @param pForce If true, then ignores the config-autosave property.
	 */
	public final void saveConfigData( final boolean pForce ) throws ConfigException {
		// update config items with values that may have changed at runtime
		collectConfigData( configData );

		// base configuration data is saved if
		// - this is forced, or
		// - for auto-configuration
		if ( pForce || configData.getItem( "config-autosave" ).getBoolean() ) {
			logger.debug( "saving config data" );

			try {
				// save current configuration
				String configSavePath = configData
						.getItem( "config-save" )
						.getStringWithSystemPropertiesExpanded();
				// The expanded path is never null here in practice; an empty path gives a File
				// relative to the working directory.
				if ( configSavePath != null ) {
					File path = new File( configSavePath );
					if ( !path.isDirectory() ) {
						path.mkdirs();
					}
					File settingsFile = new File( path, baseName + SETTINGS_SUFFIX );
					if ( log.isInfoEnabled() ) {
						log.info( "saving ConfigData to " + settingsFile.getAbsolutePath() );
					}
					// The whole config is saved because setSaveOnlyNonDefaultItems(false) was set
					// in buildConfigData.
					configData.save( settingsFile.getAbsolutePath(), true );

					logger.debug( "saving custom config ..." );
					saveCustomConfig( configSavePath );
				}

				String variables = configData.getItem( "variables" ).getString();
				if ( variables.length() > 0 ) {
					saveVariables( variables, true );
				}
			} catch ( IOException e ) {
				throw new ConfigSavingFailedException( ExceptionTool.getMessageOf( e ) );
			}
		}
	}

	protected void collectConfigData( final ConfigData pConfigData ) {

		logger.debug( "collecting config data" );

		// Standard language
		String actualLanguage = configData
				.getItem( "language" )
				.getStringWithSystemPropertiesExpanded();
		String actualCountry = configData
				.getItem( "country" )
				.getStringWithSystemPropertiesExpanded();

		Locale defaultLocale = Locale.getDefault();

		// Language and country are written back together whenever either one differs from the
		// current default locale.
		if ( (!actualLanguage.equals( defaultLocale.getLanguage() ))
				|| (!actualCountry.equals( defaultLocale.getCountry() )) ) {
			configData.getItem( "language" ).setString( defaultLocale.getLanguage() );
			configData.getItem( "country" ).setString( defaultLocale.getCountry() );
		}
	}

	// loadCustomConfig & saveCustomConfig
	// ------------------------------------------------------------------------
	/** Load derived class specific configuration. */
	protected void loadCustomConfig() throws IOException {
		// let derived class load its custom config if necessary
	}

	/** Store derived class specific configuration. */
	protected void saveCustomConfig( final String pConfigSavePath ) throws IOException {
		// let derived class save its custom config if necessary
	}

	// ========================================================================
	// helper methods for config data (placeholder/dynamic variables and replacement)
	// ========================================================================

	public final ReplacementMapper getConfigItemReplacer() {
		ReplacementMapper replacer = new ReplacementMapper();

		// config items are referenced as $[..]
		replacer.setVariableReferenceStrings( "$[", "]" );

		// add all config data items
		for ( ConfigItem configItem : configData.getItems() ) {
			replacer.setVariable( configItem.getName(), configItem.formatValue() );
		}

		return replacer;
	}

	public final String expandConfigItems( final String pCommand ) throws ReplacementException {
		String substedCommand = pCommand;
		if ( substedCommand != null ) {
			substedCommand = getConfigItemReplacer().fill( substedCommand );
		}

		return substedCommand;
	}

	public final String expandConfigItems( final String pCommand, final boolean warn ) {
		try {
			return expandConfigItems( pCommand );
		} catch ( ReplacementException e ) {
			if ( warn ) {
				log.warn( "cannot expand config items", e );
			}
			// On failure the input comes back unchanged, with no expansion at all.
			return pCommand;
		}
	}

	public final String expandConfigItemsSafe( final String pCommand ) {
		return expandConfigItems( pCommand, true );
	}

	/**
	 * Gets the variable replacer, creating it on first use and updating it
	 * afterwards.
	 * 
	 * @return
	 */
	public final synchronized ReplacementMapper getVariableReplacer() {
		if ( variableReplacer == null ) {
			variableReplacer = ReplacementMapperConfigXmlHelper.setupMapper();
			// Variables not found in the mapper are looked up in system properties, and unresolved
			// references are not replaced with an empty string.
			variableReplacer.setBackWithSystemProperties( true );
			variableReplacer.setCheckSystemPropertiesFirst( false );
			variableReplacer.setReplaceMissingVariablesWithEmpty( false );
		}
		else {
			// Later calls update the same mapper instead of creating a new one, so variables set
			// earlier are kept.
			ReplacementMapperConfigXmlHelper.updateMapper( variableReplacer );
		}
		return variableReplacer;
	}

	/**
	 * Gets the variable config of the VariableReplacer
	 * 
	 * @return
	 */
	public final synchronized ReplacementMapperConfig getVariableConfig() {
		if ( variableConfig == null ) {
			variableConfig = new ReplacementMapperConfig();
		}
		return variableConfig;
	}

	public final String expandVariables( final String pCommand ) throws ReplacementException {
		String substedCommand = pCommand;
		if ( substedCommand != null ) {
			substedCommand = getVariableReplacer().fill( substedCommand );
		}
		return substedCommand;
	}

	public final String expandVariables( final String pCommand, final boolean warn ) {
		try {
			return expandVariables( pCommand );
		} catch ( ReplacementException e ) {
			if ( warn ) {
				log.warn( "cannot expand variables", e );
			}
			return pCommand;
		}
	}

	public final String expandVariablesSafe( final String pCommand ) {
		return expandVariables( pCommand, true );
	}

	/**
	 * Loads the Variables from the given properties or xml document.
	 */
	public final void loadVariables( final String pDocumentName ) {
		loadVariables( pDocumentName, false );
	}

	private void loadVariables( final String pDocumentName, final boolean pUseVariableCfg ) {
		try {
			String loc = expandVariables( pDocumentName );
			// The format is chosen from the lower-cased file suffix, so ".XML" and ".Properties"
			// are matched too.
			String lowLoc = loc.toLowerCase();
			File m_file = new File( loc );
			String base = m_file.getParent();
			if ( base == null ) {
				base = ".";
			}
			ResourceLocator resLocator = new ResourceLocatorImplFile();
			// Relative references inside an XML variable set are resolved against the directory of
			// the document; a bare file name uses ".".
			ResourceLocatorImplFile relLocator = new ResourceLocatorImplFile( base + "/" );

			printVerboseMessage( Application.class, "loading_variables_from", loc );
			if ( log.isInfoEnabled() ) {
				log.info( "loading Variables from " + loc );
			}

			ReplacementMapper varRepl = getVariableReplacer();

			ReplacementMapperConfig varConf = getVariableConfig();

			if ( pUseVariableCfg ) {
				// The hash is taken before and after loading; saveVariables writes XML only if the
				// config hash has changed since the load.
				variablesHash = varConf.hashCode();
			}

			if ( lowLoc.endsWith( SETTINGS_SUFFIX ) || (lowLoc.endsWith( ".props" )) ) {
				Properties props = new Properties();
				props.load( resLocator.open( loc ) );

				Enumeration e = props.propertyNames();
				while ( e.hasMoreElements() ) {
					String var = (String) e.nextElement();
					String val = props.getProperty( var );

					varRepl.setVariable( var, val );

					if ( pUseVariableCfg ) {
						ReplacementMapperVariable confVar = varConf.getVariable( var );
						if ( confVar != null ) {
							// A properties entry turns a file-backed variable into a plain value.
							confVar.setFile( false );
							confVar.setValue( val );
						}
						else {
							varConf.addVariable( new ReplacementMapperVariable( var, val ) );
						}
					}
				}
			}
			else if ( (lowLoc.endsWith( XML_SUFFIX ))
					|| (lowLoc.endsWith( VARIABLESET_SUFFIX )) ) {
				ReplacementMapperConfigXmlHelper.parse( resLocator.open( loc ), relLocator, varRepl );

				if ( pUseVariableCfg ) {
					// The document is opened and parsed twice, once to fill the mapper and once to
					// build the stored config.
					ReplacementMapperConfig config = ReplacementMapperConfigXmlHelper.parse( resLocator
							.open( loc ) );
					varConf.assign( config );
				}
			}
			else {
				throw new Exception( getMessage( Application.class, "unsupported_format", loc ) );
			}

			if ( pUseVariableCfg ) {
				variablesHash = varConf.hashCode();
			}

		} catch ( Exception t ) {
			// Load errors are printed and swallowed, so the caller never sees the failure.
			printErrorInformation( t );
		}
	}

	/**
	 * Saves the Variables to the given properties or xml document.
	 */
	public final void saveVariables( final String pDocumentName ) {
		saveVariables( pDocumentName, false );
	}

	/**
	 * Saves the Variables to the given properties or xml document.
	 */
	public final void saveVariables( final String pDocumentName, final boolean pUseVariableCfg ) {
		try {
			String loc = expandVariables( pDocumentName );
			File m_file = new File( loc );
			String lowLoc = loc.toLowerCase();

			ReplacementMapper varRepl = getVariableReplacer();

			if ( lowLoc.endsWith( SETTINGS_SUFFIX ) || (lowLoc.endsWith( ".props" )) ) {

				printVerboseMessage( Application.class, "saving_variables_to", loc );
				if ( log.isInfoEnabled() ) {
					log.info( "saving Variables to " + loc );
				}

				Properties varProps = new Properties();
				for ( String name : varRepl.getVariableNames() ) {
					// Variables with the "DYN_" prefix are left out of properties files.
					if ( !name.startsWith( "DYN_" ) ) {
						varProps.setProperty( name, varRepl.getVariable( name ) );
					}
				}
				PropertyFile.storeProperties( m_file, varProps, null );
			}
			else if ( (lowLoc.endsWith( XML_SUFFIX ))
					|| (lowLoc.endsWith( VARIABLESET_SUFFIX )) ) {
				if ( pUseVariableCfg ) {
					ReplacementMapperConfig varConf = getVariableConfig();

					// Update the values
					Iterator it = varConf.getVariableNames();
					while ( it.hasNext() ) {
						String key = (String) it.next();
						if ( varRepl.containsVariable( key ) ) {
							ReplacementMapperVariable var = varConf.getVariable( key );
							// File-backed variables keep their stored value and are not
							// overwritten from the mapper.
							if ( !var.isFile() ) {
								var.setValue( varRepl.getVariable( key ) );
							}
						}
					}

					int newHash = varConf.hashCode();
					// When nothing has changed since the last load or save, writing the file is
					// skipped.
					if ( variablesHash != newHash ) {
						printVerboseMessage( Application.class, "saving_variables_to", loc );
						if ( log.isInfoEnabled() ) {
							log.info( "saving Variables to " + loc );
						}

						BufferedOutputStream docout = new BufferedOutputStream( new FileOutputStream( m_file ) );
						try {
							ReplacementMapperConfigXmlHelper.format( m_file.getName(), varConf, docout );
						} finally {
							docout.close();
						}

						variablesHash = newHash;
					}
				}
				else {
					BufferedOutputStream docout = new BufferedOutputStream( new FileOutputStream( m_file ) );
					try {
						ReplacementMapperConfigXmlHelper.format( m_file.getName(), varRepl, docout );
					} finally {
						docout.close();
					}
				}
			}
			else {
				throw new Exception( getMessage( Application.class, "unsupported_format", loc ) );
			}
		} catch ( Exception t ) {
			printErrorInformation( t );
		}
	}

	// ========================================================================
	// application/program functionality
	// ========================================================================
	/**
	 * Application's main functionality, called after the configuration has
	 * been loaded and checked.
	 */
	protected abstract void doExecute() throws Exception;

	/** Don't execute, but print warning or error that intended action fails. */
	protected void dontExecute() {
		// let derived class (*don't* execute) and (*don't* print warning) if necessary
	}

	// ========================================================================
	// user interaction
	// ========================================================================
	/** Reader of all user input from System.in, made on first use. */
	private BufferedReader stdInReader;

	/**
	 * Waits for enter key from user.
	 * 
	 * @return User input string.
	 */
	public final String waitForUserInput( final String pMsg ) {
		String userInput = null;

		if ( pMsg != null ) {
			getStdOut().print( pMsg );
		}

		try {
			// One reader for all calls: a reader per call would read ahead and drop piped input.
			// readLine returns null at end of input, and that null is returned.
			if ( stdInReader == null ) {
				stdInReader = new BufferedReader( new InputStreamReader( System.in ) );
			}
			userInput = stdInReader.readLine();
		} catch ( IOException e ) {
			// ignored, no input available
		}

		if ( logger.isInfoEnabled() ) {
			logger.info( (pMsg != null ? pMsg : "") + userInput );
		}

		return userInput;
	}

	protected final Password readUserPassword() {
		return readUserPassword( '*' );
	}

	protected final Password readUserPassword( final char Mask ) {
		return readUserPassword( getMessage( Application.class, "password_prompt", "" ), Mask );
	}

	protected final Password readUserPassword( final String pMsg ) {
		return readUserPassword( pMsg, '*' );
	}

	protected final Password readUserPassword( final String pMsg, final char Mask ) {
		Password password = PasswordInput.readPassword( pMsg, Mask );

		if ( logger.isInfoEnabled() ) {
			// A fixed mask is logged, never the password or its length.
			logger.info( (pMsg != null ? pMsg : "") + "****************" );
		}

		return password;
	}

	// ========================================================================
	// small utility methods for command line output/usage
	// ========================================================================
	/** Change verbose mode by calling super and updating config data. */
	@Override
	public final void setVerbose( final boolean pVerbose ) {
		super.setVerbose( pVerbose );

		// refresh changed verbose state
		if ( (configData != null) && (configData.getItem( "verbose" ) != null) ) {
			configData.getItem( "verbose" ).setBoolean( pVerbose );
		}
	}

	// -------------------------------------------------------------------------
	/** Change debug mode by calling super and updating config data. */
	@Override
	public final void setDebug( final boolean pDebug ) {
		super.setDebug( pDebug );

		// refresh changed debug state
		if ( (configData != null) && (configData.getItem( "debug" ) != null) ) {
			configData.getItem( "debug" ).setBoolean( pDebug );
		}
	}

	// -------------------------------------------------------------------------
	/** Returns true if application has final status. */
	public final boolean isFinalRelease() {
		return versionInfo.hasReleaseStatus();
	}

	// -------------------------------------------------------------------------
	/** Returns true if application has developmental status. */
	public final boolean isDevelopmentalRelease() {
		// Also true when the framework itself is a developmental release, which forces the XML
		// checks above.
		return versionInfo.hasDevelopmentalStatus() || VersionInfo.INSTANCE.hasDevelopmentalStatus();
	}

	// -------------------------------------------------------------------------
	/** Print all version-related infos (version, status, date, dependencies). */
	public final void printProgramVersion() {
		print( baseName + " " + versionInfo.getVersion()
				+ (isFinalRelease() ? "" : "-" + getMessage( Application.class, versionInfo.getStatus() )) );
		print( "" );

		if ( verboseHeader ) {
			// print copyright and license notice
			printMessage( Application.class,
					"copyright_message", "" + versionInfo.getCreatedYear(),
					versionInfo.getCompany() );

			if ( isVerbose() ) {
				print( "" );

				printMessage( Application.class, "gpl_notice_1" );
				printMessage( Application.class, "gpl_notice_2" );
				printMessage( Application.class, "gpl_notice_3" );
				printMessage( Application.class, "gpl_notice_4" );
				printMessage( Application.class, "gpl_notice_5" );
				printMessage( Application.class, "gpl_notice_6" );
				printMessage( Application.class, "gpl_notice_7" );
				printMessage( Application.class, "gpl_notice_8" );
				printMessage( Application.class, "gpl_notice_9" );
				printMessage( Application.class, "gpl_notice_10" );
				printMessage( Application.class, "gpl_notice_11" );
				printMessage( Application.class, "gpl_notice_12" );
			}
			else {
				printMessage( Application.class, "gpl_notice_brief_1" );
				printMessage( Application.class, "gpl_notice_brief_2" );
			}

			print( "" );
		}

		if ( isDebug() ) {
			printMessage( Application.class, "created", versionInfo.getCreated() );

			printMessage( Application.class, "dependencies_title" );

			ArrayList depList = new ArrayList();
			for ( Dependency dep : dependencies.iterable() ) {
				depList.add( dep );
			}

			Dependency[] depArray = new Dependency[ depList.size() ];
			depList.toArray( depArray );
			// Dependencies are sorted by package name for the listing; a null package name would
			// break the sort.
			Arrays.sort( depArray, new Comparator() {
				@Override
				public int compare( final Object pLeft, final Object pRight ) {
					Dependency dep1 = (Dependency) pLeft;
					Dependency dep2 = (Dependency) pRight;
					return dep1.getPackageName().compareTo( dep2.getPackageName() );
				}
			} );

			for ( int i = 0; i < depArray.length; ++i ) {
				Dependency dep = depArray[ i ];
				String ver = dep.getPackageVersion();
				// An empty package version means the dependency shares the application's version.
				if ( ver.length() == 0 ) {
					// use application's version if not given
					ver = versionInfo.getVersion();
				}
				print( "- " + dep.getPackageName() + "-" + ver );
			}

			print( "" );
		}
	}

	// -------------------------------------------------------------------------
	/** Print usage instructions */
	public final void printHelp() {
		final Class c = Application.class;

		printMessage( c, "usage_purpose", getMessage( configData.getHelpId() ) );

		print( "" );
		printMessage( c, "usage", baseName );

		print( "" );
		printMessage( c, "usage_title" );

		// print list of all command line options
		ArrayList leftPart = new ArrayList();
		ArrayList rightPart = new ArrayList();
		int maxWidth = 0;

		for ( ConfigItem ci : configData.getItems() ) {
			// ignore internal options that can only be set in configuration file
			if ( ci.isCmdLineOption() || isDebug() ) {
				StringBuilder leftItem = new StringBuilder();

				leftItem.append( "  -" );

				if ( ci.isBoolean() ) {
					leftItem.append( "[" );
					leftItem.append( "no-" );
					leftItem.append( "]" );
				}
				if ( ci.hasAlias() ) {
					leftItem.append( "(" );
					leftItem.append( ci.getAlias() );
					leftItem.append( "|" );
					leftItem.append( ci.getName() );
					leftItem.append( ")" );
				}
				else {
					leftItem.append( ci.getName() );
				}

				leftItem.append( " " );

				if ( ci.isBoolean() ) {
					leftItem.append( "[true|false]" );
				}
				else {
					leftItem.append( ci.getArgMessage() );
				}

				String leftStr = leftItem.toString();
				if ( maxWidth < leftStr.length() ) {
					maxWidth = leftStr.length();
				}

				leftPart.add( leftStr );

				// Only the first help line carries the default or required note; each following
				// line gets an empty left column.
				String[] helpMsg = ci.getHelpMessage().split( "\n" );

				StringBuilder rightStr = new StringBuilder( helpMsg[ 0 ] );
				rightStr.append( " (" );
				if ( ci.isMandatory() ) {
					rightStr.append( getMessage( c, "usage_required" ) );
				}
				else {
					rightStr.append( getMessage( c, "usage_default" ) );
					rightStr.append( ": " );
					rightStr.append( ci.formatDefaultValue() );
					if ( !ci.isReset() ) {
						rightStr.append( ", " );
						rightStr.append( getMessage( c, "usage_active" ) );
						rightStr.append( ": " );
						rightStr.append( ci.formatValue() );
					}
				}
				rightStr.append( ")" );
				rightPart.add( rightStr.toString() );

				for ( int i = 1; i < helpMsg.length; i++ ) {
					leftPart.add( "" );
					rightPart.add( helpMsg[ i ] );
				}
			}
		}

		// be sure to have at least 2 spaces between left and right part
		++maxWidth;
		++maxWidth;

		StringBuilder indentSpace = new StringBuilder( "                " );
		// The pad string doubles from 16 until it covers maxWidth, for example 16, 32, 64 for a
		// maxWidth of 40; leftPad then cuts it back to maxWidth.
		while ( indentSpace.length() < maxWidth ) {
			indentSpace.append( indentSpace.toString() );
		}
		int leftPad = indentSpace.length() - maxWidth;

		PrintStream pout = getStdOut();
		Iterator itl = leftPart.iterator();
		Iterator itr = rightPart.iterator();

		while ( itl.hasNext() ) {
			String left = (String) itl.next();
			String right = (String) itr.next();
			pout.print( left );
			// The padding brings each left column to exactly maxWidth; for maxWidth 40, a pad of
			// 64 and a left of 10 characters, substring(34) gives 30 spaces.
			pout.print( indentSpace.substring( leftPad + left.length() ) );
			pout.println( right );
		}

		print( "" );

		// print examples in verbose mode
		if ( isVerbose() ) {
			pout.println( getMessage( c, "usage_example_title" ) );

			pout.println( "- " + getMessage( c, "usage_example_descr_1" ) );
			pout.println( "  " + getMessage( c, "usage_example_1", baseName ) );

			pout.println( "- " + getMessage( c, "usage_example_descr_2" ) );
			pout.println( "  " + getMessage( c, "usage_example_2", baseName ) );

			pout.println( "- " + getMessage( c, "usage_example_descr_3" ) );
			pout.println( "  " + getMessage( c, "usage_example_3", baseName ) );

			// These messages are resolved against the application's own class, after the three
			// framework examples.
			pout.println( "- " + getMessage( "usage_example_descr_1" ) );
			pout.println( "  " + getMessage( "usage_example_1", baseName ) );

			pout.println( "- " + getMessage( "usage_example_descr_2" ) );
			pout.println( "  " + getMessage( "usage_example_2", baseName ) );

			pout.println( "- " + getMessage( "usage_example_descr_3" ) );
			pout.println( "  " + getMessage( "usage_example_3", baseName ) );

			pout.println( "" );
		}
	}

	// -------------------------------------------------------------------------
	/** Print full license text. */
	public final void printLicense() throws IOException {
		// A missing GPL.txt resource gives TextFileData a null stream.
		TextFileData licenceText = new TextFileData( Application.class.getResourceAsStream( LICENCE ) );
		Iterator licenceLines = licenceText.refLines().getEntries();

		while ( licenceLines.hasNext() ) {
			print( licenceLines.next().toString() );
		}
	}

	// -------------------------------------------------------------------------
	/** Print configuration. */
	public final void printConfig() {
		printMessage( Application.class, "config_title" );
		for ( ConfigItem ci : configData.getItems() ) {
			// ignore internal options that can only be set in configuration file
			if ( ci.isCmdLineOption() || isDebug() ) {
				print( "- " + ci.getName() + " = " + ci.formatValue() );
			}
		}
	}

	// -------------------------------------------------------------------------
	/** Display information about an error on the standard error stream */
	public final void printErrorInformation( final Throwable e ) {
		String emsg = e.getLocalizedMessage();

		if ( emsg == null ) {
			// use exception class name but no stack trace
			emsg = e.toString();
		}

		PrintStream pstdErr = getStdErr();

		pstdErr.println( getMessage( Application.class, "error", emsg ) );

		// The stack trace is printed in debug mode, for any Error, or when debug logging is on;
		// otherwise only the message is shown and the exception is logged at info.
		if ( isDebug()
				|| (e instanceof Error)
				|| logger.isDebugEnabled()
				|| log.isDebugEnabled()
				|| ((configData != null) && (configData.getItem( "debug" ) != null) && configData.getItem(
						"debug" ).getBoolean()) ) {
			logger.error( e );

			// send exception to text-ui
			e.printStackTrace( pstdErr );
		}
		else {
			logger.info( e );
		}

		pstdErr.println( "" );
	}

	// -------------------------------------------------------------------------
	/**
	 * Tests that all classes listed in ApplicationDependencies.properties are
	 * available. The keys are class names, the values the names of the
	 * libraries containing them.
	 * 
	 * @return True on success; otherwise waits for ENTER and calls System.exit.
	 */
	private static boolean checkLibraries() {
		// key=class to be tested, value=name of the library
		Properties dependentClasses = new Properties();
		String lastClass = null;
		String lastLib = null;

		try {
			dependentClasses.load( Application.class.getResourceAsStream( CORE_DEPENDENCY_LIST ) );

			// check property entries
			for ( Enumeration e = dependentClasses.propertyNames(); e.hasMoreElements(); ) {
				lastClass = (String) e.nextElement();
				lastLib = dependentClasses.getProperty( lastClass );
				// try to load test class to check whether required class is available
				Class.forName( lastClass );
			}

			return true;
		} catch ( IOException e ) {
			System.out.println( "ERROR: can't load " + CORE_DEPENDENCY_LIST + ": " + e );
		} catch ( Throwable t ) {
			// print info about missing library
			System.out.println( "ERROR: required class not found: " + lastClass );
			System.out.println( "       => is the library " + lastLib + " available?" );
		}

		// --------------------------------------------------------------------
		// terminate VM on errors
		// --------------------------------------------------------------------
		System.out.println( "" );
		System.out.print( "press ENTER to quit ... " );

		BufferedReader sin = new BufferedReader( new InputStreamReader( System.in ) );

		try {
			sin.readLine();
		} catch ( IOException e1 ) {
			// ignored, just quit
		}

		System.exit( -2 );

		// Never reached, because System.exit does not return; it is there only because the method
		// must return a value.
		return false;
	}

	// ========================================================================
}
