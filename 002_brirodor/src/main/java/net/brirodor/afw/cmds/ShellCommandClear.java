/*
 * Removes shell variables from the variable replacer, either all of them or only those whose names
 * start with a given prefix, and reports each removal in verbose mode.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

/**
 * Implements the 'clear' shell command.
 */
public final class ShellCommandClear extends ShellCommandBaseSimple {
  
  public void execute(String statement, ShellApplication app) throws Exception {
    String prefix = getStatementArgument(statement, 1);
    // An empty prefix is treated like no prefix, so every variable is cleared.
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    
    ReplacementMapper replacements = app.getVariableReplacer();
    String[] names = replacements.getSortedVariableNames();
    
    for (int i = 0 ; i < names.length ; i++) {
      String key = names[i];
      
      // Prefix matching is case-sensitive, because startsWith compares characters exactly.
      if (prefix == null || key.startsWith(prefix)) {
        replacements.removeVariable(key);
        
        app.printVerboseMessage(getClass(), "cleared_variable", key);
      } // END if
    } // END for
  }

}
