/*
 * Asks the application to print help for the command named by the first argument, which is null
 * when none is given.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'help' shell command.
 */
public final class ShellCommandHelp extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) {
    String cmdName = getStatementArgument(statement, 1);

    app.printShellCommandHelp(cmdName);
  }

}
