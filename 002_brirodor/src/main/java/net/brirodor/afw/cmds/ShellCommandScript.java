/*
 * Runs the script file named by the argument, which getStatementArgumentExpanded obtains, unquote
 * cleans and getPathArgumentString resolves before it is passed to doExecuteScriptFileExc.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'script' shell command.
 */
public final class ShellCommandScript extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String filename = unquote(getStatementArgumentExpanded(statement, "missing_filename", app));
    
    app.doExecuteScriptFileExc(getPathArgumentString(filename));
  }

}
