package net.brirodor.util;

/**
 * Hands each thread its own id from {@link ThreadId#nextThreadId()}, drawn on the thread's first
 * request.
 */
final class ThreadIdLocal extends ThreadLocal<Integer>
    {
    @Override
    protected Integer initialValue()
        {
        // Runs once per thread, so a thread keeps the id it drew first.
        return Integer.valueOf(ThreadId.nextThreadId());
        }

    /**
     * @return the id of the current thread
     */
    int getThreadId()
        {
        return get().intValue();
        }
    } // class
