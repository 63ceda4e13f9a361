package net.brirodor.util;

import java.util.ArrayList;

/**
 * Name with a mutable value that may be null. Equality and hash include the value, so changing the
 * value of an entry held in a hash-based collection makes it unreachable there.
 */
public class NamedString implements NamedItem {

    private final String name;
    private String value;

    public NamedString(final String pName) {
        this(pName, null);
    }

    public NamedString(final String pName, final String pValue) {
        super();

        name = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
        value = pValue;
    }

    /**
     * Nameless pairs get "<empty-name>", empty pairs are dropped, and values are trimmed.
     */
    public static NamedString[] parse(final String pString, final String pPairDelimiter, final String pNameValueDelimiter) {
        return parse(pString, pPairDelimiter, pNameValueDelimiter, "<empty-name>", false, true);
    }

    /**
     * Return created NamedString's. Pairs of name and value separated by given 'pPairDelimiter' within given 'pString' are
     * split by given 'pNameValueDelimiter'. Pairs with empty names will be tagged given 'pEmptyName', while names
     * without any value yield NamedString's without values.
     * @param pString The String to parse
     * @param pPairDelimiter The delimiter for single pairs
     * @param pNameValueDelimiter The delimiter for name/value
     * @param pEmptyName Tag for names which are empty
     * @param pKeepNulls Whether to include 'null' objects in the result for pairs containing neither name nor value
     * @param pTrimmedValues Whether to trim value-parts
     * @return The created Array can be empty but will never be 'null'
     */
    public static NamedString[] parse(final String pString,
                                      final String pPairDelimiter,
                                      final String pNameValueDelimiter,
                                      final String pEmptyName,
                                      final boolean pKeepNulls,
                                      final boolean pTrimmedValues) {
        final String pairDelimiter = ArgumentTool.nonEmptyString(pPairDelimiter, "pPairDelimiter");
        final String nameValueDelimiter = ArgumentTool.nonEmptyString(pNameValueDelimiter, "pNameValueDelimiter");
        // If both delimiters were the same, a name could never be separated from its value.
        if ( pairDelimiter.equals(nameValueDelimiter) ) {
            throw new IllegalArgumentException("pair- and name/value-delimiters may not be the same, but both are '" + pairDelimiter + "'");
        }

        NamedString[] result = null;
        if (pString != null) {
            ArrayList<NamedString> parts = new ArrayList<NamedString>();
            // StringTokenizer splits on each character of pairDelimiter and never returns empty
            // tokens, so "a=1;;b=2" with ";" yields two pairs.
            java.util.StringTokenizer stk = new java.util.StringTokenizer(pString, pairDelimiter);
            while (stk.hasMoreTokens()) {
                String namedStringString = stk.nextToken();
                // Counts the quote characters in the token. The count accumulates over every token
                // joined below.
                int indexOfQuote = StringTool.count(namedStringString, '"');
                // an odd number of quotes means the delimiter was inside a quoted part: re-join the following tokens
                if (indexOfQuote % 2 != 0) {
                    StringBuilder sb = new StringBuilder(namedStringString);
                    // With input a="x;y";b=2 and ";", the token a="x has one quote, so y" is
                    // appended, which gives a="x;y". If the quotes never balance, all remaining
                    // tokens are joined into one. The quotes stay in the result.
                    while (stk.hasMoreTokens() && indexOfQuote % 2 != 0) {
                        final String t = stk.nextToken();
                        sb.append(pairDelimiter).append(t);
                        indexOfQuote += StringTool.count(t, '"');
                    }
                    namedStringString = sb.toString();
                }

                String key = null;
                String value = null;

                if (namedStringString.length() > 0) {
                    // Only the first name/value delimiter splits. For example, "k=a=b" gives the
                    // name "k" and the value "a=b".
                    int ixeq = namedStringString.indexOf(nameValueDelimiter);
                    if (ixeq >= 0) {
                        key = namedStringString.substring(0, ixeq);
                        value = namedStringString.substring(ixeq + nameValueDelimiter.length());
                    } else {
                        key = namedStringString;
                    }
                }

                //cut leading & trailing whitespace from key
                if (key != null) {
                    // Names are always trimmed. A name that is blank counts as absent.
                    key = key.trim();
                    if (key.length() == 0) {
                        key = null;
                    }
                }

                // Values are trimmed only on request. "k=" yields the value "" and "k" yields
                // null.
                if (value != null && pTrimmedValues) {
                    value = value.trim();
                }

                // "=v" is stored under pEmptyName. A token with neither name nor value becomes a
                // null element only when pKeepNulls is set.
                if (key != null) {
                    parts.add(new NamedString(key, value));
                } else if (value != null) {
                    // pEmptyName goes through the constructor's name validation, so it must itself
                    // be an acceptable name.
                    parts.add(new NamedString(pEmptyName, value));
                } else if (pKeepNulls) {
                    parts.add(null);
                }
            }

            result = parts.toArray(new NamedString[parts.size()]);
        } else {
            // A null input yields an empty array, never null.
            result = new NamedString[0];
        }

        return result;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(final String pValue) {
        value = pValue;
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------
    @Override
    public final boolean equals(final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        if (pObjectToCompare == null || this.getClass() != pObjectToCompare.getClass()) {
            return false;
        }

        return isEqual(pObjectToCompare);
    }

    protected boolean isEqual(final Object pObjectToCompare) {
        NamedString that = (NamedString) pObjectToCompare;
        // Two entries with the same name but different values are not equal.
        return EqualTool.equals(name, that.name) && EqualTool.equals(value,
                                                                     that.value);
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------
    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        return HashTool.combine(HashTool.compute(name), HashTool.compute(value));
    }

    // ---------------------------------------------------------------------
    // toString-implementation
    // ---------------------------------------------------------------------

    @Override
    public String toString() {
        // A missing value is rendered as "name=null".
        return name + "=" + value;
    }

}
