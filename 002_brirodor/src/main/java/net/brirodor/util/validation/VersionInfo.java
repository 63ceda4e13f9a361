/*
 * Exposes this validation package's version details as constants, plus one shared instance built
 * from them; main forwards its arguments to that instance's doMain.
 */
package net.brirodor.util.validation;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase
{
    /** shared instance */
    public static final VersionInfo INSTANCE = new VersionInfo();

    /** company */
    public static final String COMPANY = "Jane Sample (private), Switzerland";

    /** version number */
    public static final String VERSION = "0.16.645";

    /** version status */
    public static final String STATUS = "alpha";

    /** creation / build time */
    public static final String CREATED = "2016-07-10 03:56:03";

    public static void main(String[] pArguments)
    {
        INSTANCE.doMain(pArguments);
    }

    /**
     * Private, so INSTANCE is the only object; static init order makes INSTANCE read the constants
     * after they are set.
     */
    private VersionInfo()
    {
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
