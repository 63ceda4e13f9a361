package net.brirodor.asn.model;

import net.brirodor.util.VersionInfoBase;

/**
 * Build information for this package; main prints it through the base class.
 */
public final class VersionInfo extends VersionInfoBase
{
    /**
     * Singleton instance and static info:
     */
    public static final VersionInfo INSTANCE = new VersionInfo();

    public static final String COMPANY = "Jane Doe (private), Switzerland";
    public static final String VERSION = "0.16.645";
    public static final String STATUS  = "alpha";
    public static final String CREATED = "2016-07-10 03:57:56";

    public static void main(final String[] args)
    {
        // Just call the standard main-method implementation:
        VersionInfo.INSTANCE.doMain(args);
    }

    private VersionInfo()
    {
        // Invoke base class constructor:
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
