package net.brirodor.apps.security.asnalyzer;

import net.brirodor.util.VersionInfoBase;

///////////////////////////////////////////////////////////////////////////////

/**
 * Global version information for the application.
 */
public final class VersionInfo extends VersionInfoBase {

    ///////////////////////////////////////////////////////////////////////////
    // member data
    ///////////////////////////////////////////////////////////////////////////

    /** singleton instance of this class */
    public static final VersionInfo INSTANCE = new VersionInfo();

    ///////////////////////////////////////////////////////////////////////////
    // construction
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Create a new version information instance containing user specified items.
     */
    private VersionInfo() {
        // Passes the owner, version and status strings to the base class in that order; the
        // NON-NLS markers keep the version and status out of message externalization.
        super(
            "Jane Doe (private), Switzerland",
            "0.18.745", //$NON-NLS-1$
            "alpha" //$NON-NLS-1$
        );
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // operations
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     *  Display version information.
     */
    public static void main(String[] argv) {
        // Lets the version information be printed on its own without starting the desktop
        // application.
        INSTANCE.doMain(argv);
    }
}
