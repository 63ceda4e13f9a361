/*
 * Exposes build details for this module as the singleton INSTANCE, whose constants are passed to
 * VersionInfoBase. main hands its arguments to that instance's doMain.
 */
package net.brirodor.gui.navigation;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {
    public static final VersionInfo INSTANCE;

    static {
        INSTANCE = new VersionInfo();
    }

    public static final String COMPANY = "Jane Doe (private), Switzerland";
    public static final String VERSION = "0.16.645";
    public static final String STATUS = "alpha";
    public static final String CREATED = "2016-07-10 04:01:14";

    public static void main(final String[] pArgs) {
        INSTANCE.doMain(pArgs);
    }

    private VersionInfo() {
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
