/*
 * Prints variables from the application's replacer in the order getSortedVariableNames returns,
 * optionally only those whose names start with a given prefix. Headers and blank lines are
 * verbose-only output. The name = value lines always print, with names padded to one width.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

/**
 *  Lists all variables defined in this script at this point.
 */
 public final class ShellCommandVariables extends ShellCommandBaseSimple {
       @Override
       public void execute(String stmt, ShellApplication app) throws Exception {
           String key = getStatementArgument(stmt, 1);
           // An empty prefix is treated the same as no filter.
           if (key != null && key.length() == 0) {
               key = null;
           }
           if (key == null) {
               app.printVerboseMessage(getClass(), "available_variables");
           } else {
               app.printVerboseMessage(getClass(), "available_variables_starting_with", key);
           }
           app.printVerbose("");
           ReplacementMapper rmap = app.getVariableReplacer();
           String[] keys = rmap.getSortedVariableNames();
           StringBuilder fill_buf = new StringBuilder();
           // The first pass nulls out non-matching names in the returned array and grows fill_buf
           // to the length of the longest remaining name.
           for (int p = 0; p < keys.length; p++) {
               String k = keys[p];
               if (key != null && !k.startsWith(key)) {
                   keys[p] = null;
               } else {
                   while (k.length() > fill_buf.length()) {
                       fill_buf.append(" ");
                   }
               }
           }
           for (int p = 0; p < keys.length; p++) {
               String k = keys[p];
               if (k != null) {
                   // For names a and abc, fill_buf holds three spaces, so a gets two and abc none,
                   // which lines up the equals signs.
                   app.print("  " + k + fill_buf.substring(k.length()) + " = " + rmap.getVariable(k));
               }
           }
           app.printVerbose("");
       }
 }
