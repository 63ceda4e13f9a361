package net.brirodor.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream for writing to a byte array in memory.
 *
 */
public final class MemoryOutputStream extends OutputStream
{
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	/*
	 * @see java.io.OutputStream#close()
	 */
	@Override
	public void close()
	{
		/*
		 * Sets the position to the end, so that any further write fails
		 */
		this.position = this.buffer.length;
	}
	
	/*
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int pByte) throws IOException
	{
		// Checked before writing so a failed write leaves the buffer and the position unchanged.
		ensureCapacity(1);
		this.buffer[this.position] = (byte)pByte;
		this.position++;
	}
	
	/*
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] pBytes) throws IOException
	{
		write(pBytes, 0, pBytes.length);
	}
	
	/*
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] pBytes, int pByteOffset, int pLen) throws IOException
	{
		// A zero length always passes, even after close.
		ensureCapacity(pLen);
		System.arraycopy(pBytes, pByteOffset, this.buffer, this.position, pLen);
		this.position += pLen;
	}
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Makes sure that the given amount of bytes can actually be written.
	 * 
	 * @param pLen Number of bytes to write.
	 * @throws IOException If there would be not enough room to write that many bytes.
	 */
	private void ensureCapacity(int pLen) throws IOException
	{
		// Example: a buffer of 8 at position 6 with pLen 4 fails, reporting 2 missing bytes.
		if ((this.position + pLen) > this.buffer.length)
		{
			throw new IOException("not enough room to write " + pLen + " byte(s): missing "
				+ ((this.position + pLen) - this.buffer.length) + " bytes");
		}
	}
	
	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 * 
	 * @param pTarget Target buffer to write to; must be guaranteed to have enough capacity; must not be <code>null</code>.
	 * @throws IllegalArgumentException If <code>pTarget</code> is <code>null</code>.
	 */
	public MemoryOutputStream(byte[] pTarget)
	{
		super();
		
		// Writes go straight into the caller's array; it is never grown.
		this.buffer = ArgumentTool.nonNullArgument(pTarget, "pTarget");
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Buffer to write to.
	 *
	 */
	private final byte[] buffer;
	
	/**
	 * Current position within the buffer to write to.
	 *
	 */
	private int position;
}
