package net.brirodor.util;

/**
 * This class allows to retrieve a unique thread id.
 */
public final class ThreadId
    {
    private ThreadId()
        {
        // utility class
        }
    
    
    /**
     * @return a unique id of the current thread.
     */
    public static int getCurrentThreadId()
        {
        // The id comes from a thread-local generator, so repeated calls on the same thread keep
        // returning the same value.
        return generator.getThreadId();
        }
    
    public static int getMaxUsedThreadId()
        {
        // Read without synchronization, so another thread may briefly see an older value.
        return maxUsedThreadId;
        }

    /**
     * Hands out the next unused thread id.
     */
    static synchronized int nextThreadId()
        {
        // Synchronized so that two threads never receive the same id; ids start at 1.
        ++maxUsedThreadId;
        return maxUsedThreadId;
        }
        
    private static int maxUsedThreadId;

    /**
     * Thread-local generator. 
     */
    private static ThreadIdLocal generator = new ThreadIdLocal();
    } // class
