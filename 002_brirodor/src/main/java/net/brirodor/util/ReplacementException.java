package net.brirodor.util;

/**
 * Thrown when a variable reference in a text cannot be replaced, for example because the variable
 * is missing, its value is invalid or references are nested in a loop.
 */
public class ReplacementException extends Exception
{
    private static final long serialVersionUID = 7924360114395372806L;

    /**
     * Only a message is kept; the name of the failing variable travels inside it.
     */
    public ReplacementException(String pMessage)
    {
        super(pMessage);
    }
}
