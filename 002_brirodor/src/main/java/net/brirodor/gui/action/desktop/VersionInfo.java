package net.brirodor.gui.action.desktop;

import net.brirodor.util.VersionInfoBase;

/**
 * outputs version data; in case this class gets called from a console, related
 * information gets printed onto standard output.
 * 
 */
public final class VersionInfo extends VersionInfoBase {

    //
    // CONSTANTS
    //

    /** singleton instance */
    public static final VersionInfo INSTANCE = new VersionInfo();
    
    /** company name and place */
    public static final String COMPANY = "Alex Example (private), Switzerland";

    /** artifact version */
    public static final String VERSION = "0.16.645";

    /** artifact status */
    public static final String STATUS = "alpha";

    /** creation timestamp */
    public static final String CREATED = "2016-07-10 04:01:14";

    //
    // CONSTRUCTORS
    //

    /**
     * default constructor.
     */
    private VersionInfo() {
        // All four values are constants handed to the base class once for the singleton.
        super(COMPANY, VERSION, STATUS, CREATED);
    }

    //
    // STATIC MAIN ROUTINE
    //

    /**
     * static main routine.
     * 
     * @param  argv <code>String[]</code>, the command line arguments
     */
    public static void main(final String[] argv) {
        // Delegates console output entirely to the base class with the given arguments.
        INSTANCE.doMain(argv);
    }
}
