package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.util.Logger;

/**
 * Shell command that sets the level of a logger.
 */
public final class ShellCommandLogLevel extends ShellCommandLogBase {

  public ShellCommandLogLevel() {
  }

  public void execute(String statement, ShellApplication app) throws Exception {
    // Argument 1 is the level and argument 2 the optional logger name, so the logger is resolved
    // first to convert the level.
    Logger lgr = getLogger(getStatementArgument(statement, 2), app);

    lgr.setLevel(getLoggerLevelFor(getStatementArgument(statement, 1, "missing_level", app), lgr, app));
  }

} // END class

// END ShellCommandLogLevel.java
