package net.brirodor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Checksum;

/**
 * Implementation of a {@link Checksum}, which actually is a {@link MessageDigest}.
 */
public class MessageDigestChecksum
	implements Checksum
{
	/**
	 * Returns the secure value actually computed by the message digest.
	 * 
	 * @return Message digest value.
	 */
	public byte[] getSecureValue()
	{
		// MessageDigest.digest() resets the digest, so a second call without updates returns the
		// value for empty input.
		return this.digest.digest();
	}
	
	/*-----------------------------------------------------------------------*
	 * methods and functions
	 *-----------------------------------------------------------------------*/
	
	/*
	 * @see java.util.zip.Checksum#getValue()
	 */
	public long getValue()
	{
		// A digest does not fit into a long, so this accessor refuses.
		throw new IllegalOperationException("call getSecureValue() instead");
	}

	/*
	 * @see java.util.zip.Checksum#reset()
	 */
	public void reset()
	{
		// Clears all data fed in so far.
		this.digest.reset();
	}

	/*
	 * @see java.util.zip.Checksum#update(int)
	 */
	public void update(int pOneByte)
	{
		// Only the low 8 bits of the int are used, as Checksum.update(int) specifies.
		this.digest.update((byte) pOneByte);
	}

	/*
	 * @see java.util.zip.Checksum#update(byte[], int, int)
	 */
	public void update(byte[] pBytes, int pBytesOffset, int pLen)
	{
		this.digest.update(pBytes, pBytesOffset, pLen);
	}

	/*-----------------------------------------------------------------------*
	 * constructor
	 *-----------------------------------------------------------------------*/
	
	/**
	 * ctor
	 * 
	 * @param pDigest MessageDigest to use; must not be <code>null</code>.
	 * 
	 * @throws IllegalArgumentException If pDigest is <code>null</code>.
	 */
	public MessageDigestChecksum(MessageDigest pDigest)
	{
		super();
		
		this.digest = ArgumentTool.nonNullArgument(pDigest, "pDigest");
	}
	
	/**
	 * ctor
	 * @param pAlgorithm Valid algorithm name.
	 * @throws NoSuchAlgorithmException If the algorithm name is not supported.
	 */
	public MessageDigestChecksum(String pAlgorithm)
		throws NoSuchAlgorithmException
	{
		// The instance is taken from the registered security providers for the given name.
		this(MessageDigest.getInstance(pAlgorithm));
	}
	
	/*-----------------------------------------------------------------------*
	 * data
	 *-----------------------------------------------------------------------*/
	
	private MessageDigest digest;
}
