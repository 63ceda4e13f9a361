package net.brirodor.util;

/**
 * Helpers for arrays.
 */
public final class ArrayTool {

    /** Do not instantiate this utility class. */
    private ArrayTool() {
        super();
    }

    /**
     * Reverses the order of the elements in place.
     *
     * @param pArray the array to reverse, may be <code>null</code>
     */
    public static void reverseElementOrderInPlace(final byte[] pArray) {
        if (pArray != null) {
            // i and j meet in the middle, so with an odd length the middle element stays put;
            // arrays of length 0 or 1 are left as they are.
            for (int i = 0, j = pArray.length - 1; i < j; ++i, --j) {
                final byte tmp = pArray[i];
                pArray[i] = pArray[j];
                pArray[j] = tmp;
            }
        }
    }

    /**
     * Reverses the order of the elements in place.
     *
     * @param pArray the array to reverse, may be <code>null</code>
     */
    public static void reverseElementOrderInPlace(final Object[] pArray) {
        // Null is ignored rather than rejected.
        if (pArray != null) {
            for (int i = 0, j = pArray.length - 1; i < j; ++i, --j) {
                final Object tmp = pArray[i];
                pArray[i] = pArray[j];
                pArray[j] = tmp;
            }
        }
    }
}
