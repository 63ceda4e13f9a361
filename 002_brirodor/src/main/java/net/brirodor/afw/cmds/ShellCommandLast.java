/*
 * Prints the application's last statement without executing it.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'last' shell command.
 */
public final class ShellCommandLast extends ShellCommandBaseSimple {

  /**
   * Reports this command to callers of isRepeatable as not repeatable.
   */
  @Override
  public boolean isRepeatable() {
    return false;
  }

  public void execute(String statement, ShellApplication app) throws Exception {
    String lastStatement = app.getLastStatement();
    
    app.print(lastStatement);
  }

}
