package net.brirodor.sound.data;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The base class for {@link DataAccess} implementations which read their data using a {@link DataInput}.
 */
public abstract class DataAccessImplDataInputBase
    extends DataAccessImplBase {

    /**
     * The {@link DataInput} from which the data are read
     */
    private final DataInput input;

    /**
     * The number of bytes which can be read
     */
    private final long size;

    /**
     * The range in which data are available
     */
    private final DataRange availableRange;

    /**
     * The position up to which data has been read
     */
    private long curPos;

    /**
     * The only constructor.
     * 
     * @param pInput
     *            The {@link DataInput} from which the data are read.
     * @param pnSize
     *            The number of bytes which can be read.
     */
    protected DataAccessImplDataInputBase(
        final DataInput pInput,
        final long pnSize) {

        this.input = pInput;
        this.size = pnSize;
        this.availableRange = DataRange.startToEnd(0L, pnSize);
    }

    @Override
    public final byte readByte()
    throws
        IOException {

        // The byte is read before the position is advanced, so a failed read leaves curPos
        // unchanged.
        final byte vnValue = this.input.readByte();
        advance(1);
        return vnValue;
    }

    @Override
    public final void readFully(
        final byte[] pData)
    throws
        IOException {

        this.input.readFully(pData);
        // The position is advanced only after the whole array was read, by its full length; an
        // empty array leaves it unchanged.
        advance(pData.length);
    }

    @Override
    public final void readFully(
        final byte[] pData,
        final int pnOffset,
        final int pnLength)
    throws
        IOException {

        this.input.readFully(pData, pnOffset, pnLength);
        advance(pnLength);
    }

    @Override
    public final void discardBytes(
        final int pnLength)
    throws
        IOException {

        // Zero or negative lengths do nothing at all, so the position is not advanced for them.
        if (pnLength > 0) {
            int vnRemaining = pnLength;
            while (vnRemaining > 0) {
                // skipBytes may skip fewer bytes than asked, or none, so the loop repeats until
                // the count is used up.
                final long vnSkipped = this.input.skipBytes(vnRemaining);
                if (vnSkipped > 0L) {
                    vnRemaining -= vnSkipped;
                } else {
                    // When nothing could be skipped, one byte is read instead; at the end of the
                    // input this throws EOFException rather than looping forever.
                    this.input.readByte();
                    --vnRemaining;
                }
            }
            advance(pnLength);
        }
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final DataRange getAvailableRange() {
        return this.availableRange;
    }

    @Override
    public final long getCurPos()
    throws
        IOException {

        return this.curPos;
    }

    @Override
    public final void seek(
        final long pnOffset)
    throws
        IOException {

        // Seeking to exactly size is allowed, which places the position at the end; the next read
        // then fails.
        if ((pnOffset < 0L) || (pnOffset > this.size)) {
            throw new EOFException("EOF at " + this.size + ", cannot seek to " + pnOffset);
        }
        // The subclass seeks first, so curPos only changes when doSeek did not throw.
        doSeek(pnOffset);
        this.curPos = pnOffset;
    }

    /**
     * Must be implemented to perform the corresponding call on the {@link DataInput}.
     * 
     * @param pnOffset
     *            The new position to seek.
     *
     * @throws IOException
     *             If an error occurs while processing the seek.
     */
    protected abstract void doSeek(
        final long pnOffset)
    throws
        IOException;

    /**
     * Advances the current position to reflect the consumed data. If all data has been read the next read access will
     * throw an {@link EOFException}.
     * 
     * @param pnLength
     *            The length of the data which was consumed.
     *
     * @throws EOFException
     *             If the new position would be outside of the available data.
     */
    private void advance(
        final int pnLength)
    throws
        EOFException {

        // The position is checked against size only after the data were consumed; past the limit
        // this throws EOFException and leaves curPos where it was.
        final long vnNewPos = this.curPos + pnLength;
        if (vnNewPos > this.size) {
            throw new EOFException("EOF at " + this.size + ", missing " + (vnNewPos - this.size) + " bytes");
        }
        this.curPos = vnNewPos;
    }

}  // DataAccessImplDataInputBase
