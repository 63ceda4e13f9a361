/*
 * Sets the shell prompt from the unquoted first argument, or prints the current prompt when no
 * argument is given.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'prompt' shell command.
 */
public final class ShellCommandPrompt extends ShellCommandBaseSimple {

  public ShellCommandPrompt() {
  }

  public void execute(String statement, ShellApplication app) throws Exception {
    // The text is unquoted but not variable-expanded before it is stored.
    String arg = unquote(getStatementArgument(statement, 1));
    
    if (arg == null) {
      app.printMessage(getClass(), "prompt_is", app.getPrompt());
    } else {
      app.printVerboseMessage(getClass(), "setting_prompt", arg);
      app.setPrompt(arg);
    }
  }

} // END class

// END ShellCommandPrompt.java
