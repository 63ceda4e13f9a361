package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Echo shell command that expands new-line escapes in its text.
 */
public final class ShellCommandEchoMulti extends ShellCommandBaseSimple {

  /**
   * Like echo, but new-line escapes are expanded after variables, so variable values may also
   * contain them.
   */
  public void execute(String statement, ShellApplication app) throws Exception {
    String text = unquote(getStatementArgument(statement));

    if (text != null)
      app.print(expandNewLines(app.expandVariables(text)));
    else
      app.print("");
  }

}
