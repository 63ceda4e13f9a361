/*
 * Holds this module's fixed vendor, version, status and creation metadata in one shared instance
 * built through VersionInfoBase; main passes its arguments to that instance's doMain.
 */
package net.brirodor.afw;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo
  extends VersionInfoBase
{

  public static final VersionInfo INSTANCE = new VersionInfo();

  public static final String COMPANY = "Jon Sample (private), Switzerland";
  public static final String VERSION = "0.16.645";
  public static final String STATUS = "alpha";
  public static final String CREATED = "2016-07-10 04:01:02";


  public static void main (String[] psArgs)
  {
    INSTANCE.doMain(psArgs);
  }


  private VersionInfo ()
  {
    super(COMPANY, VERSION, STATUS, CREATED);
  }

}
