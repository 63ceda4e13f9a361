package net.brirodor.util;

/**
 * Registration of {@link ProgressListener}s.
 */
public interface ProgressHandler
{
    /**
     * @param pListener listener to add
     */
    void addProgressListener(ProgressListener pListener);

    /**
     * @param pListener listener to remove
     */
    void removeProgressListener(ProgressListener pListener);
}
