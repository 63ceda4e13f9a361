/*
 * Holds the build's identifying constants in one singleton that hands them to VersionInfoBase;
 * main forwards its arguments to that instance's doMain.
 */
package net.brirodor.gui.widget;

import net.brirodor.util.VersionInfoBase;

/**
    Version information.
    This file contains static version information.
**/
public final class VersionInfo extends VersionInfoBase
{
    /**
     * Though declared before the strings, this sees their values, because they are compile-time
     * constants inlined into the constructor call.
     */
    public static final VersionInfo INSTANCE = new VersionInfo();
    public static final String COMPANY = "Jane Sample (private), Switzerland";
    public static final String VERSION = "0.16.645";
    public static final String STATUS = "alpha";
    public static final String CREATED = "2016-07-10 04:01:14";

    public static void main(String[] pArguments) { INSTANCE.doMain(pArguments); }
    private VersionInfo() { super(COMPANY, VERSION, STATUS, CREATED); }
}
