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
     * @param pArray     the array to search
     * @param pValue     the value to find
     * @param pFromIndex the position to start at
     * @return the position of the first element equal to the value at or after
     *         <code>pFromIndex</code>, or -1
     */
    public static int indexOf(final byte[] pArray, final byte pValue, final int pFromIndex) {
        for (int i = Math.max(0, pFromIndex); i < pArray.length; ++i) {
            if (pArray[i] == pValue) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param pArray the array to search
     * @param pValue the value to find, may be <code>null</code>
     * @return the position of the first element equal to the value (see {@link EqualTool}), or -1
     */
    public static int indexOf(final Object[] pArray, final Object pValue) {
        for (int i = 0; i < pArray.length; ++i) {
            if (EqualTool.equals(pArray[i], pValue)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverses the order of the elements in place.
     *
     * @param pArray the array to reverse, may be <code>null</code>
     */
    public static void reverseElementOrderInPlace(final byte[] pArray) {
        if (pArray != null) {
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
        if (pArray != null) {
            for (int i = 0, j = pArray.length - 1; i < j; ++i, --j) {
                final Object tmp = pArray[i];
                pArray[i] = pArray[j];
                pArray[j] = tmp;
            }
        }
    }
}
