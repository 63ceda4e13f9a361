package net.brirodor.gui.core;

import net.brirodor.util.VersionInfoBase;

/**
 * Stores some version information
 */
public final class VersionInfo extends VersionInfoBase
{
  /**
   * Singleton instance
   */
  public static final VersionInfo INSTANCE = new VersionInfo();

  /** Company name */
  public static final String COMPANY = "Jane Doe (private), Switzerland";

  /** Version number */
  public static final String VERSION = "0.16.645";

  /** Release status */
  public static final String STATUS = "alpha";

  /** Build timestamp */
  public static final String CREATED = "2016-07-10 04:01:14";

  /**
   * Command line API used to output version infos
   *
   * @param args The command line parameters
   */
  public static void main(final String[] args)
  {
    // Delegates argument handling and output to the shared base so every module reports its
    // version the same way.
    INSTANCE.doMain(args);
  }

  /**
   * Constructor
   */
  private VersionInfo()
  {
    // Private so INSTANCE stays the only instance; it hands the class constants to the base in a
    // fixed order.
    super(VersionInfo.COMPANY, VersionInfo.VERSION, VersionInfo.STATUS,
      VersionInfo.CREATED);
  }
}
