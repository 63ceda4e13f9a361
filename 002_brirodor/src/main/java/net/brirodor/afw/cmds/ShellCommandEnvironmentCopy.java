/*
 * Copies Java system properties into shell variables of the same name, either every property or
 * only those whose names start with a prefix, and reports each copy in verbose mode.
 */
package net.brirodor.afw.cmds;

import java.util.Enumeration;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

/**
 * Shell command that copies system properties into variables.
 */
public final class ShellCommandEnvironmentCopy extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String prefix = getStatementArgument(statement, 1);
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    
    ReplacementMapper replacements = app.getVariableReplacer();
    
    // The enumeration is not sorted, so variables are created in whatever order it yields them.
    Enumeration keys = System.getProperties().propertyNames();
    
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      
      if (prefix == null || key.startsWith(prefix)) {
        String value = System.getProperty(key);
        replacements.setVariable(key, value);
        
        app.printVerboseMessage(getClass(), "copied_property", key);
      } // END if
    } // END while
  }

}
