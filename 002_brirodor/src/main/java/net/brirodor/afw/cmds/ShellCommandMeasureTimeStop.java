package net.brirodor.afw.cmds;

import net.brirodor.util.TimeIntervalInfo;

/**
 * Shell command that stops the time measurement.
 */
public final class ShellCommandMeasureTimeStop extends ShellCommandMeasureTimeBase {

  /**
   * Creates a new ShellCommandMeasureTimeStop instance.
   */
  public ShellCommandMeasureTimeStop() {
    // The default output shows just the total duration.
    super("${ShellCommandMeasureTimeStop.duration}", "ShellCommandMeasureTimeStop");
  }

  @Override
  protected final TimeIntervalInfo getRelevantInterval() {
    return (TimeIntervalInfo) Timers.get().stop();
  }

} // END class

// END ShellCommandMeasureTimeStop.java
