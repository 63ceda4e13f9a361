package net.brirodor.util;

/**
 * Thrown when a text does not follow the syntax expected of it.
 */
public class SyntaxException extends Exception
{
    /**
     * Fixed so that serialized instances stay readable by later builds of this class.
     */
    private static final long serialVersionUID = 7346127783532519045L;

    /**
     * @param pMessage what is wrong
     */
    public SyntaxException(String pMessage)
    {
        super(pMessage);
    }
}
