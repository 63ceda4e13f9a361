/*
 * Re-runs the application's last statement by passing it to the application as a script string.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'repeat' shell command.
 */
public final class ShellCommandRepeat extends ShellCommandBaseSimple {

  /**
   * Reports this command to callers of isRepeatable as not repeatable.
   */
  @Override
  public boolean isRepeatable() {
    return false;
  }

  public void execute(String statement, ShellApplication app) throws Exception {
    String lastStatement = app.getLastStatement();
    
    app.doExecuteScriptString(lastStatement);
  }

}
