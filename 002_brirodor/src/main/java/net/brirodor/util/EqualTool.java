package net.brirodor.util;

import java.util.Arrays;

/**
 * Null-safe equality tests for use in <code>equals</code> implementations. Two <code>null</code>
 * values are equal; <code>null</code> and a value are not. Arrays are compared by their elements,
 * nested arrays too.
 */
public final class EqualTool {

    /** Do not instantiate this utility class. */
    private EqualTool() {
        super();
    }

    /**
     * @param pFirst  the first value, may be <code>null</code>
     * @param pSecond the second value, may be <code>null</code>
     * @return <code>true</code> if both are <code>null</code>, or both are arrays with equal
     *         elements, or <code>pFirst.equals(pSecond)</code>
     */
    public static boolean equals(final Object pFirst, final Object pSecond) {
        // Covers two nulls as well as identical objects.
        if (pFirst == pSecond) {
            return true;
        }
        if (pFirst == null || pSecond == null) {
            return false;
        }
        if (pFirst.getClass().isArray() && pSecond.getClass().isArray()) {
            // Wrapping each value in a one-element array lets deepEquals compare primitive and
            // nested arrays by their elements; an int[] never equals a long[].
            return Arrays.deepEquals(new Object[] { pFirst }, new Object[] { pSecond });
        }
        return pFirst.equals(pSecond);
    }

    /** @return <code>true</code> if both values are equal */
    public static boolean equals(final boolean pFirst, final boolean pSecond) {
        return pFirst == pSecond;
    }

    /** @return <code>true</code> if both values are equal */
    public static boolean equals(final int pFirst, final int pSecond) {
        return pFirst == pSecond;
    }

    /** @return <code>true</code> if both values are equal */
    public static boolean equals(final long pFirst, final long pSecond) {
        return pFirst == pSecond;
    }

    /**
     * Compares as {@link Float#equals(Object)} does: NaN equals NaN, 0.0 differs from -0.0.
     *
     * @return <code>true</code> if both values are equal
     */
    public static boolean equals(final float pFirst, final float pSecond) {
        // floatToIntBits maps every NaN to one pattern and keeps the sign of zero.
        return Float.floatToIntBits(pFirst) == Float.floatToIntBits(pSecond);
    }
}
