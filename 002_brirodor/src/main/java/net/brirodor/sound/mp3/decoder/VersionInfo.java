/*
 * Holds the decoder package's version details as constants and passes them to the base class via a
 * single shared instance used by the command-line entry point.
 */
package net.brirodor.sound.mp3.decoder;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase
{
  /**
   * Safe to build ahead of the constants below, since constant Strings are inlined at compile
   * time.
   */
  public static final VersionInfo INSTANCE = new VersionInfo();

  public static void main(String[] pArgs)
  {
    INSTANCE.doMain(pArgs);
  }

  private VersionInfo()
  {
    super(COMPANY, VERSION, STATUS, CREATED);
  }

  public static final String COMPANY = "Jane Doe (private), Switzerland";

  public static final String VERSION = "0.16.645";

  public static final String STATUS = "alpha";

  public static final String CREATED = "2016-07-10 04:03:07";

}
