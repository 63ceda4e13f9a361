package net.brirodor.sound;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * Default protected Abstract base implementation for AudioSampleDecoder
 *
 */
public abstract class AudioSampleDecoderBase
	implements AudioSampleDecoder
	{
	/*
	 * attributes
	 */
	private final static Logger	logger = Logger.getLogger(AudioSampleDecoderBase.class) ;

	/*
	 * make decoder as stateless
	 */
	private final AudioSampleFormat		mSourceFormat ;
	/**
	 * Fixed for the decoder's lifetime. validate() rejects any sample data whose type or channel
	 * count differs from this decoder's formats.
	 */
	private final AudioSampleType		mTargetFormat ;
	
	/**
	 * mbSeekable gates getTotalSampleCount and seekToSampleIndex. mbStream selects which decode
	 * overload is allowed; the other one throws UnsupportedOperationException.
	 */
	private final boolean				mbSeekable ;
	private final boolean				mbStream ;

	/**
	 * Protected constructor for specify source and target format of the created decoder, as well as
	 * setting decoder type, ie. block decoder or strean decoder and setting seekable state of the stream.
	 *
	 * @param pSourceFormat format of the source data stream
	 * @param pResultFormat target format of decoded samples
	 * @param pbSeekable true if resulting stream should be seekable, false otherwise.
	 * @param pbStream true if resulting stream should support {@link AudioSampleDecoder#isStreamDecoder()}
	 */
	protected AudioSampleDecoderBase ( AudioSampleFormat pSourceFormat, AudioSampleType pResultFormat,
			boolean pbSeekable, boolean pbStream )
		{
		// sanity checks
		mSourceFormat = ArgumentTool.nonNullArgument(pSourceFormat,"pSourceFormat") ;
		mTargetFormat = ArgumentTool.nonNullArgument(pResultFormat,"pTargetFormat") ;
		
		mbSeekable = pbSeekable ;
		mbStream = pbStream ;
		}

	// interface AudioSampleDecoder

	@Override
	public final AudioSampleFormat getSourceFormat()
		{ return (mSourceFormat) ; }

	@Override
	public final AudioSampleType getTargetFormat()
		{ return (mTargetFormat) ; }

	@Override
	public final AudioFormat getJavaAudioFormat()
		{
		AudioFormat rFormat = null ;
		
		// Only integer targets get a Java AudioFormat: signed, big-endian, with the source rate
		// and channel count. For example, INT_16 at 44100 Hz stereo gives 16-bit signed big-endian
		// with 2 channels. Float targets fall through to default, and the method returns null.
		switch (mTargetFormat)
			{
			case INT_8:
			case INT_16:
			case INT_32:
				// target format needs to be integer
				rFormat = new AudioFormat((float)mSourceFormat.getSampleRateHz(),
						mTargetFormat.getSampleSizeInBits(),mSourceFormat.getChannelCount(),true,true) ;
				break ;

			default:
				break ;
			}

		return (rFormat) ;
		}
	
	@Override
	public final AudioSampleData createSampleData ( int pnSamples )
		{ return (AudioSampleDataFactory.create(mTargetFormat,mSourceFormat.getChannelCount(),pnSamples)) ; }

	@Override
	public final boolean canSeek()
		{ return (mbSeekable) ; }

	/**
	 * Non-seekable decoders report -1 without calling the subclass, since doGetTotalSampleCount
	 * throws unless it is overridden.
	 */
	@Override
	public final int getTotalSampleCount()
		{ return (mbSeekable? doGetTotalSampleCount() : -1) ; }

	/**
	 * Subclass extension for computing (and returning) total sample count of decoded stream
	 * (in case of seekable stream).<br><br>
	 *
	 * This method is only invoked via {@link #getTotalSampleCount()} if seekable property is
	 * set to true on creating this instance.
	 *
	 * @return total number of samples within decoded stream data (only when supported).
	 */
	protected int doGetTotalSampleCount()
		{ throw new UnsupportedOperationException(getClass().toString()
			+ " must implement seeking size method") ; }

	@Override
	public final void seekToSampleIndex ( int pnTargetIndex )
		{
		if (!mbSeekable)
			throw new UnsupportedOperationException("stream decoder cannot decode from data block") ;

		// An IOException from the subclass is logged and rethrown as an unchecked exception, so the
		// caller does not see a normal return.
		try {
		doSeekToSampleIndex(
			ArgumentTool.nonNegativeValue(pnTargetIndex,"pnTargetIndex")) ;
			}
		catch (IOException eIO)
			{
			logger.warn("error during seeking: " + eIO,eIO) ;
			throw new IllegalStateException("error during seeking: " + eIO,eIO) ;
			}
		}

	/**
	 * Subclass extension for seeking to specific sample position within decoder stream.
	 * The default behavior will not support seeking, but throws an
	 * UnsupportedOperationException when invoked.
	 *
	 * @param pnTargetIndex target sample number to seek to. When seeking stream
	 * has been successful, next call to {@link #decode(AudioSampleData)} will
	 * start decoding at exactly same position.
	 *
	 * @throws IOException when actual seeking within underlying resources failed
	 * @throws UnsupportedOperationException when seeking is not supported by given
	 * stream.
	 */
	protected void doSeekToSampleIndex ( int pnTargetIndex )
		throws IOException
		{ throw new UnsupportedOperationException(getClass().toString()
			+ " must implement seeking method") ; }

	@Override
	public final boolean isStreamDecoder()
		{ return (mbStream) ; }

	@Override
	public final int decode ( AudioSampleBuffer pRawData, AudioSampleData pSamples )
		{
		// only allow on block decoder
		if (mbStream)
			throw new UnsupportedOperationException("stream decoder cannot decode from data block") ;

		// sanity checks
		ArgumentTool.nonNullArgument(pRawData,"pRawData") ;
		// Sample type and channel count must match this decoder before any decoding starts.
		validate(pSamples) ;
		
		// delegate to protected method
		final int nValidSamples = Math.min(
				pRawData.getValidSampleCount(),pSamples.getTotalSampleCount()) ;
		// Decoding is capped at the smaller of buffered samples and target capacity. For example,
		// 1000 buffered samples into a 512-sample target decodes 512. If doDecode throws, the
		// count stays 0 and nothing is reported as decoded.
		int nDecodedSamples = 0 ;
		
		try {
		doDecode(pRawData,pSamples,nValidSamples) ;
		nDecodedSamples = nValidSamples ;
			}
		catch (IOException eIO)
			{ logger.warn("failed to decode: " + eIO,eIO) ; }

		pSamples.a(nDecodedSamples) ;
		return (nDecodedSamples) ;
		}

	@Override
	public final int decode ( AudioSampleData pSamples )
		{
		// only allow on stream decoder
		if (!mbStream)
			throw new UnsupportedOperationException("block decoder needs data block to decode") ;

		// sanity checks
		validate(pSamples) ;
		
		// delegate to protected method
		int nResult = 0 ;
		
		// A failed stream decode is logged and reported as zero samples instead of being rethrown.
		try { nResult = doDecode(pSamples) ; }
		catch (IOException eIO) {
			logger.error("failed to decode: " + eIO,eIO) ;
			}

		pSamples.a(nResult) ;
		return (nResult) ;
		}

	// validate sample data parameter
	private void validate ( AudioSampleData pSamples )
		{
		// check that parameter exists and is supported type
		ArgumentTool.nonNullArgument(pSamples,"pSamples") ;
		// Identity comparison is exact for enum constants.
		if ( mTargetFormat != pSamples.getSampleType() )
					throw new IllegalArgumentException("unsupported target format: " + pSamples.getSampleType()) ;

		// check that compatible target and source format and data
		// channel count
		if ( mSourceFormat.getChannelCount() != pSamples.getChannelCount() )
			throw new IllegalArgumentException("channel count mismatch: source has " +
					mSourceFormat.getChannelCount() + " channels, but target has " + pSamples.getChannelCount()) ;
		}
	
	/*
	 * template and extension methods
	 */

	/**
	 * Subclass extension for performing decoding from raw data into sample array.
	 * 
	 * @param pRawData buffer with raw decoder byte data.
	 * @param pResult resuling samples to be decoded from raw data.
	 * @param pnSampleCount number of samples to decode into result samples, being the
	 * minimum of {@link AudioSampleBuffer#getValidSampleCount()} of the source buffer and
	 * {@link AudioSampleData#getTotalSampleCount()} of the target sample data.
	 *
	 * @throws IOException if decoding cannot be performed on given raw data.
	 */
	protected abstract void doDecode ( AudioSampleBuffer pRawData,	AudioSampleData pResult, int pnSampleCount )
		throws IOException ;

	/**
	 * Subclass extension for performing decoding from the underlying stream into
	 * given sample array.
	 *
	 * @param pResult resulting samples to be decoded from raw data.
	 *
	 * @throws IOException if decoding cannot be performed on given raw data.
	 *
	 * @return number of samples being decoded into given sample array
	 */
	protected abstract int doDecode ( AudioSampleData pResult )
		throws IOException ;

	// return a description (most likely used for logging) about this instance
	
	public String toString()
		{
		String rString = mSourceFormat.toString() + " -> " + mTargetFormat ;
		return (rString) ;
		}
	} // class AudioSampleDecoderBase
