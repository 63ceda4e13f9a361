package net.brirodor.util;

/**
 * A set of named text variables.
 */
public interface VariableSet
{
    /**
     * @return the names of all variables
     */
    Iterable<String> getVariableNames();

    /**
     * @param pName name of a variable
     * @return its value
     */
    String getVariable(String pName);

    /**
     * @param pName name of the variable
     * @param pValue its new value
     */
    void setVariable(String pName, String pValue);
}
