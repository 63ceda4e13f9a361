package net.brirodor.util;

/**
 * Thrown when a signal handler cannot be installed, e.g. because the platform does not know the
 * signal.
 */
public class SignalHandlerException extends Exception
{
    private static final long serialVersionUID = -3350612187429409931L;

    /**
     * @param message the description of the failure
     * @param cause the underlying failure
     */
    public SignalHandlerException(final String message, final Throwable cause)
    {
        // The cause keeps the platform's failure, such as the IllegalArgumentException for an
        // unknown signal.
        super(message, cause);
    }
}
