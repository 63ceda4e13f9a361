/*
 * Holds this module's version constants (company, version, status and creation time) in one
 * instance built through VersionInfoBase, and main hands its arguments to that instance's doMain.
 */
package net.brirodor.sound.mp3.gui;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase
{
    public static final VersionInfo INSTANCE = new VersionInfo();
    

    public static final String COMPANY = "Jane Doe (private), Switzerland";
    
    public static final String VERSION = "0.16.645";
    public static final String STATUS = "alpha";
    public static final String CREATED = "2016-07-10 04:03:07";

    
    public static void main(String[] args)
    {
        INSTANCE.doMain(args);
    }

    private VersionInfo()
    {
        super(COMPANY, VERSION, STATUS, CREATED);
    }
    
}
