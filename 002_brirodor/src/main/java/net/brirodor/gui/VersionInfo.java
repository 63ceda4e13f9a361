package net.brirodor.gui;

import net.brirodor.util.VersionInfoBase;

/**
 * The version information of this package.
 */
public final class VersionInfo extends VersionInfoBase
{
    /**
     * Singleton instance.
     */
    public static final VersionInfo INSTANCE = new VersionInfo();

    /**
     * The name of the company or person holding the rights.
     */
    public static final String COMPANY = "Example Author (private), Switzerland";

    /**
     * The version string.
     */
    public static final String VERSION = "0.16.645";

    /**
     * The development status.
     */
    public static final String STATUS = "alpha";

    /**
     * The timestamp when this was built.
     */
    public static final String CREATED = "2016-07-10 04:01:14";

    /**
     * Runs the shared version-info command line through the singleton.
     */
    public static void main(String[] args)
    {
        INSTANCE.doMain(args);
    }

    //-----------------------------------------------------------------------
    private VersionInfo()
    {
        // Private so that INSTANCE stays the only instance.
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
