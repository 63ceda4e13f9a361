package net.brirodor.util;

/**
 * Read access to a sequence of bytes.
 */
public interface BinaryData
{
    /**
     * Gets the number of bytes.
     */
    int getSize();

    /**
     * Gets a copy of the bytes, which the caller may change freely.
     */
    byte[] copyBytes();
}
