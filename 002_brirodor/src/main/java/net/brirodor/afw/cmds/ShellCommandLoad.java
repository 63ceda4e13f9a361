/*
 * Loads shell variables from the file named by the argument, which getStatementArgumentExpanded
 * obtains, unquote cleans and getPathArgumentString resolves.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'load' shell command.
 */
public final class ShellCommandLoad extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String filename = unquote(getStatementArgumentExpanded(statement, "missing_filename", app));
    
    app.loadVariables(getPathArgumentString(filename));
  }

}
