package net.brirodor.sound;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;

/**
 * Encapsulates a pair of absolute sample indices to describe
 * a dedicated window within an {@link AudioSampleProvider} resource.<br><br>
 *
 * Note that instances of AudioSampleRange are immutable by design. 
 */
 
public final class AudioSampleRange
	implements Duplicatable<AudioSampleRange>
	{
	/*
	 * attributes
	 */
	private final int	mnStart ;
	/**
	 * Invariant: 0 <= mnStart <= mnEnd. So getLength() is never negative, and isEmpty() is the
	 * zero-length case.
	 */
	private final int	mnEnd ;
	
	/*
	 * constructors and duplicate copy
	 */
	
	/**
	 * Standard constructor
	 *
	 * @param pnStart absolute start sample index to refer to. Note
	 * that given value has to be a non-negative number.
	 * @param pnEnd absolute end (exclusive) sample index to refer to. Note
	 * that given value has to be a non-negative number, and at least equal to pnStart.
	 * Even an empty sample range where pnStart equals pnEnd, is allowed to be
	 * created.
	 */
	public AudioSampleRange ( int pnStart, int pnEnd )
		{
		// some sanity checks
		mnStart = ArgumentTool.nonNegativeValue(pnStart,"pnStart") ;
		// The lower bound is pnStart, so an end before the start is rejected: (5, 5) is an empty
		// range, while (5, 3) fails the check.
		mnEnd = ArgumentTool.valueInRange(pnEnd,pnStart,
				Integer.MAX_VALUE,"pnEnd") ;
		}

	/**
	 * Copy constructor.
	 *
	 * @param pCopy source to copy from.
	 */
	public AudioSampleRange ( AudioSampleRange pCopy )
		{
		// check pCopy for existence before copying
		mnStart = ArgumentTool.nonNullArgument(pCopy,"pCopy").mnStart ;
		// No range check is needed, because the source already satisfies the invariant.
		mnEnd = pCopy.mnEnd ;
		}
	
	// interface Duplicatable<AudioSampleRange>

	@Override
	public AudioSampleRange duplicate()
		{
		// quick and safe link to copy constructor
		return (DuplicateTool.checkDuplicated(this,new AudioSampleRange(this))) ;
		}

	/*
	 * getter methods
	 */
	
	/**
	 * Retrieves absolute start sample index of this range.
	 *
	 * @return start sample index.
	 */
	public final int getStart()
		{ return (mnStart) ; }

	/**
	 * Retrieves absolute exclusive end sample index of this range.
	 *
	 * @return end sample index.
	 */
	public final int getEnd()
		{ return (mnEnd) ; }

	/**
	 * Retrieves number of samples contained between start and end.
	 * The method will never return a negative number as the constructor
	 * check and make sure such state will not occur. If start equals end,
	 * it means that this range describes an empty window.
	 *
	 * @return number of samples, or zero value if empty.
	 */
	public final int getLength()
		{ return (mnEnd - mnStart) ; }

	/**
	 * Convenience method to check if this range describes an
	 * empty sample window.
	 *
	 * @return true when empty, false otherwise.
	 */
	public final boolean isEmpty()
		{ return (mnEnd == mnStart) ; }
	
	/*
	 * interface equals and hashCode
	 */
	
	@Override
	public final boolean equals ( Object pObject )
		{
		// check identity
		if (pObject == this) return (true) ;
		
		// check full type
		if (pObject == null || getClass() != pObject.getClass())
			return (false) ;
		
		// perform real check
		return (isEqual(pObject)) ;
		}

	// check against other instance for equality
	private boolean isEqual ( Object pObject )
		{
		// that should be a pure equality
		AudioSampleRange rRange = (AudioSampleRange)pObject ;
		return (mnStart == rRange.mnStart &&
				mnEnd == rRange.mnEnd) ;
		}
	
	/**
	 * Hashes the same two fields that equals compares.
	 */
	@Override
	public final int hashCode()
		{ return (HashTool.combine(getClass().hashCode(),computeHashCode())) ; }
	
	// internal method to compute hash code of all relevant fields
	private int computeHashCode()
		{ return (HashTool.combine(mnStart,mnEnd)) ; }

	/*
	 * debug tracer method
	 */
	
	@Override
	public String toString()
		{
		// simply put start and end values within bracket
		return ('[' + String.valueOf(mnStart) + ", "
				+ String.valueOf(mnEnd) + ')') ;
		}
	} // class AudioSampleRange
