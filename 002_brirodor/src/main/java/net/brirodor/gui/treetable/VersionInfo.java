/*
 * Holds the treetable package's version details in one shared instance, which can also be run as a
 * program.
 */
package net.brirodor.gui.treetable;

import net.brirodor.util.VersionInfoBase;

/**
 * VersionInfo for the treetable package.
 */
public final class VersionInfo extends VersionInfoBase {

  public static final VersionInfo INSTANCE = new VersionInfo();

  public static void main( String[] pArgs ) {
    INSTANCE.doMain( pArgs );
  }

  /**
   * The private constructor keeps INSTANCE the only object.
   */
  private VersionInfo() {
    super(
        "Sample Author (private), Nowhere",
        "0.21.834",
        "release"
    );
  }

}
