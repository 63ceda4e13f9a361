/*
 * Lists Java system properties as sorted, aligned 'name = value' lines, either all of them or only
 * those whose names start with a prefix. The first pass sizes a padding buffer to the longest
 * matching name and sets the other entries to null. The second pass prints each remaining name
 * padded to that width.
 */
package net.brirodor.afw.cmds;

import java.util.Arrays;
import java.util.Properties;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'environment' shell command.
 */
public final class ShellCommandEnvironment extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String prefix = getStatementArgument(statement, 1);
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    
    if (prefix == null)
      app.printVerboseMessage(getClass(), "available_properties");
    else
      app.printVerboseMessage(getClass(), "available_properties_starting_with", prefix);
    app.printVerbose("");
    
    Properties props = System.getProperties();
    // The keys are copied into an array and sorted, so the listing appears in natural String
    // order.
    String[] names = new String[props.size()];
    props.keySet().toArray(names);
    Arrays.sort(names);
    
    StringBuilder indent = new StringBuilder();

    for (int i = 0 ; i < names.length ; i++) {
      String key = names[i];
      
      if (prefix == null || key.startsWith(prefix)) {
        while (key.length() > indent.length())
          indent.append(" ");
      } else {
        // A null entry marks a name that was filtered out, and the printing loop skips it.
        names[i] = null;
      } // END if
    } // END for

    for (int i = 0 ; i < names.length ; i++) {
      String key = names[i];
      if (key == null)
        continue;
      
      String value = props.getProperty(key);
      // The padding is the buffer minus this key's length, so every '=' lines up in the same
      // column.
      app.print("  " + key + indent.substring(key.length()) + " = " + value);
    } // END for
    
    app.printVerbose("");
  }

}
