/*
 * Copies configuration items into shell variables of the same name, using each item's formatted
 * core value as text. It copies every item, or only those whose names start with a prefix.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;
import net.brirodor.util.ReplacementMapper;

/**
 * Shell command that copies config items into variables.
 */
public final class ShellCommandConfigCopy extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String prefix = getStatementArgument(statement, 1);
    // An empty prefix counts as no prefix, so every item is copied.
    if (prefix != null && prefix.length() == 0)
      prefix = null;
    
    ReplacementMapper replacements = app.getVariableReplacer();
    
    ConfigData data = app.getConfigData();
    String[] keys = data.getSortedItemNames();
    
    for (int i = 0 ; i < keys.length ; i++) {
      String key = keys[i];
      
      // Names are compared with startsWith, which is case-sensitive.
      if (prefix == null || key.startsWith(prefix)) {
        ConfigItem item = data.getItem(key);
        String value = item.getCoreTypeValue().format();
        
        replacements.setVariable(key, value);
        
        // Each copied key is reported only when verbose output is on.
        app.printVerboseMessage(getClass(), "copied_item", key);
      } // END if
    } // END for
  }

}
