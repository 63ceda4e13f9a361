package net.brirodor.util;

/**
 * Setting A search: text (or regular expression), case sensitive.
 */
public interface TextSearchParameter
    {
    /**
     * The text or pattern to search for, read as a regular expression only when
     * isRegularExpression() returns true.
     */
    public abstract String getSearchFor();


    /**
     * @return <code>true</code>, if pattern is a regular expression.
     */
    public abstract boolean isRegularExpression();
    
    
    /**
     * @return <code>true</code>, if pattern matching is case sensitive.
     */
    public abstract boolean isCaseSensitive();

    } // interface
