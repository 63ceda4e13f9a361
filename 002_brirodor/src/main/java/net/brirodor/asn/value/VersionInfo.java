package net.brirodor.asn.value;

import net.brirodor.util.VersionInfoBase;

/**
 * Provides general version information on the asn-de-en-/coder-library.
 *
 */
public final class VersionInfo extends VersionInfoBase
{
    /**
     * Provides the <code>VersionInfo</code> instance.
     */
    final static public VersionInfo INSTANCE = new VersionInfo();
    /**
     * Company name of the manufacturer of the asn module.
     */
    final static public java.lang.String COMPANY = "Jane Doe (private), Exampleland";
    /**
     * Version number of the asn module.
     */
    final static public java.lang.String VERSION = "0.16.645";
    /**
     * Release status identifier of the asn module.
     */
    final static public java.lang.String STATUS  = "alpha";
    /**
     * Creation date of the asn module.
     */
    final static public java.lang.String CREATED = "2016-07-10 03:57:56";


    /**
     * Provides the implicit command line interface to this modules version information.
     *
     * @param p_Args command line arguments
     */
    static public void
    main(java.lang.String[] p_Args)
    {
        // Delegates argument handling and output to the shared base of version info classes.
        INSTANCE.doMain(p_Args);
    }


    /**
     * Creates a <code>VersionInfo</code> instance.
     */
    private
    VersionInfo()
    {
        // The private constructor leaves INSTANCE as the only instance, built from the four
        // constants above.
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
