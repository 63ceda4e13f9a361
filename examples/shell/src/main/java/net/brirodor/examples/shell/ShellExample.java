package net.brirodor.examples.shell;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.VersionInfo;

/**
 * The shortest shell: it reads statements typed at its prompt (or from the file given with
 * -script) and runs the commands of net.brirodor.afw.cmds.
 */
public final class ShellExample extends ShellApplication {

  /**
   * Created by doMain.
   */
  public ShellExample() {
    // The application's version information comes from VersionInfo.INSTANCE.
    super(VersionInfo.INSTANCE);
  }

  /**
   * Starts the shell; the exit code is the one the application sets.
   */
  public static void main(String[] args) {
    // doMain gets the class rather than an instance and creates the shell itself, which needs the
    // public no-argument constructor.
    doMain(ShellExample.class, args);
  }

}
