package net.brirodor.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts file names matching a regular expression or a wildcard pattern ('*' for any run of
 * characters, '?' for one); without a pattern every name is accepted.
 */
public class GenericFilenameFilter implements FilenameFilter
{
    /** the expression a name must match as a whole, <code>null</code> to accept all */
    private final RegularExpression expression;
    /** <code>true</code> to match the full path instead of the name */
    private final boolean applyToFullPath;

    /**
     * Creates a filter that accepts every name.
     */
    public GenericFilenameFilter()
    {
        expression = null;
        applyToFullPath = false;
    }

    /**
     * @param pExpression expression a name must match as a whole
     * @param pbApplyToFullPath <code>true</code> to match the absolute path instead of the name
     */
    public GenericFilenameFilter(RegularExpression pExpression, boolean pbApplyToFullPath)
    {
        expression = ArgumentTool.nonNullArgument(pExpression, "pExpression");
        applyToFullPath = pbApplyToFullPath;
    }

    /**
     * @param pWildcard pattern a name must match, with '*' and '?' as wildcards
     * @param pbIgnoreCase <code>true</code> to match without regard to case
     */
    public GenericFilenameFilter(String pWildcard, boolean pbIgnoreCase)
    {
        ArgumentTool.nonNullArgument(pWildcard, "pWildcard");
        // Literal runs are quoted, so characters such as '.' or '[' match themselves. For example,
        // "*.txt" gives ".*" followed by ".txt" quoted.
        final StringBuilder regex = new StringBuilder();
        final StringBuilder literal = new StringBuilder();
        for (char c : pWildcard.toCharArray())
        {
            if (c == '*' || c == '?')
            {
                // The pending literal is flushed before each wildcard, so the wildcards themselves
                // stay unquoted.
                if (literal.length() > 0)
                {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            }
            else
            {
                literal.append(c);
            }
        }
        // A pattern ending in literal text still has its last run quoted here.
        if (literal.length() > 0)
        {
            regex.append(Pattern.quote(literal.toString()));
        }
        try
        {
            expression = new RegularExpression(regex.toString(), pbIgnoreCase);
        }
        catch (RegularExpressionException e)
        {
            // Every literal part is quoted, so the expression is always valid.
            throw new IllegalStateException(e);
        }
        applyToFullPath = false;
    }

    /**
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public boolean accept(File pDir, String pName)
    {
        // Only the no-argument constructor leaves the expression null.
        if (expression == null)
        {
            return true;
        }
        // getAbsolutePath() resolves a relative directory against the working directory, so the
        // match can change with it.
        return expression.isMatch(applyToFullPath ? new File(pDir, pName).getAbsolutePath() : pName);
    }
}
