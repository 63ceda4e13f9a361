/*
 * Pauses script processing for a number of milliseconds taken from the first statement argument
 * after variable expansion. When the optional second argument expands to true (any case), or the
 * application is verbose, a countdown is redrawn on standard output during the wait. Otherwise the
 * whole wait is a single sleep.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.TimeInterval;

/** Command to pause script processing for a specified time period.
*/
public final class ShellCommandSleep extends ShellCommandBaseSimple {
    public void execute(String stmt, ShellApplication app) throws Exception {
        String ms_str = getStatementArgumentExpanded(stmt, 1, "missing_time", app);
        // Non-numeric text makes Long.parseLong throw NumberFormatException, which passes out of
        // execute to the caller.
        long ms = Long.parseLong(ms_str);
        ms = ArgumentTool.nonNegativeValue(ms);

        // A zero delay skips the second argument and prints nothing.
        if (ms > 0) {
            String verb_str = getStatementArgument(stmt, 2);
            boolean show_count = (verb_str != null) ? "true".equalsIgnoreCase(app.expandVariables(verb_str)) : false;
            if (show_count || app.isVerbose()) {
                   boolean do_delete = false;
                   long thld = System.currentTimeMillis() + ms;
                   long ms_left = thld - System.currentTimeMillis();
                   while (ms_left > 0) {
                       if (do_delete) {
                           System.out.print("\r            \r");
                       } else {
                           do_delete = true;
                       }
                       System.out.print(TimeInterval.formatDuration(ms_left, "HH:mm:ss.SSS"));
                       // Each pass sleeps at most 300 ms so the countdown refreshes; a 1000 ms
                       // wait shows roughly 1000, 700, 400 and 100 ms left.
                       long sleep_inter = (ms_left > 300) ? 300 : ms_left;
                       try {
                             Thread.sleep(sleep_inter);
                       } catch (InterruptedException ee) {
                             // ignore
                       }
                      // Remaining time is recomputed from the clock, so an interrupted sleep does
                      // not shorten the wait.
                      ms_left = thld - System.currentTimeMillis();
                   }
                   if (do_delete) {
                      System.out.print("\r            \r");
                   }
            } else {
                try {
                    // An interrupt here ends the wait early.
                    Thread.sleep(ms);
                } catch (InterruptedException ee) {
                        // ignore
                }
            }
        }
    }
}
