/*
 * Records commands in three structures keyed by class name: the set of registered class names,
 * each class's command name and its alias set. Commands come in directly or from properties whose
 * keys are class names and whose values read "name, alias, alias". The first registration of a
 * class wins; later ones are logged and ignored. Getters hand out the internal sets themselves, so
 * later registrations show through, and return null for an unregistered class.
 */
package net.brirodor.afw;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EnumerationIterator;
import net.brirodor.util.Logger;
import net.brirodor.util.ReadOnlySet;
import net.brirodor.util.ShieldableHashSet;
import net.brirodor.util.StringTokenizer;

public class ShellCommandRegistryImpl
  implements ShellCommandRegistry
{

  private static final Logger LOG = Logger.getLogger(ShellCommandRegistryImpl.class);

  private final ShieldableHashSet<String> shellCommandClassNames;
  private final HashMap<String, String> commandNames;
  private final HashMap<String, ShieldableHashSet<String>> commandAliases;


  public ShellCommandRegistryImpl ()
  {
    shellCommandClassNames = new ShieldableHashSet<>();
    commandNames = new HashMap<>();
    commandAliases = new HashMap<>();
  }


  @Override
  public final ReadOnlySet<String> getShellCommandClassNames ()
  {
    return shellCommandClassNames;
  }

  @Override
  public final String getShellCommandName (final String psShellCommandClassName)
  {
    return commandNames.get(psShellCommandClassName);
  }

  @Override
  public final ReadOnlySet<String> getShellCommandAliases (final String psShellCommandClassName)
  {
    return commandAliases.get(psShellCommandClassName);
  }


  public final void registerShellCommand (final String psShellCommandClassName, final String psShellCommandName, final String ... psAliases)
  {
    ArgumentTool.nonEmptyString(psShellCommandClassName, "pShellCommandClassName");
    ArgumentTool.nonEmptyString(psShellCommandName, "pShellCommandName");

    // Names are checked non-empty above and are thus never stored as null, so a null lookup means
    // the class is unregistered.
    if (commandNames.get(psShellCommandClassName) == null)
    {
      commandNames.put(psShellCommandClassName, psShellCommandName);

      shellCommandClassNames.add(psShellCommandClassName);

      final ShieldableHashSet<String> loAliases = new ShieldableHashSet<>();
      // A null or empty alias array gives an empty set; repeated aliases are kept once with a
      // warning, e.g. aliases "cp", "cp" give {cp}. Aliases shared with other classes are not
      // checked.
      if (psAliases != null && psAliases.length > 0)
      {
        for (final String lsAlias : psAliases)
        {
          if (!loAliases.contains(lsAlias))
            loAliases.add(lsAlias);
          else
            LOG.warn("ignoring double alias for shell command " + psShellCommandName + ": '" + lsAlias + "'");
        }
      }
      commandAliases.put(psShellCommandClassName, loAliases);
    }
    else
      LOG.warn("ignoring double registration for shell command " + psShellCommandClassName + " with name " + psShellCommandName);
  }

  public final void registerShellCommands (final Properties pShellCommands)
  {
    final Iterator loIter = EnumerationIterator.createUnchecked(pShellCommands.propertyNames());
    while (loIter.hasNext())
    {
      final String lsClassName = (String)loIter.next();
      final String lsCommandAndAliases = pShellCommands.getProperty(lsClassName);
      final StringTokenizer loTok = new StringTokenizer(lsCommandAndAliases, ",");
      // The first comma-separated part is the command name and the rest are aliases, each trimmed:
      // "copy, cp , c" gives copy with aliases cp and c.
      final String lsCommand = loTok.nextToken().trim();
      final ArrayList<String> loAliasesList = new ArrayList<>();
      while (loTok.hasMoreTokens())
        loAliasesList.add(loTok.nextToken().trim());
      final String[] lsAliases = new String[loAliasesList.size()];
      loAliasesList.toArray(lsAliases);

      registerShellCommand(lsClassName, lsCommand, lsAliases);
    }
  }

  public final void registerShellCommands (final InputStream pInput)
    throws IOException
  {
    try
    {
      final Properties loProps = new Properties();
      loProps.load(pInput);
      registerShellCommands(loProps);
    }
    finally
    {
      // The stream is closed even when loading fails, so callers must not reuse it.
      pInput.close();
    }
  }

}
