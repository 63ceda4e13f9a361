/*
 * Detects facts about the running platform once, at class initialisation, and exposes them as
 * constants: whether the OS is Windows, whether file names are case-sensitive, and the Java
 * runtime version. Each constant calls its own static detector, which reads a system property, and
 * none of them depends on another. The class cannot be instantiated.
 */
package net.brirodor.util;

public final class Platform {
    /*##########################################################################
    ## Constants
    ##########################################################################*/

	public static final boolean RUNNING_ON_WINDOWS = detectWindows();

	/**
	 * Derived only from the OS name, by the same Windows test as RUNNING_ON_WINDOWS; no file
	 * system is probed.
	 */
	public static final boolean CASE_SENSITIVE_FILE_SYSTEM = detectCaseSensitiveFileSystem();

	/**
	 * Parsed from the java.version property by detectJavaRuntimeVersion into a VersionImpl.
	 */
	public static final Version JAVA_RUNTIME_VERSION = detectJavaRuntimeVersion();

    /*##########################################################################
    ## Setup
    ##########################################################################*/

	// CHECKSTYLE IGNORE HideUtilityClassConstructor FOR NEXT 1 LINE
    private Platform()
    {
        // prevent instantiation
    }

    /*##########################################################################
    ## Detection Support
    ##########################################################################*/

    private static boolean detectWindows()
    {
        boolean result = false;

        String osName = System.getProperty("os.name");

        // Any OS name containing "Windows" counts; a missing property means not Windows.
        if ((osName != null) && (osName.indexOf("Windows") >= 0))
        {
            result = true;
        }

        return result;
    }

    private static boolean detectCaseSensitiveFileSystem()
    {
        boolean result = true;

        String osName = System.getProperty("os.name");

        if ((osName != null) && (osName.indexOf("Windows") >= 0))
        {
            result = false;
        }

        return result;
    }

    private static Version detectJavaRuntimeVersion()
    {
        // Normalises the version text to digits separated by single dots before building the
        // VersionImpl.
        String version = System.getProperty("java.version");

        StringBuilder sb = new StringBuilder();

        if (version != null)
        {
            int vlen = version.length();
            int vlastIx = vlen - 1;
            boolean prevDot = false;
            // Digits are copied and repeated dots collapse to one. Another character becomes a dot
            // only if no dot was just written, some output already exists and it is not the last
            // character.
            for (int ix = 0; ix < vlen; ix++)
            {
                char c = version.charAt(ix);
                if (ASCIITool.isDigit(c))
                {
                    sb.append(c);
                    prevDot = false;
                }
                else if (c == '.')
                {
                    if (!prevDot)
                    {
                        sb.append(c);
                        prevDot = true;
                    }
                }
                else
                {
                    if (!prevDot && (sb.length() > 0) && (ix < vlastIx))
                    {
                        sb.append('.');
                        prevDot = true;
                    }
                } 
            }
        }

        // If the property is missing or holds no digits, "1.5.0" is used instead.
        return new VersionImpl((sb.length() == 0) ? "1.5.0" : sb.toString());
    }

}
