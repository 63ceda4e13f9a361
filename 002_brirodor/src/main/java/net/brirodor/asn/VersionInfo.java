/*
 * Singleton that carries the library's build identity strings and passes them once to
 * VersionInfoBase. Running main hands the command-line arguments to the base class's doMain.
 */
package net.brirodor.asn;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {

    public final static VersionInfo INSTANCE = new VersionInfo();

    public static final String COMPANY = "Sample Developer (private), Exampleland";
    public static final String VERSION = "0.16.645";
    public static final String STATUS = "alpha";
    public static final String CREATED = "2016-07-10 03:57:56";

    public static void main(String args[]) {
        INSTANCE.doMain(args);
    }

    private VersionInfo() {
        super(COMPANY, VERSION, STATUS, CREATED);
    }

}
