package net.brirodor.util;

/**
 * The side of a progress helper that a running process uses: it reports its progress and asks
 * whether it should stop.
 */
public interface ProgressProcessImpl
{
    /**
     * Passes the event to every registered {@link ProgressListener}.
     *
     * @param pEvent the current progress
     */
    void notifyProgressOccurred(ProgressEvent pEvent);

    /**
     * @return <code>true</code> if any registered {@link ProgressAbortProvider} asks to abort
     */
    boolean isAbortRequested();
}
