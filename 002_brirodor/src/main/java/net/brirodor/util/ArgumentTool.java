package net.brirodor.util;

/**
 * Checks of method arguments. Each check returns the checked value, so it can be used in an
 * assignment, and throws {@link IllegalArgumentException} when the value is not acceptable; the
 * optional name of the argument goes into the message.
 */
public final class ArgumentTool {

    /** Do not instantiate this utility class. */
    private ArgumentTool() {
        super();
    }

    // ========================================================================
    // Messages

    private static String nameOf(final String pName) {
        // A null name falls back to "argument", so a message reads for example "argument is null".
        return (pName == null) ? "argument" : pName;
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw fail(...)" and the
     * compiler sees that the branch ends.
     */
    private static IllegalArgumentException fail(final String pName, final String pProblem) {
        return new IllegalArgumentException(nameOf(pName) + " " + pProblem);
    }

    // ========================================================================
    // Conditions

    /**
     * @param pCondition the condition that must hold
     * @param pMessage   the message of the exception
     * @throws IllegalArgumentException if the condition is <code>false</code>
     */
    public static void assertTrue(final boolean pCondition, final String pMessage) {
        if (!pCondition) {
            throw new IllegalArgumentException(pMessage);
        }
    }

    // ========================================================================
    // Objects and strings

    /**
     * @param pValue the value to check
     * @return the value
     * @throws IllegalArgumentException if the value is <code>null</code>
     */
    public static <T> T nonNullArgument(final T pValue) {
        // Without a name the message starts with "argument".
        return nonNullArgument(pValue, null);
    }

    /**
     * @param pValue the value to check
     * @param pName  the name of the argument
     * @return the value
     * @throws IllegalArgumentException if the value is <code>null</code>
     */
    public static <T> T nonNullArgument(final T pValue, final String pName) {
        if (pValue == null) {
            throw fail(pName, "is null");
        }
        return pValue;
    }

    /**
     * @param pValue the string to test
     * @return <code>true</code> if the string is <code>null</code> or has no characters
     */
    public static boolean isNullOrEmpty(final String pValue) {
        // Only the length counts here; a string of spaces is not empty.
        return (pValue == null) || (pValue.length() == 0);
    }

    /**
     * @param pValue the string to check
     * @param pName  the name of the argument
     * @return the string, unchanged
     * @throws IllegalArgumentException if the string is <code>null</code> or empty
     */
    public static String nonEmptyString(final String pValue, final String pName) {
        // Null and empty get separate messages so the caller can tell them apart.
        if (pValue == null) {
            throw fail(pName, "is null");
        }
        if (pValue.length() == 0) {
            throw fail(pName, "is empty");
        }
        return pValue;
    }

    /**
     * @param pValue the string to check
     * @return the trimmed string
     * @throws IllegalArgumentException if the string is <code>null</code> or empty once trimmed
     */
    public static String nonEmptyWhenTrimmed(final String pValue) {
        return nonEmptyWhenTrimmed(pValue, null);
    }

    /**
     * @param pValue the string to check
     * @param pName  the name of the argument
     * @return the trimmed string
     * @throws IllegalArgumentException if the string is <code>null</code> or empty once trimmed
     */
    public static String nonEmptyWhenTrimmed(final String pValue, final String pName) {
        if (pValue == null) {
            throw fail(pName, "is null");
        }
        // The trimmed string is both tested and returned; trim drops leading and trailing
        // characters up to U+0020, tabs and line breaks included.
        final String trimmed = pValue.trim();
        if (trimmed.length() == 0) {
            throw fail(pName, "is empty or blank");
        }
        return trimmed;
    }

    /**
     * Never throws: a missing or blank string gives <code>null</code>.
     *
     * @param pValue the string to check, may be <code>null</code>
     * @return the trimmed string, or <code>null</code> if it is <code>null</code> or empty once
     *         trimmed
     */
    public static String nonEmptyWhenTrimmedOrNull(final String pValue) {
        if (pValue == null) {
            return null;
        }
        final String trimmed = pValue.trim();
        // Blank input maps to null, the same as missing input, so callers need a single test.
        return (trimmed.length() == 0) ? null : trimmed;
    }

    // ========================================================================
    // Numbers

    /**
     * @param pValue the value to check
     * @param pName  the name of the argument
     * @return the value
     * @throws IllegalArgumentException if the value is negative
     */
    public static int nonNegativeValue(final int pValue, final String pName) {
        // Zero passes; only values below zero are rejected.
        if (pValue < 0) {
            throw fail(pName, "is negative: " + pValue);
        }
        return pValue;
    }

    /**
     * @param pValue the value to check
     * @param pName  the name of the argument
     * @return the value
     * @throws IllegalArgumentException if the value is negative
     */
    public static long nonNegativeValue(final long pValue, final String pName) {
        if (pValue < 0L) {
            throw fail(pName, "is negative: " + pValue);
        }
        return pValue;
    }

    /**
     * @param pValue the value to check
     * @return the value
     * @throws IllegalArgumentException if the value is negative
     */
    public static long nonNegativeValue(final long pValue) {
        if (pValue < 0L) {
            throw fail(null, "is negative: " + pValue);
        }
        return pValue;
    }

    /** @see #positiveValue(int, String) */
    public static int positiveValue(final int pValue) {
        return positiveValue(pValue, null);
    }

    /**
     * @param pValue the value to check
     * @param pName  the name of the argument
     * @return the value
     * @throws IllegalArgumentException if the value is zero or negative
     */
    public static int positiveValue(final int pValue, final String pName) {
        // Zero is rejected here, unlike in nonNegativeValue.
        if (pValue <= 0) {
            throw fail(pName, "is not positive: " + pValue);
        }
        return pValue;
    }

    /** @see #valueInRange(int, int, int, String) */
    public static int valueInRange(final int pValue, final int pMin, final int pMax) {
        return valueInRange(pValue, pMin, pMax, null);
    }

    /**
     * @param pValue the value to check
     * @param pMin   the smallest allowed value
     * @param pMax   the largest allowed value
     * @param pName  the name of the argument
     * @return the value
     * @throws IllegalArgumentException if the value is outside <code>[pMin, pMax]</code>
     */
    public static int valueInRange(final int pValue, final int pMin, final int pMax, final String pName) {
        // Both bounds are inclusive; if pMin is greater than pMax, every value fails.
        if (pValue < pMin || pValue > pMax) {
            throw fail(pName, "is out of range [" + pMin + ", " + pMax + "]: " + pValue);
        }
        return pValue;
    }

    /**
     * @param pValue the value to check
     * @param pMin   the smallest allowed value
     * @param pMax   the largest allowed value
     * @return the value
     * @throws IllegalArgumentException if the value is outside <code>[pMin, pMax]</code>
     */
    public static long valueInRange(final long pValue, final long pMin, final long pMax) {
        // The same inclusive test for long; the message carries no argument name.
        if (pValue < pMin || pValue > pMax) {
            throw fail(null, "is out of range [" + pMin + ", " + pMax + "]: " + pValue);
        }
        return pValue;
    }

    /**
     * @param pValue the value to check
     * @param pMin   the smallest allowed value
     * @param pMax   the largest allowed value
     * @param pName  the name of the argument
     * @return the value
     * @throws IllegalArgumentException if the value is outside <code>[pMin, pMax]</code> or not a
     *         number
     */
    public static float valueInRange(final float pValue, final float pMin, final float pMax, final String pName) {
        // The test is negated as a whole so that NaN, which fails every comparison, is rejected;
        // "pValue < pMin || pValue > pMax" would let NaN pass. NaN bounds reject every value.
        if (!(pValue >= pMin && pValue <= pMax)) {
            throw fail(pName, "is out of range [" + pMin + ", " + pMax + "]: " + pValue);
        }
        return pValue;
    }
}
