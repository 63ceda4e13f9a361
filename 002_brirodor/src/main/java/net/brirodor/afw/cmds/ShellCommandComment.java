package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseComplex;

/**
 * Implements the comment shell command.
 */
public final class ShellCommandComment extends ShellCommandBaseComplex {

  /**
   * Comment statements are accepted and ignored, so they produce no output and no error.
   */
  public void execute(String statement, ShellApplication app) {
    // Do nothing...
  }

}
