/*
 * Holds fixed descriptive constants, passes them to the base class once, and lets a command-line
 * run delegate its arguments to the shared instance.
 */
package net.brirodor.util.lang;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo
   extends VersionInfoBase
{
   public static final VersionInfo INSTANCE = new VersionInfo();
   public static final String COMPANY = "Sam Example (private), Switzerland";
   public static final String VERSION = "0.16.645";
   public static final String STATUS = "alpha";
   public static final String CREATED = "2016-07-10 03:56:03";

   public static void main(String[] pArguments)
   {
      INSTANCE.doMain(pArguments);
   }

   /**
    * Private, so INSTANCE stays the only object.
    */
   private VersionInfo()
   {
      super(COMPANY, VERSION, STATUS, CREATED);
   }
}
