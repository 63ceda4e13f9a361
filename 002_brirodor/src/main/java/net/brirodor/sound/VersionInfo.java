package net.brirodor.sound;

import net.brirodor.util.VersionInfoBase;

/**
 * Aggregates version information of this package.
 */
public final class VersionInfo
	extends VersionInfoBase
	{
	/*
	 * singleton format
	 */
	public final static VersionInfo INSTANCE = new VersionInfo() ;
	
	/*
	 * version strings
	 */
	
	public final static String COMPANY = "Jane Sample (private), Switzerland" ;
	/**
	 * These strings go to the base constructor in company, version, status, created order.
	 * Reordering the arguments there would swap the reported values.
	 */
	public final static String VERSION = "0.16.645" ;
	public final static String STATUS = "alpha" ;
	public final static String CREATED = "2016-07-10 04:03:07" ;

	// main method for retrieving and printing version numbers
	public static void main ( String[] pArguments )
		{ INSTANCE.doMain(pArguments) ; }

	// private constructor to immediately invoke base class
	private VersionInfo ()
		{ super(COMPANY,VERSION,STATUS,CREATED) ; }
	} // class VersionInfo
