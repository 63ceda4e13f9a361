package net.brirodor.util.filter;

import net.brirodor.util.VersionInfoBase;

/**
 * Version Info for the <code>net.brirodor.util.filter</code>
 * package.
 */
public final class VersionInfo extends VersionInfoBase {

    //
    //
    // static public constants
    //
    //

    /**
     * A static instance of this class.
     */
    public static final VersionInfo INSTANCE = new VersionInfo();

    /**
     * Company that has provided the code.
     */
    public static final String COMPANY = "Sample Author (private), Switzerland";

    /**
     * Release version.
     */
    public static final String VERSION = "0.16.645";

    /**
     * Status of the <code>net.brirodor.util.filter</code> package.
     */
    public static final String STATUS = STATUS_ALPHA;

    /**
     * Point in time the <code>net.brirodor.util.filter</code> package was
     * created.
     *
     * <p>
     * The format is as follows: <code>"yyyy-MM-dd hh:mm:ss"</code>.
     * </p>
     */
    public static final String CREATED = "2016-07-10 03:56:03";

    /**
     * Prints the version information of this package.
     */
    public static void main(final String[] pArguments) {
        // Prints the package's version details; the arguments are ignored.
        INSTANCE.doMain(pArguments);
    }

    //
    //
    // private constructors
    //
    //

    /**
     * Private constructor used to initialize static constants.
     */
    private VersionInfo()
    {
        // The base constructor trims and validates these values; an invalid STATUS would make
        // class initialisation of INSTANCE fail.
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
