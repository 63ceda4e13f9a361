package net.brirodor.sound.data;

import net.brirodor.util.VersionInfoBase;

/**
 * The version of the sound package.
 */
final public class VersionInfo
    extends VersionInfoBase {

    /**
     * The only instance of this class
     */
    final static public VersionInfo INSTANCE = new VersionInfo();

    /**
     * The company/copyright name for source and binaries
     */
    final static public String COMPANY = "Sample Maker (private), Switzerland";

    /**
     * The current version
     */
    final static public String VERSION = "0.16.645";

    /**
     * The current status (alpha/beta/release) of the version
     */
    final static public String STATUS = "alpha";

    /**
     * The creation date
     */
    final static public String CREATED = "2016-07-10 04:03:07";

    /**
     * Executes the main.
     * 
     * @param pstrArgs
     * The command line arguments.
     */
    public static void main(
        final String[] pstrArgs) {

        // Running this class directly hands the command line arguments to the base class handling
        // of the version information.
        INSTANCE.doMain(pstrArgs);
    }

    /**
     * The only private constructor.
     */
    private VersionInfo() {
        // The private constructor and the single INSTANCE field make this class a singleton.
        super(COMPANY, VERSION, STATUS, CREATED);
    }

}  // VersionInfo
