/*
 * Holds the single VersionInfo instance, created by passing the company, version, status and
 * creation constants to VersionInfoBase; main passes its command-line arguments to doMain on that
 * instance.
 */
package net.brirodor.util;


public final class VersionInfo extends VersionInfoBase
{
    public static final VersionInfo INSTANCE = new VersionInfo();

    public static final String COMPANY = "Sample Author (private), Switzerland";

    public static final String VERSION = "0.16.645";

    public static final String STATUS = "alpha";

    public static final String CREATED = "2016-07-10 03:56:03";

    public static void main(String[] pArgs)
    {
        INSTANCE.doMain(pArgs);
    }

    private VersionInfo()
    {
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
