package net.brirodor.sound.data;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A simple implementation of {@link DataAccess} which reads the data from a memory array.
 */
public final class DataAccessImplMemory
extends DataAccessImplBase {

    /**
     * The data
     */
    private final byte[] data;
    
    /**
     * The start offset
     */
    private final int start;
    
    /**
     * The length of available data
     */
    private final int length;
    
    /**
     * The end offset
     */
    private final int end;
    
    /**
     * The range of available data
     */
    private final DataRange availableRange;
    
    /**
     * The position where to read the next byte.
     */
    private int position;

    /**
     * The main constructor.
     * 
     * @param pnData The data from which the bytes are taken.
     * @param pnStartOffset The start offset in the data from which the data can be read.
     * @param pnLength The number of bytes available for reading, starting from pnStartOffset.
     */
    public DataAccessImplMemory(final byte[] pnData, final int pnStartOffset, final int pnLength) {
        super();
        // The range must fit in the array, e.g. start 2 with length 3 needs at least 5 bytes; the
        // sum is computed in int.
        if ((pnStartOffset < 0) || (pnLength < 0) || ((pnStartOffset + pnLength) > pnData.length)) {
            throw new IndexOutOfBoundsException();
        }
        this.data = pnData;
        this.start = pnStartOffset;
        this.length = pnLength;
        this.end = pnStartOffset + pnLength;
        this.availableRange = DataRange.startToEnd(this.start, end);
        this.position = pnStartOffset;
    }

    /**
     * A constructor requiring a {@link DataRange}.
     * 
     * @param pnData The data from which the bytes are taken.
     * @param pAvailableRange The range of the data from which the bytes are taken.
     */
    public DataAccessImplMemory(final byte[] pnData, final DataRange pAvailableRange) {
        super();
        this.data = pnData;
        // Offsets are cast from long to int without a check, so the range must stay within int
        // limits.
        this.start = (int) pAvailableRange.getStartOffset();
        this.length = (int) pAvailableRange.getLength();
        this.end = (int) pAvailableRange.getEndOffset();
        this.availableRange = pAvailableRange;
        // Unlike the main constructor, this check looks only at the start and the end, since
        // DataRange already ensures end >= start.
        if ((this.start < 0) || (this.end > pnData.length)) {
            throw new IndexOutOfBoundsException();
        }
        this.position = start;
    }

    /**
     * A simpler constructor.
     * 
     * @param pnData The data from which the bytes are taken.
     */
    public DataAccessImplMemory(final byte[] pnData) {
        this(pnData, 0, pnData.length);
    }

    /**
     * A simpler constructor.
     * 
     * @param pString The string from which the bytes are taken, in the platform default encoding.
     */
    public DataAccessImplMemory(final String pString) {
        // The bytes depend on the platform default encoding, so the same string can give different
        // data on different platforms.
        this(pString.getBytes());
    }

    /**
     * A constructor taking a string and its encoding.
     * 
     * @param pString The string from which the bytes are taken.
     * @param pstrEncoding The encoding which will be used for converting the string to data.
     * @throws UnsupportedEncodingException If the charset encoding is not supported
     */
    public DataAccessImplMemory(final String pString, final String pstrEncoding)
    throws UnsupportedEncodingException {
        this(pString.getBytes(pstrEncoding));
    }
    
    @Override
    public final byte readByte()
    throws
    IOException {

        // Reads are limited to the end of the range, not the end of the array, so bytes beyond the
        // range stay unreachable.
        if (this.position < this.end) {
            final byte vnData = this.data[this.position];
            ++this.position;
            return vnData;
        }
        throw new EOFException();
    }

    @Override
    public final void readFully(final byte[] pData)
    throws
    IOException {

        final int vnNewP = this.position + pData.length;
        // On EOF nothing is copied and the position stays unchanged.
        if (vnNewP <= this.end) {
            System.arraycopy(this.data, this.position, pData, 0, pData.length);
            this.position = vnNewP;
        } else {
            throw new EOFException();
        }
    }

    @Override
    public final void readFully(final byte[] pData, final int pnOffset, final int pnLength)
    throws
    IOException {

        final int vnNewP = this.position + pnLength;
        if (vnNewP <= this.end) {
            System.arraycopy(this.data, this.position, pData, pnOffset, pnLength);
            this.position = vnNewP;
        } else {
            throw new EOFException();
        }
    }

    @Override
    public final void discardBytes(final int pnLength)
    throws IOException {

        if (pnLength > 0) {
            final int vnNewP = this.position + pnLength;
            // Positions are absolute indices into the array; on EOF the position stays unchanged.
            if (vnNewP <= this.end) {
                this.position = vnNewP;
            } else {
                throw new EOFException();
            }
        }
    }

    @Override
    public final long getSize() {

        return this.length;
    }

    @Override
    public final DataRange getAvailableRange() {

        return this.availableRange;
    }

    @Override
    public final long getCurPos()
    throws
    IOException {

        return this.position;
    }

    @Override
    public final void seek(final long pnOffset)
    throws
    IOException {

        // Seeking to exactly the end offset is allowed, which places the position at the end; the
        // next read then fails.
        if (pnOffset < this.start) {
            throw new IOException("cannot seek out of available range: " + pnOffset);
        }
        if (pnOffset > this.end) {
            throw new EOFException("EOF at " + this.end + ", cannot seek to " + pnOffset);
        }
        this.position = (int) pnOffset;
    }

}  // DataAccessImplMemory
