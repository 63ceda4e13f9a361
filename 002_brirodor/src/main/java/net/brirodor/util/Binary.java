package net.brirodor.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A mutable holder of bytes. {@link #getBytes} returns the held array itself, so changes made
 * through it show in this object.
 */
public class Binary implements BinaryData, Comparable<Binary>, Serializable
{
    private static final long serialVersionUID = 5318274613042988871L;

    /**
     * One shared empty array stands for no bytes, so mBytes is never null; sharing it is harmless
     * since a zero-length array has nothing to change.
     */
    private static final byte[] EMPTY = new byte[0];

    private byte[] mBytes = EMPTY;

    /**
     * Creates an empty binary.
     */
    public Binary()
    {
        // empty
    }

    /**
     * Gets the held array itself; never <code>null</code>.
     */
    public final byte[] getBytes()
    {
        return mBytes;
    }

    /**
     * Holds the given array (not a copy); <code>null</code> means empty.
     */
    public final void setBytes(byte[] pBytes)
    {
        mBytes = (pBytes == null) ? EMPTY : pBytes;
    }

    @Override
    public final int getSize()
    {
        return mBytes.length;
    }

    @Override
    public final byte[] copyBytes()
    {
        // The clone is a fresh array, so changes to it never reach this object.
        return mBytes.clone();
    }

    /**
     * Gets the bytes as upper case hex digits, two per byte.
     */
    public final String getBytesHex()
    {
        return HexTool.encode(mBytes);
    }

    /**
     * Compares the bytes as unsigned values in order; a shorter prefix sorts first.
     */
    @Override
    public int compareTo(Binary pOther)
    {
        // Unsigned, so 0xFF counts as 255 and sorts after 0x01; a null pOther throws
        // NullPointerException.
        return Arrays.compareUnsigned(mBytes, pOther.mBytes);
    }

    @Override
    public boolean equals(Object pOther)
    {
        // Equality and hash follow the content, so changing the bytes of a Binary held in a hash
        // set or used as a map key changes its hash.
        return (pOther instanceof Binary) && Arrays.equals(mBytes, ((Binary) pOther).mBytes);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(mBytes);
    }

    @Override
    public String toString()
    {
        return getBytesHex();
    }
}
