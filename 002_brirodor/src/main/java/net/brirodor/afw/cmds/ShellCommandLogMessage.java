package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.util.Logger;

/**
 * Shell command that writes a message to a logger.
 */
public final class ShellCommandLogMessage extends ShellCommandLogBase {

  public ShellCommandLogMessage() {
  }

  public void execute(String statement, ShellApplication app) throws Exception {
    // Unlike log-level, the logger name is required here; the message is everything from argument
    // 3 on.
    Logger lgr = getLogger(getStatementArgument(statement, 2, "missing_logger", app), app);

    lgr.log(
      getLoggerLevelFor(getStatementArgument(statement, 1, "missing_level", app), lgr, app),
      getRestOfStatement(statement, 3));
  }

} // END class

// END ShellCommandLogMessage.java
