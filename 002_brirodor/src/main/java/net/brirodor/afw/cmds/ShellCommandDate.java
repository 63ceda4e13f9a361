/*
 * Prints the current date or time. A given argument is used as a SimpleDateFormat pattern after
 * variable expansion. Without one, the command name selects the locale's default date, time or
 * date-time format.
 */
package net.brirodor.afw.cmds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'date', 'time', and 'timestamp' shell commands.
 */
public final class ShellCommandDate extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String formatText = unquote(getStatementArgument(statement));
    
    Date date = new Date();
    String text = null;
    
    if (formatText != null) {
      SimpleDateFormat format = new SimpleDateFormat(app.expandVariables(formatText));
      text = format.format(date);
    } else {
      // The name is matched case-insensitively; any other name leaves the text null.
      String cmd = getCommandName(statement);
      
      if ("date".equalsIgnoreCase(cmd))
        text = DateFormat.getDateInstance().format(date);
      else if ("time".equalsIgnoreCase(cmd))
        text = DateFormat.getTimeInstance().format(date);
      else if ("timestamp".equalsIgnoreCase(cmd))
        text = DateFormat.getDateTimeInstance().format(date);
    } // END if
    
    // Falls back to Date.toString when no format was applied or the pattern produced empty output.
    if (text != null && text.length() > 0)
      app.print(text);
    else
      app.print("" + date);    
  }

}
