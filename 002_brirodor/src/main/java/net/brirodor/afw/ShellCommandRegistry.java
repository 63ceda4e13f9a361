/*
 * Read-only mapping from command class names to each command's name and alias set.
 */
package net.brirodor.afw;

import net.brirodor.util.ReadOnlySet;

public interface ShellCommandRegistry
{

  ReadOnlySet<String> getShellCommandClassNames ();

  String getShellCommandName (String psShellCommandClassName);

  ReadOnlySet<String> getShellCommandAliases (String psShellCommandClassName);

}
