package net.brirodor.util;

/**
 * Registration of {@link ProgressAbortProvider}s.
 */
public interface ProgressAbortHandler
{
    /**
     * @param pProvider provider to add
     */
    void addProgressAbortProvider(ProgressAbortProvider pProvider);

    /**
     * @param pProvider provider to remove
     */
    void removeProgressAbortProvider(ProgressAbortProvider pProvider);
}
