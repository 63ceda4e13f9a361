package net.brirodor.util;

/**
 * Element of a {@link TextFileMatcherConfig}.
 */
public class TextFileMatcherSpec 
    implements Assignable<TextFileMatcherSpec>, Duplicatable<TextFileMatcherSpec>
    {

    /**
     * constructor.
     * @param pNamePattern [non-empty-string, non-null] a regular expression, specifying the name pattern of the
     * files to match.
     */
    public TextFileMatcherSpec(String pNamePattern)
        {
        // Only this constructor enforces a non-empty name pattern; the copy constructor takes
        // whatever the source holds.
        namePattern = ArgumentTool.nonEmptyString(pNamePattern, "pNamePattern");
        }


    /**
     * Copy constructor.
     * Postcondition: this.equals(pOther).
     */
    public TextFileMatcherSpec(TextFileMatcherSpec pOther)
        {
        copyFrom(pOther);
        }


    /**
     * Regular expression specifying the set of file names that match this spec.
     */
    public String getNamePattern()
        {
        return namePattern;
        }
    
    
    /**
     * matching text pattern file
     */
    public String getMatchFile()
        {
        return matchFile;
        }
    
    
    /** 
     * Setter for match file.
     */
    public void setMatchFile(String pMatchFile)
        {
        matchFile = pMatchFile;
        }
    
    
    /** 
     * get EOL style.
     */
    public EOL getEOL()
        {
        return eol;
        }
    
    
    /**
     * Set EOL style.
     */
    public void setEOL(EOL pEOL)
        {
        eol = pEOL;
        }

    /**
     * get ascii-only attribute.
     */
    public boolean isAsciiOnly()
        {
        return asciiOnly;
        }


    /**
     * set ascii-only attribute.
     */
    public void setAsciiOnly(boolean pAsciiOnly)
        {
        asciiOnly = pAsciiOnly;
        }


    public final boolean isAllowUnicodeByteOrderMark()
        {
        return allowUnicodeByteOrderMark;
        }
    

    public final void setAllowUnicodeByteOrderMark(boolean pTolerateUnicodeByteOrderMark)
        {
        allowUnicodeByteOrderMark = pTolerateUnicodeByteOrderMark;
        }

    
    public final boolean isBinary()
        {
        return binary;
        }


    public final void setBinary(boolean pBinary)
        {
        binary = pBinary;
        }


    public final boolean isIgnore()
        {
        return ignore;
        }


    public final void setIgnore(boolean pIgnore)
        {
        ignore = pIgnore;
        }


    /**
     * consistency of set attributes
     */
    public final boolean isValid()
        {
        // A text spec is always consistent; only binary or ignored specs are restricted.
        if (!binary && !ignore)
            {
            return true;
            }
        // Binary or ignored specs must leave every content setting at its unset value, null or
        // false.
        return matchFile == null && eol == null && !asciiOnly && !allowUnicodeByteOrderMark;
        }


    /**
     * compute whether the corresponding file's content must be examined.
     * 
     * @return <code>true</code> if neither <code>binary</code> nor <code>ignore</code> is set and at least one of
     * <code>matchFile</code>, <code>eol</code> or <code>asciiOnly</code> is set. <code>false</code> otherwise.
     */
    public final boolean isExamineContentNecessary()
        {
        if (binary || ignore)
            {
            return false;
            }
        // allowUnicodeByteOrderMark on its own does not require examining content, since it only
        // relaxes a check.
        if (   matchFile != null
            || eol != null
            || asciiOnly)
            {
            return true;
            }
        return false;
        }
    
    
    /** 
     * Assign the contents of pOther to this.
     * Precondition: this.getClass() == pOther.getClass()
     * Postcondition: this.equals(pOther)
     */
    public final void assign(TextFileMatcherSpec pOther)
        {
        // An exact class match is required, so a subclass instance cannot be assigned to a base
        // instance or the other way round.
        if (getClass() != pOther.getClass() )
            {
            throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + getClass());
            }
        // Self-assignment is skipped and has no effect.
        if (pOther != this)
            {
            doAssign(pOther);
            }
        }
    
    
    
    /**
     * Precondition: this.getClass() == pOther.getClass()
     * @param pOther an instance of this class.
     */
    protected void doAssign(Object pOther)
        {
        copyFrom((TextFileMatcherSpec)pOther);
        }
    
    
    @Override
    public final boolean equals(Object pOther)
        {
        if (pOther == this)
            {
            return true;
            }
        if (   pOther == null
            || this.getClass() != pOther.getClass())
            {
            return false;
            }
        // Reached only when the classes are identical, which makes the cast in isEqual() valid.
        return isEqual(pOther);
        }


    /**
     * Precondition: this.getClass().equals(pOther.getClass())
     * @param pOther an instance of this class.
     * Default implementation compares all fields for equality.
     * Used by {@link #equals(Object)}.
     */
    protected boolean isEqual(Object pOther)
        {
        TextFileMatcherSpec lOther = (TextFileMatcherSpec)pOther;
        
        return  EqualTool.equals(namePattern, lOther.namePattern)
            &&  EqualTool.equals(matchFile, lOther.matchFile)
            &&  EqualTool.equals(eol, lOther.eol)
            &&  EqualTool.equals(asciiOnly, lOther.asciiOnly)
            &&  EqualTool.equals(allowUnicodeByteOrderMark, lOther.allowUnicodeByteOrderMark)
            &&  EqualTool.equals(binary, lOther.binary)
            &&  EqualTool.equals(ignore, lOther.ignore);
        }
    
    
    @Override
    public final int hashCode()
        {
        // Mixing in the class hash keeps equal field values in different subclasses apart,
        // matching the class check in equals().
        return HashTool.combine(getClass().hashCode(), computeHashCode());
        }
    
    
    /**
     * Precondition: this object satisfies the invariants.
     * Used by {@link #hashCode()}.
     */
    protected int computeHashCode()
        {
        return HashTool.combine(HashTool.compute(namePattern),
                HashTool.compute(matchFile),
                HashTool.compute(eol),
                HashTool.compute(asciiOnly),
                HashTool.compute(allowUnicodeByteOrderMark),
                HashTool.compute(binary),
                HashTool.compute(ignore)
        );
        }
    
    
    @Override
    public String toString()
        {
        return "name=" + namePattern + " match=" + matchFile + " eol=" + eol
            + " ascii-only=" + asciiOnly 
            + " allow-bom=" + allowUnicodeByteOrderMark
            + " binary=" + binary
            + " ignore=" + ignore;
        }

    
    /**
     * copy contents from other.
     * Precondition: this.getClass() == pOther.getClass()
     * @param pOther an instance of this class.
     */
    private void copyFrom(TextFileMatcherSpec pOther)
        {
        namePattern = pOther.namePattern;
        matchFile = pOther.matchFile;
        eol = pOther.eol;
        asciiOnly = pOther.asciiOnly;
        allowUnicodeByteOrderMark = pOther.allowUnicodeByteOrderMark;
        binary = pOther.binary;
        ignore = pOther.ignore;
        }


    public TextFileMatcherSpec duplicate()
        {
        // The copy constructor copies every field, including the name pattern, so the duplicate
        // equals this.
        return DuplicateTool.checkDuplicated(this, new TextFileMatcherSpec(this));
        }


    /**
     * Regular expression specifying which file names are to be considered for inspection.
     */
    private String namePattern;
    
    /**
     * if not <code>null</code>, those text files whose contents are match to a given pattern.
     */
    private String matchFile;
    

    /** if not <code>null</code>, require given EOL style. */
    private EOL eol;
    
    
    /** if <code>true</code>, require ascii-only content. */
    private boolean asciiOnly;

    
    /** if <code>true</code>, allow byte order mark. */
    private boolean allowUnicodeByteOrderMark;


    /** mark matching files as binary. */
    private boolean binary;
    
    
    /** if <code>true</code>, skip matching files */
    private boolean ignore;
    
    } // class
