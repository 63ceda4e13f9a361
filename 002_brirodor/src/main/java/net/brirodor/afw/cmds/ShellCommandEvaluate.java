/*
 * Hands the variable name from the first argument to the application for execution; 'missing_name'
 * is the message key passed for when that argument is absent.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'evaluate' shell command.
 */
public final class ShellCommandEvaluate extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String name = getStatementArgument(statement, 1, "missing_name", app);
    app.doExecuteScriptVariable(name);
  }

}
