/*
 * Lists configuration items as aligned 'name = value' lines, either all of them or only those
 * whose names start with a prefix. The first pass finds the longest matching name and sets
 * non-matching entries to null. The second pass prints the remaining entries, padding each name to
 * that width.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;

/**
 * Implements the 'config' shell command.
 */
public final class ShellCommandConfig extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String prefix = getStatementArgument(statement, 1);
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    
    if (prefix == null)
      app.printVerboseMessage(getClass(), "available_items");
    else
      app.printVerboseMessage(getClass(), "available_items_starting_with", prefix);
    app.printVerbose("");
    
    ConfigData data = app.getConfigData();
    String[] keys = data.getSortedItemNames();
    
    StringBuilder indent = new StringBuilder();
    
    for (int i = 0 ; i < keys.length ; i++) {
      String key = keys[i];
      
      if (prefix == null || key.startsWith(prefix)) {
        // Grows the shared padding to the length of the longest matching key. For example, keys
        // 'a' and 'port' give four spaces, so 'a' is printed followed by three spaces.
        while (key.length() > indent.length())
          indent.append(" ");
      } else {
        keys[i] = null;
      } // END if
    } // END for
    
    for (int i = 0 ; i < keys.length ; i++) {
      String key = keys[i];
      if (key == null)
        continue;
      
      ConfigItem item = data.getItem(key);
      app.print("  " + key + indent.substring(key.length()) + " = " + item.getCoreTypeValue().format());
    } // END for
    
    app.printVerbose("");
  }

}
