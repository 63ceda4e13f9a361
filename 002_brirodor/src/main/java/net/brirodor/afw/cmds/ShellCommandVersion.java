/*
 * Prints the program version through the application and ignores the statement text.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/** Command to display program version.
*/
public final class ShellCommandVersion extends ShellCommandBaseSimple {
  public void execute(String stmt, ShellApplication app) {
    app.printProgramVersion();
  }
}
