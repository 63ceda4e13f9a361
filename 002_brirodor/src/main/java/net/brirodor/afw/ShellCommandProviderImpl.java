/*
 * Creates shell commands by resolving a class name to a Class and calling its no-argument
 * constructor, and hands out the registry fixed at construction. Load or instantiation failures
 * are logged and yield null instead of propagating. The static loadRegistry builds a registry from
 * a properties resource found next to a given class.
 */
package net.brirodor.afw;

import java.io.IOException;
import java.io.InputStream;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;

public class ShellCommandProviderImpl
  implements ShellCommandProvider
{

  private static final Logger LOG = Logger.getLogger(ShellCommandProviderImpl.class);

  private final ShellCommandRegistry registry;


  public ShellCommandProviderImpl (ShellCommandRegistry pRegistry)
  {
    registry = ArgumentTool.nonNullArgument(pRegistry, "pRegistry");
  }


  @Override
  public final ShellCommandRegistry getCommandRegistry ()
  {
    return registry;
  }

  @Override
  public ShellCommand createShellCommand (String psShellCommandClassName)
  {
    try
    {
      // Class.forName throws instead of returning null, so the null branch only matters when a
      // subclass's getShellCommandClass returns null.
      final Class loShellCommandClass = getShellCommandClass(psShellCommandClassName);
      if (loShellCommandClass != null)
        return (ShellCommand)loShellCommandClass.newInstance();
      else
        LOG.warn("cannot load shell command class: " + psShellCommandClassName);
    }
    catch (Exception e)
    {
      LOG.warn("cannot create shell command instance: " + e, e);
    }
    return null;
  }

  protected Class getShellCommandClass(String psShellCommandClassName)
    throws Exception
  {
    return Class.forName(psShellCommandClassName);
  }


  protected static ShellCommandRegistry loadRegistry (final Class pClass)
  {
    final ShellCommandRegistryImpl loRegistry = new ShellCommandRegistryImpl();

    // The resource is looked up relative to pClass's package; a missing or unreadable resource
    // still returns an empty registry, with a warning.
    final String lsResourceName = JavaTool.getPureClassName(pClass) + ".properties";
    final InputStream loRegistryInput = pClass.getResourceAsStream(lsResourceName);
    if (loRegistryInput != null)
    {
      try
      {
        loRegistry.registerShellCommands(loRegistryInput);
      }
      catch (IOException ioe)
      {
        LOG.warn("could not load shell command registry: " + ioe, ioe);
      }
    }
    else
    {
      LOG.warn("could not find shell command mapping resource: " + lsResourceName);
    }

    return loRegistry;
  }

}
