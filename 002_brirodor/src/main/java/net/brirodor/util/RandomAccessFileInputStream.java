/*
 * Adapts a RandomAccessFile to the InputStream API, so code that expects a stream can read a file
 * while this class keeps seek access. Reads, seek, mark and reset all move the single file pointer
 * of the wrapped file, and available and skip are computed from that pointer. Closing the stream
 * closes the file.
 */
package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Input stream facade to a {@link java.io.RandomAccessFile}.
 */
public class RandomAccessFileInputStream
    extends InputStream
{

    /*##########################################################################
    ## Member Variables
    ##########################################################################*/

    private final RandomAccessFile file;

    /**
     * Offset saved by mark and restored by reset; it starts at 0, so a reset before any mark goes
     * back to the start of the file.
     */
    private long markPosition;

    /*##########################################################################
    ## Setup
    ##########################################################################*/

    /** Constructor.
     * @param pFileName
     *          the name of the file to access
     * @throws IOException
     */
    public RandomAccessFileInputStream(String pFileName)
        throws IOException
    {
        // Opens the named file read-only; for a missing file, RandomAccessFile's constructor
        // throws FileNotFoundException.
        this(new RandomAccessFile(pFileName, "r"));
    }

    /** Constructor.
     * @param pFile
     *          the file to access
     * @throws IOException
     */
    public RandomAccessFileInputStream(File pFile)
        throws IOException
    {
        this(new RandomAccessFile(pFile, "r"));
    }

    /** Constructor.
     * @param pRandomAccessFile
     *          the file to access
     */
    public RandomAccessFileInputStream(RandomAccessFile pRandomAccessFile)
    {
        // A file supplied from outside is used from its current pointer and is closed by close().
        file = ArgumentTool.nonNullArgument(pRandomAccessFile, "pRandomAccessFile");
    }

    /*##########################################################################
    ## Interface
    ##########################################################################*/

    /** Returns the underlying file being accessed.
     */
    public final RandomAccessFile getRandomAccessFile()
    {
        return file;
    }

    /** Return the current offset from the start of the file.
     * @throws IOException
     */
    public long getFilePointer()
        throws IOException
    {
        return file.getFilePointer();
    }

    /** Sets the file's current offset.
     */
    public void seek(long pos)
        throws IOException
    {
        // Later reads start at pos, and a mark taken earlier is not affected.
        file.seek(pos);
    }

    /*##########################################################################
    ## Method Imports from RandomAccessFile
    ##########################################################################*/

    @Override
    public int read()
        throws IOException
    {
        // Returns -1 at end of file, as InputStream.read does.
        return file.read();
    }

    @Override
    public int read(byte[] pBuffer)
        throws IOException
    {
        return file.read(pBuffer);
    }

    @Override
    public int read(byte[] pBuffer, int pOffset, int pLength)
        throws IOException
    {
        // As with InputStream, -1 signals end of file, and fewer bytes than requested may be read.
        return file.read(pBuffer, pOffset, pLength);
    }

    @Override
    public void close()
        throws IOException
    {
        // Closes the wrapped file even when it was passed in by the caller.
        file.close();
    }

    /*##########################################################################
    ## Method Extensions to RandomAccessFile
    ##########################################################################*/

    @Override
    public int available()
        throws IOException
    {
        // The bytes left from the pointer to the end, capped at Integer.MAX_VALUE; a
        // 3,000,000,000-byte file read from offset 0 reports 2147483647.
        long avail = file.length() - file.getFilePointer();
        return (int)Math.min(avail, Integer.MAX_VALUE);
    }

    @Override
    public void mark(int pReadLimit)
    {
        try
        {
            // The read limit is ignored, so the mark stays valid however many bytes are read after
            // it.
            markPosition = file.getFilePointer();
        }
        catch (IOException ex)
        {
            // mark cannot declare IOException, so a failure to read the pointer is rethrown as an
            // unchecked exception.
            throw new RuntimeException(ExceptionTool.getMessageOf(ex), ex);
        }
    }

    @Override
    public boolean markSupported()
    {
        return true;
    }

    @Override
    public void reset()
        throws IOException
    {
        // Any number of resets return to the same mark.
        file.seek(markPosition);
    }

    @Override
    public long skip(long pLength)
        throws IOException
    {
        // Only the low 32 bits of the requested length reach skipBytes, which takes an int;
        // skipBytes stops at end of file and returns how many bytes it skipped.
        return file.skipBytes((int)(pLength & 0xFFFFFFFFL));
    }

}
