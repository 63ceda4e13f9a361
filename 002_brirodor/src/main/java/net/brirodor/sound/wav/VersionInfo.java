/*
 * Holds one shared instance built from the class's four string constants through VersionInfoBase;
 * main hands its arguments to that instance's doMain, and the private constructor allows no other
 * instances.
 */
package net.brirodor.sound.wav;

import net.brirodor.util.VersionInfoBase;

public final
class VersionInfo extends VersionInfoBase
{
    public static final VersionInfo INSTANCE = new VersionInfo();

    public static final String COMPANY = "Sample Author (private), Switzerland";

    public static final String VERSION = "0.16.645";

    public static final String STATUS = "alpha";

    public static final String CREATED = "2016-07-10 04:03:07";

    public static
    void main(String[] pArgs)
    {
        INSTANCE.doMain(pArgs);
    }

    private
    VersionInfo()
    {
        super(COMPANY, VERSION, STATUS, CREATED);
    }
}
