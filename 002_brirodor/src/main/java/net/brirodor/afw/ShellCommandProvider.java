/*
 * Supplies the command registry and creates commands from class names.
 */
package net.brirodor.afw;

public interface ShellCommandProvider
{

  ShellCommandRegistry getCommandRegistry ();

  ShellCommand createShellCommand (String psShellCommandClassName);

}
