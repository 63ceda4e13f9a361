/*
 * Sets a named shell variable in the application's variable replacer, and reports the name when
 * verbose output is on.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

/**
 * Implements the 'assign' shell command.
 */
public final class ShellCommandAssign extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String name = getStatementArgument(statement, 1, "missing_name", app);
    // The value is everything from the third word onward: it is unquoted first, then variables are
    // expanded, then new-line escapes are expanded.
    String value = expandNewLines(app.expandVariables(unquote(getRestOfStatement(statement, 2))));

    app.printVerboseMessage(getClass(), "setting_variable", name);

    ReplacementMapper replacements = app.getVariableReplacer();
    replacements.setVariable(name, value);
  }

}
