package net.brirodor.util;

/**
 * Thrown when a text or data does not have the format expected, for example a malformed version
 * string.
 */
public class IllegalFormatException extends RuntimeException
{
    /**
     * A fixed serial version keeps the serialized form stable across builds of this class.
     */
    private static final long serialVersionUID = -3116452290218745316L;

    public IllegalFormatException(String pMessage)
    {
        super(pMessage);
    }

    public IllegalFormatException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
}
