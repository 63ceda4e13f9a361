package net.brirodor.util;

/**
 * Handles an operating system signal installed through the {@link SignalRegistry}.
 */
public interface SignalHandler
{
    /**
     * Handles the signal.
     *
     * @param signal the signal received
     * @return {@code true} to pass the signal on to the handler installed before,
     *         {@code false} to stop it here
     */
    boolean handle(Signal signal);
}
