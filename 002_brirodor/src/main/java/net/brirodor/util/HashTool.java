package net.brirodor.util;

import java.util.Arrays;

/**
 * Hash codes for use in <code>hashCode</code> implementations, consistent with {@link EqualTool}:
 * <code>null</code> gives 0, arrays are hashed by their elements.
 */
public final class HashTool {

    /** The factor each hash code is multiplied by before the next one is added. */
    private static final int FACTOR = 31;

    /** The start of a combination. */
    private static final int SEED = 17;

    /** Do not instantiate this utility class. */
    private HashTool() {
        super();
    }

    // ========================================================================
    // Single values

    /**
     * @param pValue the value, may be <code>null</code>
     * @return 0 for <code>null</code>, the element-based hash code for arrays, otherwise
     *         <code>pValue.hashCode()</code>
     */
    public static int compute(final Object pValue) {
        if (pValue == null) {
            return 0;
        }
        if (pValue.getClass().isArray()) {
            // Wrapping in an Object[] lets deepHashCode handle primitive and nested arrays alike,
            // so equal contents give equal codes.
            return Arrays.deepHashCode(new Object[] { pValue });
        }
        return pValue.hashCode();
    }

    /** @return the hash code of the value, as {@link Boolean#hashCode()} */
    public static int compute(final boolean pValue) {
        return pValue ? 1231 : 1237;
    }

    /** @return the hash code of the value, the value itself */
    public static int compute(final int pValue) {
        return pValue;
    }

    /** @return the hash code of the value, as {@link Long#hashCode()} */
    public static int compute(final long pValue) {
        // Folds the high half into the low half; for example, 1L << 32 gives 1.
        return (int) (pValue ^ (pValue >>> 32));
    }

    /** @return the hash code of the value, as {@link Float#hashCode()} */
    public static int compute(final float pValue) {
        // floatToIntBits maps every NaN to one value but keeps 0.0f and -0.0f apart, as
        // Float.equals does.
        return Float.floatToIntBits(pValue);
    }

    // ========================================================================
    // Combinations

    /**
     * @param pHash the hash code
     * @return the hash code combined on its own
     */
    public static int combine(final int pHash) {
        // 31 * 17 + h = 527 + h, the same as the varargs combine with one value.
        return FACTOR * SEED + pHash;
    }

    /**
     * @param pFirst  the first hash code
     * @param pSecond the second hash code
     * @return both combined; the order matters
     */
    public static int combine(final int pFirst, final int pSecond) {
        // Gives the same result as the varargs combine with two values. Overflow wraps around,
        // which a hash accepts.
        return FACTOR * (FACTOR * SEED + pFirst) + pSecond;
    }

    /**
     * @param pHash  a hash code
     * @param pValue a value to hash and combine with it, may be <code>null</code>
     * @return both combined, as <code>combine(pHash, compute(pValue))</code>
     */
    public static int combine(final int pHash, final Object pValue) {
        return combine(pHash, compute(pValue));
    }

    /**
     * @param pHashes the hash codes, in order
     * @return all combined; the order matters
     */
    public static int combine(final int... pHashes) {
        // A null or empty array gives the seed, 17.
        int result = SEED;
        if (pHashes != null) {
            for (final int hash : pHashes) {
                result = FACTOR * result + hash;
            }
        }
        return result;
    }
}
