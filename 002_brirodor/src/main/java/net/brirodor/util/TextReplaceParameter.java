package net.brirodor.util;

/**
 * Parameter for a text replacement.
 */
public interface TextReplaceParameter 
    extends TextSearchParameter
    {
    
    /**
     * getter for replaceWith
     */
    public abstract String getReplaceWith();
    
    
    /**
     * If <code>false</code> only the first occurrence is replaced.
     */
    public abstract boolean isReplaceAll();
        
    } // interface
