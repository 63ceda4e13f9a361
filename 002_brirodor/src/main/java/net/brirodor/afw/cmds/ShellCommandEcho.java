/*
 * Prints its argument after unquoting and variable expansion, or prints an empty line when no
 * argument is given.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'echo' shell command.
 */
public final class ShellCommandEcho extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String text = unquote(getStatementArgument(statement));

    // Unquoting runs before expansion, so quotes that come from variable values are kept.
    if (text != null)
      app.print(app.expandVariables(text));
    else
      app.print("");
  }

}
