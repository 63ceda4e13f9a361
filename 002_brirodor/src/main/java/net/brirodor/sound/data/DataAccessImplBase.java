package net.brirodor.sound.data;

import java.io.IOException;

/**
 * The base class for {@link DataAccess} implementations.
 */
public abstract class DataAccessImplBase
implements
    DataAccess {

    /**
     * The only constructor.
     */
    protected DataAccessImplBase() {
    }

    @Override
    public void close() {
        // Default does nothing.
    }

    @Override
    public final int readUnsignedByte()
    throws
        IOException {

        // Masking with 0xFF undoes the sign extension of the byte, so a byte of -1 yields 255 and
        // the result is always in 0..255.
        return readByte() & 0xFF;
    }

}  // DataAccessImplBase
