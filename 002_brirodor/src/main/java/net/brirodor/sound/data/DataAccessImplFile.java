package net.brirodor.sound.data;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.brirodor.util.Logger;

/**
 * A {@link DataAccess} which reads from a file, using {@link RandomAccessFile}.
 */
public final class DataAccessImplFile
    extends DataAccessImplBase {

    /**
     * The {@link Logger} for this class
     */
    private static final Logger LOGGER = Logger.getLogger(DataAccessImplFile.class);

    /**
     * Is the current instance responsible of closing the {@link #file}?
     */
    private final boolean ownsFile;

    /**
     * The source file from which the data come
     */
    private final RandomAccessFile file;

    /**
     * The range in the source file in which the wanted data are found
     */
    private final DataRange range;

    /**
     * A simpler constructor.
     * 
     * @param pFile
     *            The {@link File} from which the data are taken.
     *
     * @throws IOException
     *             If pFile cannot be accessed.
     */
    public DataAccessImplFile(
        final File pFile)
    throws
        IOException {

        // A file opened here is owned by this instance, so it is also closed when the instance is
        // finalized.
        this(new RandomAccessFile(pFile, "r"), true);
    }

    /**
     * A simpler constructor.
     * 
     * @param pFile
     *            The {@link RandomAccessFile} which contains the data to be read.
     *
     * @throws IOException
     *             If pFile cannot be accessed.
     */
    public DataAccessImplFile(
        final RandomAccessFile pFile)
    throws
        IOException {

        // A caller-supplied file is not owned, so finalization leaves it open; only an explicit
        // close() closes it.
        this(pFile, false);
    }

    /**
     * The only public constructor requiring a {@link DataRange}.
     * 
     * @param pFile
     *            The {@link RandomAccessFile} which contains the data to be read.
     * @param pRange
     *            The range wanted.
     *
     * @throws IOException
     *             If pFile cannot be accessed.
     */
    public DataAccessImplFile(
        final RandomAccessFile pFile,
        final DataRange pRange)
    throws
        IOException {

        this(pFile, pRange, false);
    }

    /**
     * An internal constructor covering the whole file.
     * 
     * @param pFile
     *            The {@link RandomAccessFile} which contains the data to be read.
     * @param pbOwnFile
     *            Does this instance own the {@link RandomAccessFile}, so that it is also closed on finalization?
     *
     * @throws IOException
     *             If pFile cannot be accessed.
     */
    private DataAccessImplFile(
        final RandomAccessFile pFile,
        final boolean pbOwnFile)
    throws
        IOException {

        // The default range covers the whole file, from 0 to its current length.
        this(pFile, DataRange.startToEnd(0L, pFile.length()), pbOwnFile);
    }

    /**
     * The main internal constructor.
     * 
     * @param pFile
     *            The {@link RandomAccessFile} which contains the data to be read.
     * @param pRange
     *            The range wanted.
     * @param pbOwnFile
     *            Does this instance own the {@link RandomAccessFile}, so that it is also closed on finalization?
     *
     * @throws IOException
     *             If pFile cannot be accessed.
     */
    private DataAccessImplFile(
        final RandomAccessFile pFile,
        final DataRange pRange,
        final boolean pbOwnFile)
    throws
        IOException {

        // Only the end of the range is checked against the file length; the start is already
        // non-negative through DataRange.
        if (pRange.getEndOffset() > pFile.length()) {
            throw new IllegalArgumentException(pRange + " exceeds data available in file: " + pFile.length());
        }
        this.ownsFile = pbOwnFile;
        this.file = pFile;
        this.range = pRange;
    }

    /**
     * Finalization closes the file only when it is owned, then always calls the superclass
     * finalizer.
     */
    @Override
    protected void finalize()
    throws
        Exception {

        try {
            closeFile(false);
        } finally {
            try {
                super.finalize();
            } catch (final Throwable pEx) {
                // Throwables from super.finalize() are rethrown with their kind kept, because this
                // method can only declare Exception.
                if (pEx instanceof Exception) {
                    throw (Exception) pEx;
                }
                if (pEx instanceof Error) {
                    throw (Error) pEx;
                }
                throw new Exception("throwable of unknown kind: " + pEx.getClass().getName(), pEx);
            }
        }
    }

    @Override
    public final void close() {

        super.close();
        // An explicit close() closes the file even when it is not owned.
        closeFile(true);
    }

    /**
     * Closes the file, if we own it or if explicitly asked to.
     * 
     * @param pbForce
     *            Should the file be closed even if this instance does not own it?
     */
    private void closeFile(
        final boolean pbForce) {

        if (this.ownsFile || pbForce) {
            try {
                this.file.close();
            } catch (final IOException pEx) {
                // Nothing can be done about it other than logging.
                LOGGER.warn("error closing file", pEx);
            }
        }
    }

    @Override
    public final byte readByte()
    throws
        IOException {

        final byte vnValue = this.file.readByte();
        // The file pointer is checked after the read, so data past the range end has already been
        // read; the pointer is then moved back to the end and EOFException is thrown.
        checkPosition();
        return vnValue;
    }

    @Override
    public final void readFully(
        final byte[] pData)
    throws
        IOException {

        this.file.readFully(pData);
        checkPosition();
    }

    @Override
    public final void readFully(
        final byte[] pData,
        final int pnOffset,
        final int pnLength)
    throws
        IOException {

        this.file.readFully(pData, pnOffset, pnLength);
        checkPosition();
    }

    @Override
    public final void discardBytes(
        final int pnLength)
    throws
        IOException {

        if (pnLength > 0) {
            int vnRemaining = pnLength;
            while (vnRemaining > 0) {
                // skipBytes may skip fewer bytes than asked, or none, so the loop repeats until
                // the count is used up.
                final long vnSkipped = this.file.skipBytes(vnRemaining);
                if (vnSkipped > 0L) {
                    vnRemaining -= vnSkipped;
                } else {
                    // When nothing could be skipped, one byte is read instead; at the end of the
                    // file this throws EOFException.
                    this.file.readByte();
                    --vnRemaining;
                }
            }
        }
        // Unlike the DataInput variant, the position is checked even when the length is zero or
        // negative.
        checkPosition();
    }

    @Override
    public final long getSize() {

        return this.range.getLength();
    }

    @Override
    public final DataRange getAvailableRange() {

        return this.range;
    }

    @Override
    public final long getCurPos()
    throws
        IOException {

        // The position is the absolute file pointer, not an offset relative to the start of the
        // range.
        return this.file.getFilePointer();
    }

    @Override
    public final void seek(
        final long pnOffset)
    throws
        IOException {

        // Offsets are absolute in the file and must lie within the range; seeking to exactly the
        // end offset is allowed.
        if (pnOffset < this.range.getStartOffset()) {
            throw new IOException("cannot seek out of available range: " + pnOffset);
        }
        if (pnOffset > this.range.getEndOffset()) {
            throw new EOFException("EOF at " + this.range.getEndOffset() + ", cannot seek to " + pnOffset);
        }
        this.file.seek(pnOffset);
    }

    /**
     * Ensures that the read position is included in the wanted range. If not, moves the position to the end of the
     * wanted range and throws an {@link EOFException}.
     *
     * @throws IOException
     *             If an error occurs while attempting to read the current file position.
     */
    private void checkPosition()
    throws
        IOException {

        if (this.file.getFilePointer() > this.range.getEndOffset()) {
            this.file.seek(this.range.getEndOffset());
            throw new EOFException("EOF at " + this.range.getEndOffset());
        }
    }

}  // DataAccessImplFile
