/*
 * Prints the application's license text by delegating to printLicense; the statement's arguments
 * are ignored.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'license' shell command.
 */
public final class ShellCommandLicense extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    app.printLicense();
  }

}
