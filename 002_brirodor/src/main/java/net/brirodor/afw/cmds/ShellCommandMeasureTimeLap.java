package net.brirodor.afw.cmds;

import net.brirodor.util.TimeIntervalInfo;

/**
 * Shell command that reports a lap of the time measurement.
 */
public final class ShellCommandMeasureTimeLap extends ShellCommandMeasureTimeBase {

  /**
   * Creates a new ShellCommandMeasureTimeLap instance.
   */
  public ShellCommandMeasureTimeLap() {
    // The default output shows just the lap duration through the variables the base class sets
    // temporarily.
    super("${ShellCommandMeasureTimeLap.duration}", "ShellCommandMeasureTimeLap");
  }

  @Override
  protected final TimeIntervalInfo getRelevantInterval() {
    return (TimeIntervalInfo) Timers.get().lap();
  }

} // END class

// END ShellCommandMeasureTimeLap.java
