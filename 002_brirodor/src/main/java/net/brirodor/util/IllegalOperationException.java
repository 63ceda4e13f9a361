package net.brirodor.util;

/**
 * Thrown when an operation may not be called in the current state or context.
 */
public class IllegalOperationException extends RuntimeException
{
    /**
     * A fixed serial version keeps the serialized form stable.
     */
    private static final long serialVersionUID = 2243190571364529870L;

    public IllegalOperationException(String pMessage)
    {
        super(pMessage);
    }
}
