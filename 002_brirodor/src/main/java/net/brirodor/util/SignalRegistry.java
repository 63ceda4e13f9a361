package net.brirodor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs {@link SignalHandler}s for operating system signals. Each handler is chained to the
 * handler installed before it for the same signal.
 * <p>This class declares no anonymous or switch-generated classes: the name
 * {@code SignalRegistry$1} is taken by a class of its own.
 */
public final class SignalRegistry
{
    private static final Logger log = Logger.getLogger(SignalRegistry.class);

    /** @return the singleton instance */
    public static SignalRegistry getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Installs a handler for a signal.
     *
     * @param signal the signal to handle
     * @param handler the handler to call
     * @throws SignalHandlerException if the platform does not support the signal
     */
    private synchronized void install(final Signal signal, final SignalHandler handler)
        throws SignalHandlerException
    {
        // Synchronized because interceptors is a plain ArrayList shared by all callers.
        try
        {
            // The interceptor registers itself with the platform; it is kept so that it stays
            // reachable for the lifetime of the registry.
            this.interceptors.add(new SignalInterceptor(signal, handler));
        }
        catch (IllegalArgumentException ex)
        {
            // The interceptor's IllegalArgumentException becomes a checked exception that names
            // the signal.
            throw new SignalHandlerException("cannot install handler for signal " + signal, ex);
        }
    }

    /**
     * Installs a handler for a signal, logging instead of throwing when that fails.
     *
     * @param signal the signal to handle
     * @param handler the handler to call
     * @return {@code true} if the handler was installed
     */
    public boolean installSilently(final Signal signal, final SignalHandler handler)
    {
        try
        {
            install(signal, handler);
            return true;
        }
        catch (SignalHandlerException ex)
        {
            // Only logged as a warning, so the program goes on without the handler; the return
            // value tells the caller.
            log.warn("signal handler not installed: " + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Private: the holder's instance is the only one.
     */
    private SignalRegistry()
    {
    }

    private final List<SignalInterceptor> interceptors = new ArrayList<SignalInterceptor>();

    /** Initialization-on-demand holder of the singleton. */
    private static final class InstanceHolder
    {
        /**
         * Created on the first getInstance call; class initialization makes this thread-safe
         * without locking.
         */
        static final SignalRegistry INSTANCE = new SignalRegistry();
    }
}
