package net.brirodor.sound;

import javax.sound.sampled.AudioFormat;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * Default protected Abstract base implementation for AudioSampleProvider
 *
 */

public abstract class AudioSampleProviderBase
	implements AudioSampleProvider
	{
	/*
	 * attributes
	 */
	private final static Logger	logger = Logger.getLogger(AudioSampleProviderBase.class) ;

	private final AudioSampleDecoder				mDecoder ;
	
	/**
	 * Starts at zero. Only seekToSampleIndex and readSamples change it, and readSamples clamps it
	 * to getTotalSampleCount().
	 */
	private int								mnCurrentIndex ;
	
	/**
	 * Constructor for basic initialization with parameter of non-null decoder.
	 *
	 * @param pDecoder attached sample stream decoder to read in decoded data.
	 */
	protected AudioSampleProviderBase ( AudioSampleDecoder pDecoder )
		{ mDecoder = ArgumentTool.nonNullArgument(pDecoder,"pDecoder") ; }

	/**
	 * key method - get sample decoder to retrieve actual samples.
	 *
	 * @return non-null decoder object.
	 */
	protected final AudioSampleDecoder getDecoder()
		{ return (mDecoder) ; }

	// interface AudioSampleProvider
	
	@Override
	public final AudioSampleFormat getSourceFormat()
		{ return (this.getDecoder().getSourceFormat()) ; }

	@Override
	public final AudioSampleType getTargetFormat()
		{ return (this.getDecoder().getTargetFormat()) ; }
	
	@Override
	public final AudioFormat getJavaAudioFormat()
		{ return (this.getDecoder().getJavaAudioFormat()) ; }
	
	@Override
	public abstract long getTotalDataBytes() ;
	
	@Override
	public abstract int getTotalSampleCount() ;

	@Override
	public final double getTotalDurationInSeconds()
		{ return (getSourceFormat().getDurationInSecondsOf(getTotalSampleCount())) ; }
	
	@Override
	public final AudioSampleData allocateBuffer ( int pnSamples )
		{ return (mDecoder.createSampleData(pnSamples)) ; }
	
	@Override
	public final int getCurrentSampleIndex()
		{ return (mnCurrentIndex) ; }

	@Override
	public final void seekToSampleIndex ( int pnTargetIndex )
		{
		// do validation of parameter
		int nIndex = ArgumentTool.valueInRange(pnTargetIndex,0,getTotalSampleCount()) ;

		// implement by subclass to really set index
		doSeekToSampleIndex(nIndex) ;
		// The index is updated only after the subclass seek returns, so a seek that throws leaves
		// the old index.
		mnCurrentIndex = nIndex ;
		}
	
	/**
	 * Subclass extension for seeks to specific sample position within decoder stream.
	 * Visibility of this method is smaller as in calling method to ensure subclass
	 * will not accidentally set new index.
	 *
	 * @param pnIndex absolute sample index to seek, already being checked being within
	 * range (0 <= pnIndex <= getTotalSampleCount())
	 */
	protected abstract void doSeekToSampleIndex ( int pnIndex ) ;
	
	@Override
	public final int readSamples ( AudioSampleData pBuffer )
		{
		// handle eventual end of track position (may occur with incomplete frames from non-seekable streams)
		final int nSamplesTotal = getTotalSampleCount() ;
		int nValidSamples = 0 ;
		
		// At or past the end, nothing is decoded and zero is returned.
		if (mnCurrentIndex < nSamplesTotal)
			{
			// only perform decoding if not yet reached total sample count
			final long nDecodeStart = System.currentTimeMillis() ;
			
			nValidSamples = doReadSamples(ArgumentTool.nonNullArgument(pBuffer)) ;
			if (logger.isInfoEnabled())
				{
				final long nDecodeEnd = System.currentTimeMillis() ;
				logger.info("decode time: " + (nDecodeEnd - nDecodeStart) + " ms, valid samples: " + nValidSamples) ;
				}

			if (nValidSamples == 0)
				{
				/*
				 * decoder could not decode any more frame, probably due to reaching end of
				 * sample stream when seeking is disabled on source data. So deliver
				 * silent samples up to the expected end of stream.
				 */
				logger.info("reached unexpected end of stream") ;
				
				// determine maximum available number of samples to read as return
				int nRemaining = nSamplesTotal - mnCurrentIndex ;

				// Silence is filled up to the expected end. For example, 300 remaining samples
				// with a capacity of 1024 report 300 zero samples.
				int nCapacity = pBuffer.getTotalSampleCount() ;
				nValidSamples = nRemaining < nCapacity? nRemaining : nCapacity ;
				
				mnCurrentIndex += nValidSamples ;
				pBuffer.resetToZero() ;
				}
			else
				{
				// compute updated sample index
				mnCurrentIndex += nValidSamples ;

				// check for reached limit of samples
				if (mnCurrentIndex > nSamplesTotal)
					{
					// Samples decoded past the end are trimmed. For example, index 900 plus 200
					// read against a total of 1000 gives an excess of 100, so 100 valid samples
					// are reported and the index is clamped to 1000.
					int nExcess = mnCurrentIndex - nSamplesTotal ;
					
					if (logger.isInfoEnabled())
						logger.info("read " + nExcess + " samples beyond limit of " + nSamplesTotal) ;
					
					// correct index to limit and validate
					nValidSamples = nExcess >= nValidSamples? 0 : nValidSamples - nExcess ;
					mnCurrentIndex = nSamplesTotal ;
					}
				}
			}

		// update main buffer to reflect read
		pBuffer.a(nValidSamples) ;
		return (nValidSamples) ;
		}
	
	/**
	 * Subclass extension for actually reading samples from current
	 * source.
	 *
	 * @param pBuffer sample data to read samples into.
	 *
	 * @return number of valid samples read, or zero if no more samples
	 * could be read.
	 */
	protected abstract int doReadSamples ( AudioSampleData pBuffer ) ;
	} // class AudioSampleProviderBase
