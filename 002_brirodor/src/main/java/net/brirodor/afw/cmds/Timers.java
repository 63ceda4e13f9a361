package net.brirodor.afw.cmds;

import net.brirodor.util.TimeInterval;

/**
 * The stop watch shared by the measure time commands: start sets it going, lap reports the time
 * since the previous lap (or the start), stop reports the time since the start and halts it.
 */
public final class Timers {

  private static final Timers INSTANCE = new Timers();

  private long startTime;
  private long lapTime;
  private boolean stopped;
  private long stopTime;

  /**
   * The stop watch runs from its creation until the first start.
   */
  private Timers() {
    startTime = System.currentTimeMillis();
    lapTime = startTime;
  }

  /**
   * Gets the stop watch of the shell.
   */
  public static Timers get() {
    return INSTANCE;
  }

  /**
   * Starts (or restarts) the measurement.
   * @return
   *  the empty interval at the start time
   */
  public synchronized TimeInterval start() {
    startTime = System.currentTimeMillis();
    lapTime = startTime;
    stopped = false;
    return new TimeInterval(startTime, startTime);
  }

  /**
   * Ends the current lap and begins the next one.
   * @return
   *  the interval from the end of the previous lap (or the start) to now, or to the stop time once
   *  stopped
   */
  public synchronized TimeInterval lap() {
    // Once stopped, a lap ends at the stop time, so every lap after the first one that follows
    // stop is empty.
    long end = stopped ? stopTime : System.currentTimeMillis();
    TimeInterval lap = new TimeInterval(lapTime, end);
    // The next lap starts where this one ended, so the laps add up to the time since start without
    // gaps.
    lapTime = end;
    return lap;
  }

  /**
   * Stops the measurement; stopping again keeps the first stop time.
   * @return
   *  the interval from the start to the stop time
   */
  public synchronized TimeInterval stop() {
    if (!stopped) {
      // Only the first stop reads the clock, so repeated stops return the same interval until
      // start is called again.
      stopTime = System.currentTimeMillis();
      stopped = true;
    }
    return new TimeInterval(startTime, stopTime);
  }

}
