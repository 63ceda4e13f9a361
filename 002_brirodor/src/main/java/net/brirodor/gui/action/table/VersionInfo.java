/*
 * Holds this package's descriptive constants in a single shared instance and hands them to the
 * base class. Running it as a program passes the arguments to the base class's doMain.
 */
package net.brirodor.gui.action.table;

import net.brirodor.util.VersionInfoBase;

/**
 * <p>
 * Version class for this package.
 * </p>
 */
public final class VersionInfo extends VersionInfoBase
{
	public static final VersionInfo INSTANCE = new VersionInfo();
	
	public static final String COMPANY = "Jane Sample (private), Switzerland";
	public static final String VERSION = "0.16.645";
	public static final String STATUS  = "alpha";
	public static final String CREATED = "2016-07-10 04:01:14";

	public static void main(String[] args)
	{
		INSTANCE.doMain(args);
	}

	/**
	 * Private, so INSTANCE stays the only object of this class.
	 */
	private VersionInfo()
	{
		super(COMPANY, VERSION, STATUS, CREATED);
	}
}
