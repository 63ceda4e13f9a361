/*
 * Holds a copied array of non-empty patterns, each a plain name, the wildcard "*" or a name
 * prefixed with "!". It answers case-insensitive questions about test strings. isKnown checks
 * whether a name appears in any entry. isAllowed weighs positive, negative and wildcard entries
 * together. Copying, assignment, ordering, equality and hashing all depend on the exact class and
 * the pattern array.
 */
package net.brirodor.util;

import java.io.Serializable;

public class SimplePatternList
    implements Assignable<SimplePatternList>,
               Comparable<SimplePatternList>,
               Duplicatable<SimplePatternList>,
               Serializable
{
    private static final Logger log =
        Logger.getLogger(SimplePatternList.class);

    public static final String ALL = "*";
    public static final String NOT = "!";

    /**
     * The single pattern "*" makes isAllowed true for every non-null test that passes the
     * non-empty check. Example: test "x" matches nothing, is not forbidden, and the wildcard then
     * allows it.
     */
    public SimplePatternList()
    {
        this(ALL);
    }

    public SimplePatternList(final String pPattern)
    {
        this(new String[]{ pPattern });
    }

    public SimplePatternList(final String pText, final String pDelimiters)
    {
        this(StringTokenizer.split(pText, pDelimiters));
    }

    /**
     * Every element is checked before the array is copied, so a list never holds a null or empty
     * pattern.
     */
    public SimplePatternList(final String[] pPatterns)
    {
        ArgumentTool.nonNullArgument(pPatterns, "pPatterns");
        for (int i = 0; i < pPatterns.length; ++i)
            ArgumentTool.nonEmptyString(pPatterns[i], "pPatterns[ "+i+" ]");
        this.mPatterns = DuplicateTool.duplicate(pPatterns);
    }

    /**
     * A null copy source throws when its patterns are read.
     */
    public SimplePatternList(final SimplePatternList pCopy)
    {
        copyFrom(pCopy);
    }

    public SimplePatternList duplicate()
    {
        return DuplicateTool.checkDuplicated(this, new SimplePatternList(this));
    }

    public final void assign(final SimplePatternList pCopy)
    {
        // Requires the exact same class, so assigning a subclass instance to a base instance, or
        // the reverse, throws ClassCastException.
        if (this.getClass() != pCopy.getClass())
            throw new ClassCastException("cannot assign "+pCopy.getClass()+
                                         " to "+this.getClass());
        // Self-assignment is a no-op.
        if (pCopy != this) this.doAssign(pCopy);
    }

    protected void doAssign(final Object pCopy)
    {
        copyFrom((SimplePatternList)pCopy);
    }

    public final int compareTo(final SimplePatternList pRhs)
    {
        if (this == pRhs) return 0;

        // A null argument ranks below any list.
        if (pRhs == null) return 1;

        // Lists of different classes are ordered by class name before their patterns are looked
        // at.
        if (this.getClass() != pRhs.getClass())
        {
            return this.getClass().getName().compareTo(pRhs.getClass().getName());
        }

        return this.compareMembers(pRhs);
    }

    protected int compareMembers(final Object pRhs)
    {
        final SimplePatternList aRhs = (SimplePatternList)pRhs;

        int result = 0;

        result = CompareTool.compare(this.mPatterns, aRhs.mPatterns);
        if (result != 0) return result;

        return result;
    }

    public final boolean equals(final Object pRhs)
    {
        if (pRhs == this) return true;
        if (pRhs == null || this.getClass() != pRhs.getClass()) return false;
        return this.isEqual(pRhs);
    }

    protected boolean isEqual(final Object pRhs)
    {
        final SimplePatternList aRhs = (SimplePatternList)pRhs;

        return EqualTool.equals(this.mPatterns, aRhs.mPatterns);
    }

    /**
     * Mixing in the class hash matches equals, which also requires the same class.
     */
    public final int hashCode()
    {
        return HashTool.combine(this.getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.compute( this.mPatterns);
    }

    public String toString()
    {
        return "["+this.getStateList(",")+"]";
    }

    /**
     * Joins the raw patterns, keeping any "!" prefixes; a null array gives an empty string.
     */
    public String getStateList(String sep)
    {
        StringBuilder sb = new StringBuilder();
        if (mPatterns != null)
        {
            for (int i = 0; i < mPatterns.length; i++)
            {
                if (i > 0)
                    sb.append(sep);
                sb.append(mPatterns[i]);
            }
        }
        return sb.toString();
    }

    public int getStateCount()
    {
        return mPatterns != null ?
            mPatterns.length : 0;
    }

    /**
     * An index outside 0 to getStateCount()-1 throws ArrayIndexOutOfBoundsException.
     */
    public String getState(int pIndex)
    {
        return mPatterns[pIndex];
    }

    /**
     * True only for a list that is exactly ["*"], not for a list merely containing "*".
     */
    public boolean isAllStateWildcard()
    {
        return mPatterns != null &&
            mPatterns.length == 1 &&
            mPatterns[0].equals(ALL);
    }

    /**
     * A null test counts as known. Otherwise one leading "!" is stripped from each pattern and the
     * rest is compared ignoring case, so ["!Foo"] makes "foo" known. The loop stops at the first
     * hit.
     */
    public boolean isKnown(String pTest)
    {
        boolean bResult = (pTest == null);

        if (!bResult)
        {
            final int last_index = mPatterns.length - 1;
            String aTest = ArgumentTool.nonEmptyString(pTest, "pTest");
            for (int i = 0; i <= last_index && !bResult; ++i)
            {
                String aPattern = mPatterns[i];
                if (aPattern.startsWith(NOT))
                    aPattern = aPattern.substring(1);
                bResult = aPattern.equalsIgnoreCase(aTest);
            }
        }

        return bResult;
    }

    /**
     * A null test is allowed. A positive and a negative match together disallow, with a warning.
     * With neither match, the test is allowed if "*" is present or if every entry is negative.
     * Examples: ["!b"] allows "a" and forbids "b"; ["a"] forbids "c"; ["a","!a"] forbids "a".
     */
    public boolean isAllowed(String pTest)
    {
        boolean bResult = (pTest == null);

        if (!bResult)
        {
            final int last_index = mPatterns.length - 1;
            String aTest = ArgumentTool.nonEmptyString(pTest, "pTest");
            boolean bIsForbidden = false;

            boolean bAllIsAllowed = false;
            boolean bContainsAllowed = false;
            boolean bContainsDisallowed = false;

            // The loop does not stop early, because all the flags must be gathered from every
            // entry.
            for (int i = 0; i <= last_index; ++i)
            {
                String aPattern = mPatterns[i];

                if (aPattern.equals(ALL))
                    bAllIsAllowed = true;

                if (aPattern.startsWith(NOT))
                    bContainsDisallowed = true;
                else
                    bContainsAllowed = true;

                // Once set, a positive match stays set.
                if (!bResult) bResult = aPattern.equalsIgnoreCase(aTest);

                // Builds "!"+test so that only an exact negative entry for this test forbids it,
                // case ignored.
                if (!bIsForbidden) bIsForbidden = aPattern.equalsIgnoreCase(NOT+aTest);
            }
            if (bResult && bIsForbidden)
            {
                bResult = false;
                log.warn("inconsistent pattern list: pattern allowed and forbidden "+
                         "at the same time for '"+aTest+"'"+
                         " -> "+this.toString());
            }
            else if (!bResult && !bIsForbidden)
            {
                if (bAllIsAllowed) bResult = true;
                if (bContainsDisallowed && !bContainsAllowed) bResult = true;
            }
        }

        if (log.isDebugEnabled())
            log.debug("pattern '"+this.toString()+"' "+
                      (bResult ? "allows" : "disallows")+" state '"+pTest+"'");

        return bResult;
    }

    /**
     * isForbidden(null) is false, since isAllowed(null) is true.
     */
    public boolean isForbidden(String pTest)
    {
        return !this.isAllowed(pTest);
    }

    private void copyFrom(final SimplePatternList pCopy)
    {
        // Copies the source array instead of sharing it, so later changes to one list do not show
        // in the other.
        this.mPatterns = DuplicateTool.duplicate(pCopy.mPatterns);
    }

    private String[] mPatterns;

    private static final long serialVersionUID = 4842116293903293537L;
}
