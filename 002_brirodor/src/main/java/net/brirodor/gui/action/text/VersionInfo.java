/*
 * Holds fixed build metadata as constants passed to VersionInfoBase. The private constructor
 * leaves INSTANCE as the only instance, and main hands the command-line arguments to its doMain.
 */
package net.brirodor.gui.action.text;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase
{
   public static final VersionInfo INSTANCE = new VersionInfo();
   public static final String COMPANY = "Jon Sample (private), Switzerland";
   public static final String VERSION = "0.16.645";
   public static final String STATUS = "alpha";
   public static final String CREATED = "2016-07-10 04:01:14";

   
   public static void main(String[] args)
   {
      INSTANCE.doMain(args);
   }
   
   private VersionInfo()
   {
      super(COMPANY, VERSION, STATUS, CREATED);
   }
}
