package net.brirodor.util;

/**
 * A process that reports its progress to listeners and can be aborted.
 */
public interface ProgressProcess extends ProgressHandler, ProgressAbortHandler
{
    /**
     * Runs the process.
     */
    void execute();

    /**
     * Asks the process to stop.
     */
    void requestAbort();

    /**
     * @return <code>true</code> if the last run was aborted
     */
    boolean isAborted();

    /**
     * @return <code>true</code> if the last run did not fail
     */
    boolean isSuccess();
}
