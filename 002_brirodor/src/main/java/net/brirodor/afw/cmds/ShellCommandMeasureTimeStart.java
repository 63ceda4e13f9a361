package net.brirodor.afw.cmds;

import net.brirodor.util.TimeIntervalInfo;

/**
 * Shell command that starts the time measurement.
 */
public final class ShellCommandMeasureTimeStart extends ShellCommandMeasureTimeBase {

  /**
   * Creates a new ShellCommandMeasureTimeStart instance.
   */
  public ShellCommandMeasureTimeStart() {
    // Null defaults make start print nothing unless a format argument is given.
    super(null, null);
  }

  @Override
  protected final TimeIntervalInfo getRelevantInterval() {
    return (TimeIntervalInfo) Timers.get().start();
  }

} // END class

// END ShellCommandMeasureTimeStart.java
