package net.brirodor.util;

import java.util.regex.PatternSyntaxException;

/**
 * Thrown when a {@link RegularExpression} cannot be compiled; the cause is the
 * {@link PatternSyntaxException} with the parser's message.
 */
public class RegularExpressionException extends Exception
{
    private static final long serialVersionUID = -4236650178245376910L;

    /**
     * @param pPattern the pattern that failed
     * @param pCause the parser's error
     */
    public RegularExpressionException(String pPattern, PatternSyntaxException pCause)
    {
        // Quotes make leading or trailing blanks in the pattern visible; the error position stays
        // in the cause.
        super("invalid regular expression: '" + pPattern + "'", pCause);
    }
}
