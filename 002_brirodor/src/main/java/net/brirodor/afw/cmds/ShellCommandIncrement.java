/*
 * Adds an integer to a shell variable that holds a decimal number and stores the sum back as text;
 * the amount defaults to 1.
 */
package net.brirodor.afw.cmds;

import java.util.NoSuchElementException;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

/**
 * Implements the 'increment' shell command.
 */
public final class ShellCommandIncrement extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String name = getStatementArgument(statement, 1, "missing_name", app);
    String arg = unquote(getRestOfStatement(statement, 2));
    
    int value = 1;
    
    if (arg != null && arg.length() > 0)
      value = Integer.parseInt(arg);

    ReplacementMapper replacements = app.getVariableReplacer();

    try {
      int varValue = Integer.parseInt(replacements.getVariable(name));

      varValue += value;

      replacements.setVariable(name, Integer.toString(varValue));
    } catch (NoSuchElementException e) {
      throw new Exception(app.getMessage(getClass(), "no_such_variable", name));
    }
  }

}
