package net.brirodor.util;

/**
 * Setting A search: text (or regular expression), case sensitive, replace all...
 */
public class TextSearchParameterImpl 
    implements TextReplaceParameter
    {

    /**
     * constructor.
     * @param pSearchFor string to search for. May be a regular expression.
     * @param pRegularExpression if <code>true</code> pattern is a regular expression.
     * @param pCaseSensitive if <code>true</code> pattern matching is case sensitive.
     */
    public TextSearchParameterImpl(String pSearchFor,
            boolean pRegularExpression,
            boolean pCaseSensitive)
        {
        // The replacement text stays null and replaceAll stays false when this constructor is
        // used.
        searchFor = pSearchFor;
        regularExpression = pRegularExpression;
        caseSensitive = pCaseSensitive;
        }
    
    
    /**
     * constructor.
     * @param pSearchFor string to search for. May be a regular expression.
     * @param pReplaceWith replacement for matched patterns (or matches, if interpreted as a regular expression.
     * @param pRegularExpression if <code>true</code> pattern is a regular expression.
     * @param pCaseSensitive if <code>true</code> pattern matching is case sensitive.
     * @param pReplaceAll if <code>false</code> only the first occurrence is replaced.
     */
    public TextSearchParameterImpl(String pSearchFor,
            String pReplaceWith,
            boolean pRegularExpression,
            boolean pCaseSensitive,
            boolean pReplaceAll)
        {
        // Reuses the search constructor, so the search settings are set the same way in both
        // constructors.
        this(pSearchFor, pRegularExpression, pCaseSensitive);
        replaceWith = pReplaceWith;
        replaceAll = pReplaceAll;
        }

    
    public final String getSearchFor()
        {
        return searchFor;
        }


    public final void setSearchFor(String pSearchFor)
        {
        searchFor = pSearchFor;
        }


    public final String getReplaceWith()
        {
        return replaceWith;
        }


    public final void setReplaceWith(String pReplaceWith)
        {
        replaceWith = pReplaceWith;
        }


    public final boolean isRegularExpression()
        {
        return regularExpression;
        }


    public final void setRegularExpression(boolean pRegularExpression)
        {
        regularExpression = pRegularExpression;
        }


    public final boolean isCaseSensitive()
        {
        return caseSensitive;
        }


    public final void setCaseSensitive(boolean pCaseSensitive)
        {
        caseSensitive = pCaseSensitive;
        }


    public final boolean isReplaceAll()
        {
        return replaceAll;
        }


    public final void setReplaceAll(boolean pReplaceAll)
        {
        replaceAll = pReplaceAll;
        }


    /** text string searching for. */
    private String searchFor;

    /** replacement string. */
    private String replaceWith;
    
    
    /** if <code>true</code>, pattern is a regular expression. */
    private boolean regularExpression;
    

    /** if <code>true</code>, pattern matching is case sensitive. */
    private boolean caseSensitive;

    
    /** if <code>false</code> only the first occurrence is replaced. */
    private boolean replaceAll;


    } // class
