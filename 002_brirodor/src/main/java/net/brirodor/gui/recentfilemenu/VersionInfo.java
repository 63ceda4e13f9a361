/*
 * Holds this package's fixed version metadata in one shared instance built at class load; the
 * constructor passes the constants to the base class, and main forwards command line arguments to
 * that instance.
 */
package net.brirodor.gui.recentfilemenu;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase
{
	public static final VersionInfo INSTANCE = new VersionInfo ();

	public static final String COMPANY = "Jane Doe (private), Switzerland";
	public static final String VERSION = "0.16.645";
	public static final String STATUS = "alpha";
	public static final String CREATED = "2016-07-10 04:01:14";

	/**
	 * @param pArguments The command line arguments.
	 */
	public static void main (String [] pArguments)
	{
		INSTANCE.doMain (pArguments);
	}

	/**
	 * Private, so INSTANCE remains the only object of this final class.
	 */
	private VersionInfo ()
	{
		super (COMPANY, VERSION, STATUS, CREATED);
	}
}
