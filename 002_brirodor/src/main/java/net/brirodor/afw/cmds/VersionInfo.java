/*
 * Holds version constants and one instance that passes them to VersionInfoBase through its private
 * constructor. main hands its arguments to that instance's doMain.
 */
package net.brirodor.afw.cmds;

import net.brirodor.util.VersionInfoBase;

/**
   Static relative version value.
*/
public final class VersionInfo extends VersionInfoBase {
   /**
       Singleton class.
  */
   public static final VersionInfo INSTANCE = new VersionInfo();
   public static final String COMPANY = "Jane Sample (private), Switzerland";
   public static final String VERSION = "0.16.645";
   public static final String STATUS = "alpha";
   public static final String CREATED = "2016-07-10 04:01:02";

   public static void main(String[] args) {
      INSTANCE.doMain(args);
   }

   /**
    * Private, so INSTANCE stays the only object.
    */
   private VersionInfo() {
      super(COMPANY, VERSION, STATUS, CREATED);
   }
}
