/*
 * Holds a dotted version such as "1.2.3", both as lower-case text and as an array of parsed
 * components. setVersion checks and parses the text in two passes, and increment changes one
 * component and rebuilds the text from the array. equals and hashCode use the text, while
 * compareTo orders by components. When invalid format is allowed, a single-letter component is
 * accepted and kept as a negative number, so it sorts below every numeric value. Static helpers
 * compare and increment version strings directly without building an object.
 */
package net.brirodor.util;

import java.io.Serializable;
import java.util.NoSuchElementException;

public class VersionImpl implements Version, Assignable<VersionImpl>, Duplicatable<VersionImpl>,
        Serializable
{
    private static final long serialVersionUID = -8051467636521773865L;

    /**
     * The lower-cased version text; equals, hashCode and toString use only this.
     */
    private String mVersion;
    /**
     * Holds one entry per dot-separated part, with letters stored as values from -26 to -1.
     */
    private int[] mComponents;

    public VersionImpl()
    {
        this("0.0.0");
    }

    public VersionImpl(String pVersion)
    {
        setVersion(pVersion);
    }

    public VersionImpl(String pVersion, boolean pAllowInvalidFormat)
    {
        setVersion(pVersion, pAllowInvalidFormat);
    }

    /**
     * Copies by text, so the other version is parsed again and letter components are refused.
     */
    public VersionImpl(Version pVersion)
    {
        setVersion(pVersion.getVersion());
    }

    public VersionImpl(VersionImpl pOtherVersion)
    {
        copyFrom(pOtherVersion);
    }

    @Override
    public VersionImpl duplicate()
    {
        return DuplicateTool.checkDuplicated(this, new VersionImpl(this));
    }

    @Override
    public final String getVersion()
    {
        return mVersion;
    }

    public void setVersion(String pVersion)
    {
        setVersion(pVersion, false);
    }

    public void setVersion(String pVersion, boolean pAllowInvalidFormat)
    {
        try
        {
            // The first pass checks only where the dots fall: an empty part at the start, in the
            // middle or at the end is rejected with a message saying which.
            StringTokenizer tok = new StringTokenizer(pVersion, ".");
            boolean first = true;
            while (tok.hasMoreTokens())
            {
                String part = tok.nextToken();
                if (part != null && part.length() != 0)
                {
                    first = false;
                }
                else if (first)
                {
                    throw new IllegalFormatException("version may not start with a dot: "
                            + pVersion);
                }
                else if (tok.hasMoreTokens())
                {
                    throw new IllegalFormatException(
                            "version may not contain consecutive dots: " + pVersion);
                }
                else
                {
                    throw new IllegalFormatException("version may not end with a dot: " + pVersion);
                }
            }
            // The second pass parses each part; the first pass has ruled out empty parts, so
            // part.charAt(0) has a character to read.
            tok = new StringTokenizer(pVersion, ".");
            int[] components = new int[tok.countTokens()];
            int idx = 0;
            while (tok.hasMoreTokens())
            {
                String part = tok.nextToken();
                char firstChar = Character.toLowerCase(part.charAt(0));
                // A part that doesn't start with a letter goes to Integer.parseInt, so "1x" or "+"
                // raise NumberFormatException, which is rethrown below as IllegalFormatException.
                if (firstChar < 'a' || firstChar > 'z')
                {
                    components[idx] = Integer.parseInt(part);
                }
                else if (!pAllowInvalidFormat)
                {
                    throw new IllegalFormatException("char component not allowed: " + part);
                }
                else if (part.length() != 1)
                {
                    // Only one letter is allowed, so with invalid format allowed "1.2.b" parses to
                    // {1, 2, -25} while "1.2.rc" fails.
                    throw new IllegalFormatException("too long char component: " + part);
                }
                else
                {
                    // letter components are stored as negative values ('a' -> -26 ... 'z' -> -1)
                    components[idx] = firstChar - 'a' - 26;
                }
                idx++;
            }
            // The fields are set only after both passes succeed, so a rejected call leaves the
            // previous version in place. The text is lower-cased, so "1.B" and "1.b" are equal.
            mVersion = pVersion.toLowerCase();
            mComponents = components;
        }
        catch (NumberFormatException ex)
        {
            throw new IllegalFormatException("invalid component in version: " + ex);
        }
        catch (NoSuchElementException ex)
        {
            throw new IllegalFormatException("invalid component in version: " + ex);
        }
    }

    @Override
    public final int getComponentCount()
    {
        return mComponents.length;
    }

    @Override
    public final int getComponent(int pIdx)
    {
        // An index at or beyond the count fails with IllegalStateException; a negative index
        // passes this test and fails at the array access instead.
        if (mComponents.length > pIdx)
        {
            return mComponents[pIdx];
        }
        else
        {
            throw new IllegalStateException("no component " + pIdx + " in " + mVersion);
        }
    }

    @Override
    public final int getMajor()
    {
        // getMajor, getMinor and getBuild need at least one, two and three components; with fewer,
        // getComponent throws.
        return getComponent(0);
    }

    @Override
    public final int getMinor()
    {
        return getComponent(1);
    }

    @Override
    public final int getBuild()
    {
        return getComponent(2);
    }

    public void increment()
    {
        // Bumps the last component, so "1.2.9" becomes "1.2.10".
        increment(getComponentCount() - 1);
    }

    public void increment(int pIdx)
    {
        int oldVal = getComponent(pIdx);
        // Letters step forward too: "1.b" holds -25, which becomes -24 and is rebuilt as "1.c";
        // "z" (-1) becomes 0 and turns numeric.
        mComponents[pIdx] = oldVal + 1;
        // The text is rebuilt from the array and loses its original spelling: "1.02" incremented
        // becomes "1.3".
        rebuildVersionString();
    }

    /**
     * Works on the text alone. Null or blank gives "0", and a numeric last part is increased by
     * one: "1.2.9" becomes "1.2.10" and "7" becomes "8".
     */
    public static String incrementVersionString(String pVersionString)
    {
        if (pVersionString == null)
        {
            return "0";
        }

        pVersionString = pVersionString.trim();
        if (pVersionString.length() == 0)
        {
            return "0";
        }

        int lastDotIdx = pVersionString.lastIndexOf(".");
        String lastComponent = (lastDotIdx < 0) ? pVersionString
                : pVersionString.substring(lastDotIdx + 1).trim();

        String newComponent = null;
        try
        {
            int lastComponentInt = Integer.parseInt(lastComponent);
            newComponent = "" + (lastComponentInt + 1);
        }
        catch (Exception ex)
        {
            if (lastComponent.length() > 0)
            {
                char c = lastComponent.charAt(lastComponent.length() - 1);
                // A last character in 0-8, A-Y or a-y is stepped by one, so "1.2.3a" becomes
                // "1.2.3b". A 9, Z, z or any other character gets ".1" appended instead, so
                // "1.2.z" becomes "1.2.z.1".
                if (('0' <= c && c < '9') || ('A' <= c && c < 'Z') || ('a' <= c && c < 'z'))
                {
                    newComponent = lastComponent.substring(0, lastComponent.length() - 1)
                            + (char) (c + 1);
                }
                else
                {
                    newComponent = lastComponent + ".1";
                }
            }
            else
            {
                // A trailing dot leaves an empty last part, so "1.2." becomes "1.2.0".
                newComponent = "0";
            }
        }

        // With no dot, lastDotIdx is -1, so the prefix is empty and only the new component is
        // returned.
        return pVersionString.substring(0, lastDotIdx + 1) + newComponent;
    }

    /**
     * Compares two strings without checking their format. Null sorts before any string, and equal
     * text returns 0 at once. Parts are compared as numbers when both parse, so "1.10" comes after
     * "1.9".
     */
    public static int compareVersionStrings(String pVersion1, String pVersion2)
    {
        if (pVersion1 == pVersion2)
        {
            return 0;
        }
        else if (pVersion1 == null && pVersion2 != null)
        {
            return -1;
        }
        else if (pVersion1 != null && pVersion2 == null)
        {
            return 1;
        }
        else if (pVersion1.equals(pVersion2))
        {
            return 0;
        }

        StringTokenizer tok1 = new StringTokenizer(pVersion1, ".");
        StringTokenizer tok2 = new StringTokenizer(pVersion2, ".");
        while (tok1.hasMoreTokens() && tok2.hasMoreTokens())
        {
            String val1 = tok1.nextToken().trim();
            String val2 = tok2.nextToken().trim();

            try
            {
                int i1 = Integer.parseInt(val1);
                int i2 = Integer.parseInt(val2);
                if (i1 != i2)
                {
                    return i1 < i2 ? -1 : 1;
                }
            }
            catch (Exception ex)
            {
                // If either part isn't a number, an empty part sorts first; otherwise
                // String.compareTo decides and may return any magnitude, so "10" against "a" gives
                // -48.
                if (val1.length() == 0 && val2.length() > 0)
                {
                    return -1;
                }
                else if (val1.length() > 0 && val2.length() == 0)
                {
                    return 1;
                }
                else
                {
                    int compResult = val1.compareTo(val2);
                    if (compResult != 0)
                    {
                        return compResult;
                    }
                }
            }
        }

        // If all shared parts are equal, the string with more parts is greater, so "1.2" sorts
        // before "1.2.0".
        if (tok1.hasMoreTokens())
        {
            return 1;
        }
        else if (tok2.hasMoreTokens())
        {
            return -1;
        }

        return 0;
    }

    @Override
    public final void assign(VersionImpl pOther)
    {
        // Requires exactly the same class, so an instance of another class, subclasses included,
        // throws ClassCastException. A null argument throws NullPointerException here, and
        // assigning an object to itself does nothing.
        if (!(getClass() == pOther.getClass()))
        {
            throw new ClassCastException("cannot assign " + pOther.getClass() + " to "
                    + this.getClass());
        }

        if (pOther != this)
        {
            doAssign(pOther);
        }
    }

    protected void doAssign(Object pOther)
    {
        copyFrom((VersionImpl) pOther);
    }

    @Override
    public final int compareTo(Version pOther)
    {
        if (this == pOther)
        {
            return 0;
        }
        else if (pOther == null)
        {
            // null sorts below any version.
            return 1;
        }
        return compareMembers(pOther);
    }

    /**
     * Compares parsed components, not text, so a letter (negative) sorts below any number: "1.a"
     * comes before "1.0". "1.02" and "1.2" compare as 0, yet equals, which compares text, tells
     * them apart. If the shared components are equal, the longer version is greater.
     */
    protected int compareMembers(Object pOther)
    {
        Version other = (Version) pOther;
        int retVal = 0;
        int myLength = getComponentCount();
        int othLength = other.getComponentCount();
        int compLength = Math.min(myLength, othLength);
        int myComp = 0;
        int othComp = 0;
        for (int compIdx = 0; compIdx < compLength; compIdx++)
        {
            myComp = getComponent(compIdx);
            othComp = other.getComponent(compIdx);
            if (myComp < othComp)
            {
                retVal = -1;
                break;
            }
            if (myComp > othComp)
            {
                retVal = 1;
                break;
            }
        }
        if (retVal == 0)
        {
            if (myLength < othLength)
            {
                retVal = -1;
            }
            else if (myLength > othLength)
            {
                retVal = 1;
            }
        }
        return retVal;
    }

    @Override
    public final boolean equals(Object pOther)
    {
        if (pOther == this)
        {
            return true;
        }
        // Only instances of exactly the same class can be equal; the comparison itself is on the
        // lower-cased text.
        if (pOther == null || getClass() != pOther.getClass())
        {
            return false;
        }
        return isEqual(pOther);
    }

    protected boolean isEqual(Object pOther)
    {
        VersionImpl o = (VersionImpl) pOther;
        return EqualTool.equals(mVersion, o.mVersion);
    }

    @Override
    public final int hashCode()
    {
        // The class hash is mixed in, matching equals, which also requires the same class.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.compute(mVersion);
    }

    @Override
    public String toString()
    {
        return mVersion;
    }

    /**
     * Reads mComponents[0] without a check, so at least one component is assumed.
     */
    private void rebuildVersionString()
    {
        StringBuilder sb = new StringBuilder();
        appendComponent(mComponents[0], sb);
        for (int i = 1; i < mComponents.length; i++)
        {
            sb.append(".");
            appendComponent(mComponents[i], sb);
        }
        mVersion = sb.toString();
    }

    private void appendComponent(int i, StringBuilder pSb)
    {
        if (i < 0)
        {
            // Reverses the letter encoding: -25 + 26 + 'a' gives 'b'.
            pSb.append((char) (i + 26 + 'a'));
        }
        else
        {
            pSb.append(i);
        }
    }

    private void copyFrom(VersionImpl pOtherVersion)
    {
        mVersion = pOtherVersion.mVersion;
        mComponents = DuplicateTool.duplicate(pOtherVersion.mComponents);
    }
}
