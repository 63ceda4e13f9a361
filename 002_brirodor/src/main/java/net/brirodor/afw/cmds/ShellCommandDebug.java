/*
 * Turns the application's debug flag on or off when given an argument, and reports its current
 * state when called with none.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'debug' shell command.
 */
public final class ShellCommandDebug extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) {
    String arg = getStatementArgument(statement, 1);
    
    if (arg != null) {
      // The inherited getBoolean helper converts the argument text to a flag.
      boolean val = getBoolean(arg);

      app.setDebug(val);
    } else {
      boolean debug = app.isDebug();

      if (debug)
        app.printMessage(getClass(), "debug_is_on");
      else
        app.printMessage(getClass(), "debug_is_off");
    }
  }

}
