package net.brirodor.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression (syntax of {@link Pattern}) with the matching operations the
 * framework uses. Two instances are equal when pattern and case handling are.
 */
public final class RegularExpression
{
    private final Pattern pattern;

    /**
     * Compiles a case-sensitive expression.
     *
     * @param pPattern the expression
     * @throws RegularExpressionException if the expression is invalid
     */
    public RegularExpression(String pPattern) throws RegularExpressionException
    {
        this(pPattern, false);
    }

    /**
     * @param pPattern the expression
     * @param pbIgnoreCase <code>true</code> to match without regard to case
     * @throws RegularExpressionException if the expression is invalid
     */
    public RegularExpression(String pPattern, boolean pbIgnoreCase) throws RegularExpressionException
    {
        ArgumentTool.nonNullArgument(pPattern, "pPattern");
        try
        {
            // UNICODE_CASE is needed with CASE_INSENSITIVE so letters beyond US-ASCII fold as
            // well; flag 0 means case-sensitive.
            pattern = Pattern.compile(pPattern,
                pbIgnoreCase ? (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE) : 0);
        }
        catch (PatternSyntaxException e)
        {
            // The unchecked syntax error becomes a checked exception and stays attached as its
            // cause.
            throw new RegularExpressionException(pPattern, e);
        }
    }

    /**
     * @return the compiled pattern
     */
    public Pattern getPattern()
    {
        return pattern;
    }

    /**
     * @param pText text to test
     * @return <code>true</code> if the whole text matches
     */
    public boolean isMatch(CharSequence pText)
    {
        return pattern.matcher(pText).matches();
    }

    /**
     * @param pText text to search
     * @return <code>true</code> if a part of the text matches
     */
    public boolean isContainedIn(CharSequence pText)
    {
        return pattern.matcher(pText).find();
    }

    /**
     * @param pText text to search
     * @return the sections of all matches that do not overlap, from left to right
     */
    public StringSection[] findAllOccurrencesIn(CharSequence pText)
    {
        final ArrayList<StringSection> found = new ArrayList<StringSection>();
        final Matcher matcher = pattern.matcher(pText);
        while (matcher.find())
        {
            // After an empty match, find moves one position on, so patterns like "a*" still end
            // the loop.
            found.add(new StringSection(matcher.start(), matcher.end()));
        }
        return found.toArray(new StringSection[found.size()]);
    }

    /**
     * @param pText text to search
     * @param pnStart position where the search starts
     * @return the first match starting at or after the position, <code>null</code> if none
     */
    public StringSection findAfter(CharSequence pText, int pnStart)
    {
        final Matcher matcher = pattern.matcher(pText);
        // find(int) throws for a start beyond the text length, so such a start gives null instead;
        // a negative start is raised to 0.
        if (pnStart <= pText.length() && matcher.find(Math.max(pnStart, 0)))
        {
            return new StringSection(matcher.start(), matcher.end());
        }
        return null;
    }

    /**
     * @param pText text to search
     * @param pnEnd position the search goes back from
     * @param pbEndBefore <code>true</code> if the match must also end at or before the position,
     *        <code>false</code> if it only has to start before it
     * @return the match starting nearest before the position, <code>null</code> if none
     */
    public StringSection findBefore(CharSequence pText, int pnEnd, boolean pbEndBefore)
    {
        // The position is clamped to the text, e.g. pnEnd 50 on a 10-character text searches up to
        // 10.
        final int end = Math.max(0, Math.min(pnEnd, pText.length()));
        final Matcher matcher = pattern.matcher(pText);
        // The region only limits where a match may lie; anchors and look-arounds still see the
        // whole text.
        matcher.useTransparentBounds(true);
        matcher.useAnchoringBounds(false);
        StringSection last = null;
        // Every start position is tried, so the match starting last before the position wins
        // even where matches overlap.
        for (int from = 0; from < end; )
        {
            // With pbEndBefore the region stops at the position, so no match can reach past it;
            // otherwise the rest of the text is open.
            matcher.region(from, pbEndBefore ? end : pText.length());
            // A match starting at or after the position no longer counts, and later tries would
            // only start further right.
            if (!matcher.find() || matcher.start() >= end)
            {
                break;
            }
            last = new StringSection(matcher.start(), matcher.end());
            // Moving one past the start is what admits overlaps: "aa" in "aaa" with pbEndBefore
            // false finds starts 0 and 1, and 1 wins.
            from = matcher.start() + 1;
        }
        return last;
    }

    @Override
    public boolean equals(Object pOther)
    {
        if (pOther == this)
        {
            return true;
        }
        if (!(pOther instanceof RegularExpression))
        {
            return false;
        }
        final Pattern other = ((RegularExpression) pOther).pattern;
        // Source text and flags are compared, not matching behaviour, so "a" and "(?:a)" are
        // unequal.
        return pattern.pattern().equals(other.pattern()) && pattern.flags() == other.flags();
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two parts that equals compares, so equal instances get equal hashes.
        return HashTool.combine(HashTool.compute(pattern.pattern()), HashTool.compute(pattern.flags()));
    }

    /**
     * @return the expression
     */
    @Override
    public String toString()
    {
        return pattern.pattern();
    }
}
