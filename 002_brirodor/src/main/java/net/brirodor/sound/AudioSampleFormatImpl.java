package net.brirodor.sound;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Implementation of AudioSampleFormat describing format of audio
 * sample data.
 *
 */
public final class AudioSampleFormatImpl
	implements AudioSampleFormat, Assignable<AudioSampleFormatImpl>, Duplicatable<AudioSampleFormatImpl>
	{
	/*
	 * attributes
	 */
	private String		msDescription ;

	/**
	 * Zero means the slot size is derived from channel count and sample bits. Any positive value
	 * overrides that computation.
	 */
	private int			mnSampleSlotBytes ;

	/**
	 * The setters keep all numeric fields non-negative. Zero stands for unknown: the well-defined
	 * checks treat it as missing, and toString prints it as "?".
	 */
	private int			mnChannelCount ;
	private int			mnSampleRateHz ;
	private int			mnSampleBits ;
	private AudioSampleKind	mSampleKind ;
	
	/**
	 * Default constructor setting sample encoding kind to AudioSampleKind.UNDEFINED
	 * and all remaining values to zero.
	 */
	public AudioSampleFormatImpl ()
		{
		// init everything to zero
		mnChannelCount = 0 ;
		// The description stays null here, so toString omits it.
		mSampleKind = AudioSampleKind.UNDEFINED ;
		mnSampleRateHz = 0 ;
		mnSampleBits = 0 ;
		mnSampleSlotBytes = 0 ;
		}
	
	/**
	 * Standard constructor, for setting up all atributes.
	 * All parameter are checked to fall within their corresponding range.
	 *
	 * @param pnChannelCount number of channels to create, by making
	 * a distinction between mono, stereo and multi-channel recordings.
	 * Mono has only one channel, stereo has two channels, and multi-channel
	 * recordings must have one or more channels.
	 * @param pSampleKind encoding kind of sample data.
	 * @param pnSampleRateHz number of samples per second, used during recording the
	 * audio data.
	 * @param pnSampleBits number of bits per individual sample
	 *
	 * @see #setChannelCount(int)
	 * @see #setSampleKind(AudioSampleKind)
	 * @see #setSampleRateHz(int)
	 * @see #setSampleBits(int)
	 */
	public AudioSampleFormatImpl ( int pnChannelCount, AudioSampleKind pSampleKind,
			int pnSampleRateHz, int pnSampleBits )
		{
		// delegate to setter methods with sanity checks included
		this.setChannelCount(pnChannelCount) ;
		// A null kind is rejected, but UNDEFINED is accepted. Slot bytes stay zero and the
		// description stays null, so slot size is computed automatically.
		this.setSampleKind(pSampleKind) ;
		this.setSampleRateHz(pnSampleRateHz) ;
		this.setSampleBits(pnSampleBits) ;
		}

	/**
	 * Copy constructor.
	 *
	 * @param pSource source to make a duplicate copy of.
	 */
	public AudioSampleFormatImpl ( AudioSampleFormatImpl pSource )
		{ copyFrom(pSource) ; }

	// interface Duplicatable<AudioSampleFormatImpl>

	@Override
	public AudioSampleFormatImpl duplicate()
		{
		return (DuplicateTool.checkDuplicated(this,
				new AudioSampleFormatImpl(this))) ;
		}

	@Override
	public final String getDescription()
		{ return (msDescription) ; }

	/**
	 * Use this method to change the description text of the new created
	 * AudioSampleFormat object.
	 *
	 * @param psDescription new description text to set. Passing
	 * a null parameter here is allowed by the implementation, but not advised.
	 */
	public final void setDescription ( String psDescription )
		{ msDescription = psDescription ; }

	@Override
	public final int getChannelCount()
		{ return (mnChannelCount) ; }

	/**
	 * Setter method for changing the number of channels.
	 *
	 * @param pnChannelCount new value to set.
	 */
	public final void setChannelCount ( int pnChannelCount )
		{
		mnChannelCount = ArgumentTool.nonNegativeValue(
				pnChannelCount,"pnChannelCount") ;
		}

	@Override
	public final AudioSampleKind getSampleKind()
		{ return (mSampleKind) ; }

	/**
	 * Setter method for changing the sample kind of the new created
	 * AudioSampleFormat object.
	 *
	 * @param pSampleKind new value. This value must be a non-null element
	 * of AudioSampleKind, but can also be of value UNDEFINED.
	 *
	 * @see AudioSampleKind
	 */
	public final void setSampleKind ( AudioSampleKind pSampleKind )
		{
		mSampleKind = ArgumentTool.nonNullArgument(
				pSampleKind,"pSampleKind") ;
		}

	@Override
	public final int getSampleRateHz()
		{ return (mnSampleRateHz) ; }

	/**
	 * Setter method for changing the sample rate in Hz of the new created
	 * AudioSampleFormat object.
	 *
	 * @param pnSampleRateHz new value to set.
	 */
	public final void setSampleRateHz ( int pnSampleRateHz )
		{
		mnSampleRateHz = ArgumentTool.nonNegativeValue(
				pnSampleRateHz,"pnSampleRateHz") ;
		}

	@Override
	public final int getSampleBits()
		{ return (mnSampleBits) ; }
	
	/**
	 * Setter method for changing the number of bits for representing a
	 * single sample encoded in a new AudioSampleFormat instance.
	 *
	 * @param pnSampleBits bits for representing a single sample.
	 */
	public final void setSampleBits ( int pnSampleBits )
		{
		mnSampleBits = ArgumentTool.nonNegativeValue(
				pnSampleBits,"pnSampleBits") ;
		}

	@Override
	public final boolean isWellDefined()
		{
		// check for necessary values
		if ( mnChannelCount == 0 ||
				mnSampleRateHz == 0 ) return (false) ;

		// check individual samples for necessary values
		switch (mSampleKind)
			{
			case PCM_FLOAT:
			case PCM_SIGNED:
			case PCM_UNSIGNED:
				return (mnSampleBits != 0) ;

			// MP3 counts as well defined without sample bits. Every other kind, including
			// UNDEFINED and UNSUPPORTED, fails this check.
			case MP3:
				return (true) ;

			default:
				return (false) ;
			}
		}

	@Override
	public final boolean isWellDefinedPCM()
		{
		// check for necessary values
		if ( mnChannelCount == 0 ||
				mnSampleRateHz == 0 ) return (false) ;

		// check individual samples for necessary values
		switch (mSampleKind)
			{
			case PCM_FLOAT:
			case PCM_SIGNED:
			case PCM_UNSIGNED:
				return (mnSampleBits != 0) ;

			default:	return (false) ;
			}
		}

	@Override
	public final boolean isWellDefinedMP3()
		{
		// check for necessary values
		if ( mnChannelCount == 0 ||
				mnSampleRateHz == 0 ) return (false) ;

		// check individual samples for necessary values
		switch (mSampleKind)
			{
			case MP3: return (true) ;
			default: return (false) ;
			}
		}

	@Override
	public final int getSampleSlotBytes()
		{
		/*
		 * determine result checking if manual value set explicitly
		 */
		final int rSlotBytes ;
		
		// An explicit slot size wins. Otherwise the bits for all channels are rounded up to whole
		// bytes: 2 channels of 12 bits is 24 bits, giving 3 bytes, and 1 channel of 12 bits gives
		// 2. Zero means the size cannot be determined yet.
		if (mnSampleSlotBytes != 0)
			rSlotBytes = mnSampleSlotBytes ;
		else if (mnChannelCount != 0 && mnSampleBits != 0)
			{
			/*
			 * compute based on given values (integer
			 * division with checked existence of both parameter)
			 * note that we round up slot size to next
			 * full byte.
			 */
			rSlotBytes = (mnChannelCount * mnSampleBits + 7) / 8 ;
			}
		else rSlotBytes = 0 ;
		
		return (rSlotBytes) ;
		}

	/**
	 * Allows setting an individual size for storing a single sample
	 * slot. This value is only taken into account for determining
	 * slot size, if it has explicitly set. A zero value always triggers
	 * the automatic computation of slot size for all channels based on
	 * {@link #getSampleBits()}.
	 *
	 * @param pnSampleSlotBytes number of bytes per sample slot, or zero
	 * for automatic computation.
	 *
	 * @see #getSampleSlotBytes()
	 * @see #getSampleBits()
	 */
	public final void setSampleSlotBytes ( int pnSampleSlotBytes )
		{
		mnSampleSlotBytes = ArgumentTool.nonNegativeValue(
				pnSampleSlotBytes,"pnSampleSlotBytes") ;
		}

	/**
	 * Floating-point division, for example 22050 samples at 44100 Hz gives 0.5 seconds. A zero
	 * sample rate yields Infinity or NaN instead of an exception.
	 */
	@Override
	public final double getDurationInSecondsOf ( int pnNumberSamples )
		{ return (pnNumberSamples / (double)mnSampleRateHz) ; }
	
	// interface Assignable<AudioSampleFormatImpl>

	@Override
	public final void assign ( AudioSampleFormatImpl pSource )
		{
		// sanity checks
		if (getClass() != pSource.getClass())
			throw new ClassCastException("cannot assign " + pSource.getClass() + " to " +
					getClass()) ;
		
		// A null pSource throws NullPointerException at the class check above. Assigning an
		// instance to itself does nothing.
		if (pSource != this) doAssign(pSource) ;
		}

	/**
	 * Subclass extension for copying identical class type from given source to this instance.
	 *
	 * @param pSource to make a duplicate copy of
	 */
	protected void doAssign ( Object pSource )
		{ copyFrom((AudioSampleFormatImpl)pSource) ; }
	
	// interface equals and hashCode

	@Override
	public final boolean equals ( Object pOther )
		{
		// check identity
		if (pOther == this) return (true) ;
			
		// check for null and common class
		if (pOther == null || getClass() != pOther.getClass())
			return (false) ;

		// perform actual check
		return (isEqual(pOther)) ;
		}

	// non-final method to facilitate subclass implementation
	protected boolean isEqual ( Object pOther )
		{
		// This cast cannot fail once equals has matched the exact class.
		AudioSampleFormatImpl rOther = (AudioSampleFormatImpl)pOther ;

		// check against all member variables
		return (EqualTool.equals(msDescription,rOther.msDescription) &&
				mnChannelCount == rOther.mnChannelCount &&
				mSampleKind == rOther.mSampleKind &&
				mnSampleRateHz == rOther.mnSampleRateHz &&
				mnSampleBits == rOther.mnSampleBits &&
				mnSampleSlotBytes == rOther.mnSampleSlotBytes) ;
		}

	@Override
	public final int hashCode()
		{
		// The hash uses the same six fields that isEqual compares, including description and slot
		// bytes, so equal instances hash alike.
		return (HashTool.combine(
			getClass().hashCode(),computeHashCode())) ;
		}

	// do actual computation of hash code of this instance
	protected int computeHashCode()
		{
		// combine hash code of all relevant member variables
		return (HashTool.combine(new int[] {
				HashTool.compute(msDescription),
				HashTool.compute(mnChannelCount),
				HashTool.compute(mSampleKind),
				HashTool.compute(mnSampleRateHz),
				HashTool.compute(mnSampleBits),
				HashTool.compute(mnSampleSlotBytes),
				})) ;
		}

	@Override
	public String toString()
		{
		StringBuilder oBuilder = new StringBuilder() ;

		/*
		 * description, if available
		 */
		if (msDescription != null)
			oBuilder.append('\"').append(msDescription).append("\": ") ;

		/*
		 * source format indicates bits and sampe kind
		 */
		oBuilder.append(mnSampleBits == 0? "?" : mnSampleBits).
				append("bit ").append(mSampleKind) ;

		/*
		 * source format indicates sample rate and channel count
		 */
		oBuilder.append(" @ ").append(mnSampleRateHz == 0? "?" : mnSampleRateHz).
				append("Hz with ").append(mnChannelCount == 0? "?" :
					mnChannelCount).append(" channels") ;

		/*
		 * explicitly indicate sample slot bytes is this is interesting
		 */
		if (mnSampleSlotBytes != 0)
			{
			// Slot size is printed only when set explicitly. The computed value is never shown.
			oBuilder.append(", aligned to ").append(mnSampleSlotBytes).
					append(" bytes per sample slot") ;
			}
		
		return (oBuilder.toString()) ;
		}

	// internal method for copying source from another object
	private void copyFrom ( AudioSampleFormatImpl pSource )
		{
		// target field w/ all implicit assumptions
		msDescription = pSource.msDescription ;
		// A field-by-field copy that also carries over an explicit slot size. No checks are
		// repeated, since the source's setters already enforced them.
		mnChannelCount = pSource.mnChannelCount ;
		mSampleKind = pSource.mSampleKind ;
		mnSampleRateHz = pSource.mnSampleRateHz ;
		mnSampleBits = pSource.mnSampleBits ;
		mnSampleSlotBytes = pSource.mnSampleSlotBytes ;
		}
	} // class AudioSampleFormatImpl
