/*
 * Provides shared helpers for log commands: one maps a logger name to a Logger, and the other maps
 * a level word to that logger's numeric level.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.Logger;

/**
 * Abstract base class for various log-related shell commands.
 */
public abstract class ShellCommandLogBase extends ShellCommandBaseSimple {

  /**
   * Creates a new ShellCommandLogBase instance.
   */
  protected ShellCommandLogBase() {
  }

  /**
   * A null or blank name, or 'shell', gives the ShellApplication logger, and 'app' gives the
   * logger of the running application's class; both keywords are case-insensitive. Any other name
   * is looked up after trimming.
   */
  protected Logger getLogger(String name, ShellApplication app) {
    if (name != null)
      name = name.trim();

    if (name == null || name.length() == 0)
      return Logger.getLogger(ShellApplication.class);

    if ("shell".equalsIgnoreCase(name))
      return Logger.getLogger(ShellApplication.class);
    
    if ("app".equalsIgnoreCase(name))
      return Logger.getLogger(app.getClass());
    
    return Logger.getLogger(name);
  }

  /**
   * Level words are matched case-insensitively, and 'off' maps to the logger's none level. An
   * unknown word throws an exception carrying the localized 'invalid_level' message.
   */
  protected int getLoggerLevelFor(String name, Logger logger, ShellApplication app) throws Exception {
    if ("all".equalsIgnoreCase(name))
      return logger.getAllLevel();
    else if ("debug".equalsIgnoreCase(name))
      return logger.getDebugLevel();
    else if ("info".equalsIgnoreCase(name))
      return logger.getInfoLevel();
    else if ("warn".equalsIgnoreCase(name))
      return logger.getWarnLevel();
    else if ("error".equalsIgnoreCase(name))
      return logger.getErrorLevel();
    else if ("fatal".equalsIgnoreCase(name))
      return logger.getFatalLevel();
    else if ("off".equalsIgnoreCase(name))
      return logger.getNoneLevel();
    else
      throw new Exception(app.getMessage(ShellCommandLogBase.class, "invalid_level", name));
  }

} // END class

// END ShellCommandLogBase.java
