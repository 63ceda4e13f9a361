package net.brirodor.sound;

/**
 * Most usual format for sampling raw data used during in decoding and
 * encoding audio. This defines the bit precision for any individial
 * recorded sample, and does not reflect any data compression considerations.
 *
 * @see AudioSampleProvider
 * @see AudioSampleDecoder
 */
public enum AudioSampleType
	{
	INT_8(8),
	INT_16(16),
	INT_32(32),
	/**
	 * FLOAT_32 has the same bit width as INT_32. The constant, not the size, distinguishes integer
	 * from float.
	 */
	FLOAT_32(32),
	FLOAT_64(64);

	/*
	 * attributes
	 */
	private static final long serialVersionUID = -4180733736545283285L ;
	private final int	mnBits ;
	private final int	mnBytes ;
	
	/*
	 * constructors
	 */
	private AudioSampleType ( int pnBits )
		{
		mnBits = pnBits ;
		// Integer division gives whole bytes. Every constant is a multiple of 8, for example 16
		// bits give 2 bytes, so nothing is truncated.
		mnBytes = pnBits / 8 ;
		}

	/*
	 * class methods
	 */
	
	/**
	 * Simple getter for checking about sample size in bits.
	 *
	 * @return sample size in bits.
	 */
	public final int getSampleSizeInBits()
		{ return (mnBits) ; }

	/**
	 * Simple getter for checking about sample size in bytes.
	 *
	 * @return sample size in bytes.
	 */
	public final int getSampleSizeInBytes()
		{ return (mnBytes) ; }
	} // AudioSampleType
