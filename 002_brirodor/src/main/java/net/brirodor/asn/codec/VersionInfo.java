/*
 * Keeps one shared instance that passes this package's build description to VersionInfoBase, and
 * offers a main entry that hands its arguments to that instance.
 */
package net.brirodor.asn.codec;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {

    public final static VersionInfo INSTANCE = new VersionInfo();

    public static void main(String pArgs[]) {
        INSTANCE.doMain(pArgs);
    }

    public final static String COMPANY = "Example Developer (private), Example Land";
    public final static String VERSION = "0.16.645";
    public final static String STATUS = "alpha";
    public final static String CREATED = "2016-07-10 03:57:56";

    private VersionInfo() {
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
