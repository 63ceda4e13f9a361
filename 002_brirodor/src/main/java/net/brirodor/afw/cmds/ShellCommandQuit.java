/*
 * Asks the application to quit by setting its quit-requested flag; the statement is ignored.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'quit' shell command.
 */
public final class ShellCommandQuit extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) {
    app.setQuitRequested(true);
  }

}
