package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A pipe between two threads: bytes written to its output stream are read from its input stream
 * in the same order. The bytes are kept in a ring that grows when it is full, so a writer never
 * waits for the reader; a reader waits until bytes arrive or the output is closed.
 */
public class CircularByteBuffer
{
    private static final int INITIAL_CAPACITY = 4096;

    /**
     * Unread bytes run from readPos for count bytes, wrapping past the end; count never exceeds
     * ring.length.
     */
    private byte[] ring = new byte[INITIAL_CAPACITY];
    /** position of the next byte to read */
    private int readPos;
    /** number of bytes written and not read yet */
    private int count;
    private boolean outputClosed;
    private boolean inputClosed;

    private final InputStream input = new Input();
    private final OutputStream output = new Output();

    /**
     * @return the stream to read the bytes from
     */
    public InputStream getInputStream()
    {
        return input;
    }

    /**
     * @return the stream to write the bytes to
     */
    public OutputStream getOutputStream()
    {
        return output;
    }

    /**
     * @return <code>true</code> while neither stream has been closed
     */
    public synchronized boolean isOpen()
    {
        return !outputClosed && !inputClosed;
    }

    private synchronized void write(byte[] pBytes, int pOffset, int pLength) throws IOException
    {
        if (outputClosed || inputClosed)
        {
            throw new IOException("buffer closed");
        }
        // Grows before copying so the new bytes always fit; unread bytes are never overwritten.
        if (count + pLength > ring.length)
        {
            grow(count + pLength);
        }
        // The free space starts right after the unread bytes, e.g. length 8, readPos 6, count 3
        // gives writePos 1.
        int writePos = (readPos + count) % ring.length;
        // At most two chunks: up to the end of the ring, then from its start.
        for (int done = 0; done < pLength; )
        {
            final int chunk = Math.min(pLength - done, ring.length - writePos);
            System.arraycopy(pBytes, pOffset + done, ring, writePos, chunk);
            done += chunk;
            writePos = (writePos + chunk) % ring.length;
        }
        count += pLength;
        // Wakes readers blocked in read.
        notifyAll();
    }

    private synchronized int read(byte[] pBytes, int pOffset, int pLength) throws IOException
    {
        if (pLength == 0)
        {
            return 0;
        }
        // A loop rather than an if, since wait can return before the condition holds.
        while (count == 0 && !outputClosed && !inputClosed)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag so callers further up still see the interrupt.
                Thread.currentThread().interrupt();
                throw new java.io.InterruptedIOException("interrupted while waiting for data");
            }
        }
        // A closed input fails even while unread bytes remain.
        if (inputClosed)
        {
            throw new IOException("buffer closed");
        }
        // End of stream comes only after every buffered byte has been read.
        if (count == 0)
        {
            // output closed and everything read
            return -1;
        }
        final int total = Math.min(pLength, count);
        for (int done = 0; done < total; )
        {
            final int chunk = Math.min(total - done, ring.length - readPos);
            System.arraycopy(ring, readPos, pBytes, pOffset + done, chunk);
            done += chunk;
            readPos = (readPos + chunk) % ring.length;
        }
        count -= total;
        return total;
    }

    private synchronized int available()
    {
        return count;
    }

    private synchronized void closeOutput()
    {
        outputClosed = true;
        notifyAll();
    }

    private synchronized void closeInput()
    {
        inputClosed = true;
        notifyAll();
    }

    /**
     * Moves the unread bytes to the start of a larger ring.
     */
    private void grow(int pMinCapacity)
    {
        // At least doubling keeps the copying per written byte bounded, e.g. 4096 full plus 10
        // more gives 8192. Only write calls this, so the lock is held.
        final byte[] larger = new byte[Math.max(pMinCapacity, 2 * ring.length)];
        // The unread bytes may wrap: the first part runs from readPos to the end, the rest from
        // index 0.
        final int firstPart = Math.min(count, ring.length - readPos);
        System.arraycopy(ring, readPos, larger, 0, firstPart);
        System.arraycopy(ring, 0, larger, firstPart, count - firstPart);
        ring = larger;
        readPos = 0;
    }

    private final class Input extends InputStream
    {
        @Override
        public int read() throws IOException
        {
            final byte[] one = new byte[1];
            final int n = CircularByteBuffer.this.read(one, 0, 1);
            // Masking makes byte 0xFF read as 255, since -1 means end of stream.
            return (n < 0) ? -1 : (one[0] & 0xff);
        }

        @Override
        public int read(byte[] pBytes, int pOffset, int pLength) throws IOException
        {
            return CircularByteBuffer.this.read(pBytes, pOffset, pLength);
        }

        @Override
        public int available()
        {
            return CircularByteBuffer.this.available();
        }

        @Override
        public void close()
        {
            closeInput();
        }
    }

    private final class Output extends OutputStream
    {
        @Override
        public void write(int pByte) throws IOException
        {
            // Only the low 8 bits of the int are written.
            CircularByteBuffer.this.write(new byte[] { (byte) pByte }, 0, 1);
        }

        @Override
        public void write(byte[] pBytes, int pOffset, int pLength) throws IOException
        {
            CircularByteBuffer.this.write(pBytes, pOffset, pLength);
        }

        @Override
        public void close()
        {
            closeOutput();
        }
    }
}
