package net.brirodor.afw.sampleshell;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.afw.VersionInfo;

/**
 * Shell for the tests; SampleShellCommands.properties maps its two commands, one of them under a
 * name that a command of every shell has already.
 */
public final class SampleShell extends ShellApplication {

  /**
   * Prints its argument in capitals.
   */
  public static final class Upper extends ShellCommandBaseSimple {
    /**
     * "upper abc" prints "ABC".
     */
    public void execute(String statement, ShellApplication app) {
      app.print(getStatementArgument(statement).toUpperCase());
    }
  }

  /**
   * Mapped to the name echo, which is taken.
   */
  public static final class Shout extends ShellCommandBaseSimple {
    /**
     * Never runs in the tests: echo is taken first, and its alias shout is left out as well.
     */
    public void execute(String statement, ShellApplication app) {
      app.print("shout");
    }
  }

  public SampleShell() {
    super(VersionInfo.INSTANCE);
  }

}
