package net.brirodor.util;

/**
 * Thrown when a version found differs from the one required.
 */
public class VersionMismatchException extends RuntimeException
{
    /**
     * Fixed id keeps serialized instances compatible; the class is unchecked, so callers need not
     * declare it.
     */
    private static final long serialVersionUID = 4607310127633187523L;

    public VersionMismatchException(String pMessage)
    {
        super(pMessage);
    }

    public VersionMismatchException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
}
