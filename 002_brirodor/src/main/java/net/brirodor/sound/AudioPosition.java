package net.brirodor.sound;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.TimeInterval;

/**
 * Encapsulates all information about a given position within a sample
 * stream, which includes sample index (referring to sample groups of a
 * single time stamp) and time stamp of the given position.<br><br>
 *
 * All instances of this class are immutable.
 *
 * @see AudioSampleProvider
 */

public final class AudioPosition
	implements Duplicatable<AudioPosition>
	{
	/*
	attributes
	*/
	private final int		  	mnSample;		// positive sample offset
	/**
	 * Both fields are fixed at construction and checked to be non-negative, so every position
	 * holds a sample index and time stamp of zero or more.
	 */
	private final long		  	mnMillis;		// positive time stamp

	/**
	 * Standard constructor for building immutable instance.
	 *
	 * @param pnSample sample index within sample count window,
	 * to specify the sample position
	 * @param pnMillis absolute time stamp in milliseconds, to
	 * specify the time position.
	 */
	public AudioPosition ( int pnSample, long pnMillis )
		{
		// sanity checks
		mnSample = ArgumentTool.nonNegativeValue(pnSample,"pnSample");
		mnMillis = ArgumentTool.nonNegativeValue(pnMillis,"pnMillis");
		}

	/**
	 * Copy constructor, used by {@link #duplicate()} method for
	 * creating a copy of this instance.
	 *
	 * @param pCopy source instance to make a copy of.
	 */
	public AudioPosition ( AudioPosition pCopy )
		{
		// pure member copy
		mnSample = pCopy.mnSample;
		// Copies fields without checking them again, because the source already passed the
		// non-negative checks. A null pCopy throws NullPointerException here.
		mnMillis = pCopy.mnMillis;
		}

	// interface Duplicatable<AudioPosition>

	@Override
	public AudioPosition duplicate()
		{
		// Instances are immutable, so the copy can stand in for this one and equals it.
		return (DuplicateTool.checkDuplicated(this,new AudioPosition(this))) ;
		}

	/**
	 * Retrieves the sample index of this position within its sample
	 * count window.
	 *
	 * @return equivalent sample index.
	 */
	public final int getSample()
		{ return (mnSample) ; }

	/**
	 * Retrieves the time stamp in milliseconds of this position.
	 *
	 * @return equivalent time stamp.
	 */
	public final long getMillis()
		{ return (mnMillis) ; }

	// interface equals and hashCode

	@Override
	public final boolean equals ( Object pOther )
		{
		// identity check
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
		// This cast cannot fail when reached through equals, which has already matched the exact
		// class.
		AudioPosition rOther = (AudioPosition)pOther ;

		// check against all member variables
		return
			mnSample == rOther.mnSample &&
			mnMillis == rOther.mnMillis ;
		}

	@Override
	public final int hashCode()
		{
		// The class hash is mixed in with the field hash. Equal positions share a class, so equal
		// objects still hash alike.
		return (HashTool.combine(getClass().hashCode(),computeHashCode())) ;
		}

	protected int computeHashCode()
		{
		// combine hash code of all relevant member variables
		return (HashTool.combine(
			HashTool.compute(mnSample),
			HashTool.compute(mnMillis))) ;
		}

	@Override
	public String toString()
		{
		// Prints the raw sample index and the time formatted with the pattern H:mm:ss.SSS.
		String rString = "sample: " + Integer.toString(mnSample) +
			", time: " + TimeInterval.formatDuration(mnMillis,"H:mm:ss.SSS") ;
		return (rString) ;
		}
	} // class AudioPosition
