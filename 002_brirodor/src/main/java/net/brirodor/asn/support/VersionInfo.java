package net.brirodor.asn.support;

import net.brirodor.util.VersionInfoBase;

/**
 * Version information singleton.
 *
 */
public final class VersionInfo extends VersionInfoBase {

    // constants

    /**
     * Maintaining company.
     */
    public static final String COMPANY = "Sample Maintainer (private), Switzerland";

    /**
     * Version name.
     */
    public static final String VERSION = "0.16.645";

    /**
     * Status information.
     */
    public static final String STATUS = "alpha";

    /**
     * Date and time when these libraries have been last built.
     */
    public static final String CREATED = "2016-07-10 03:57:56";

    /**
     * Singleton instance of this class.
     */
    public static final VersionInfo INSTANCE = new VersionInfo();

    // life-cycle

    /**
     * Main class and process.
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // The command line handling is inherited from VersionInfoBase.
        INSTANCE.doMain(args);
    }

    /**
     * Creates an instance.
     */
    private VersionInfo() {

        // These constants are passed in this order, matching the base constructor's parameter
        // order.
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
