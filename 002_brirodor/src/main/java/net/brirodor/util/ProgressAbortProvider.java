package net.brirodor.util;

/**
 * Asked by a running {@link ProgressProcess} whether it should stop.
 */
public interface ProgressAbortProvider
{
    /**
     * @return <code>true</code> if the process should be aborted
     */
    boolean isAbortRequested();
}
