package net.brirodor.util;

/**
 * A job run by a timer.
 */
public interface TimerJob
{
    /**
     * Runs the job.
     *
     * @throws TimerException if the job failed
     */
    void execute() throws TimerException;

    /**
     * Deals with an error of a run that could not be passed to the caller.
     *
     * @param pException the error
     */
    void handleException(TimerException pException);
}
