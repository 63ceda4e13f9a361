package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/** Command to switch verbose output on or off, or to show its state.
*/
public final class ShellCommandVerbose extends ShellCommandBaseSimple {
  public void execute(String stmt, ShellApplication app) {
      String verb_str = getStatementArgument(stmt, 1);
      if (verb_str != null) {
          // Any argument sets the flag, and without one the current state is printed.
          app.setVerbose(getBoolean(verb_str));
      } else {
          app.printMessage(getClass(),app.isVerbose() ? "verbose_is_on" : "verbose_is_off");
      }
  }
}
