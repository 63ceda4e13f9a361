/*
 * Build metadata for this package, held in constants and one instance; main passes its arguments
 * to the base class's doMain.
 */
package net.brirodor.gui.action;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {

  /**
   * Built before the string fields below, which works because they are compile-time constants
   * inlined into the constructor call.
   */
  public static final VersionInfo INSTANCE = new VersionInfo();

  public static final String COMPANY = "Sample Author (private), Switzerland";
  public static final String VERSION = "0.16.645";
  public static final String STATUS = "alpha";
  public static final String CREATED = "2016-07-10 04:01:14";


  public static void main (String[] args) {
    INSTANCE.doMain(args);
  }


  private VersionInfo() {
    super(COMPANY, VERSION, STATUS, CREATED);
  }
}
