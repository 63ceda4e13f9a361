package net.brirodor.util;

/**
 * Tests, sets and clears bit flags.
 */
public final class FlagTool
{
    private FlagTool()
    {
        // prevent instantiation
    }

    /**
     * Tells whether all bits of the mask are set in the value.
     */
    public static boolean isSet(int pValue, int pMask)
    {
        // A mask of 0 always counts as set.
        return (pValue & pMask) == pMask;
    }

    /**
     * Tells whether all bits of the mask are set in the value.
     */
    public static boolean isSet(byte pValue, byte pMask)
    {
        // Both bytes widen with the same sign extension, so a mask like (byte)0x80 still matches.
        return (pValue & pMask) == pMask;
    }

    /**
     * Returns the value with the bits of the mask set.
     */
    public static int set(int pValue, int pMask)
    {
        return pValue | pMask;
    }

    /**
     * Returns the value with the bits of the mask cleared.
     */
    public static int clear(int pValue, int pMask)
    {
        return pValue & ~pMask;
    }
}
