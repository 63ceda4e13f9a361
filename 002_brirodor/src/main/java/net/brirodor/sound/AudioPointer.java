package net.brirodor.sound;

import java.util.Comparator;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.StringTool;
import net.brirodor.util.TimeInterval;

/**
 * Points to a specific audio sample or offset in a sound file
 * and provides utility methods for handling it.
 * 
 */
public final class AudioPointer implements Duplicatable<AudioPointer>
{
	
	/** The Constant OFFSET_COMPARATOR. */
	public static final Comparator<AudioPointer> OFFSET_COMPARATOR =
		new OffsetComparator();
	/** The Constant MILLI_COMPARATOR. */
	public static final Comparator<AudioPointer> MILLI_COMPARATOR =
		new MilliComparator();
	/** The Constant EXACT_MILLI_COMPARATOR. */
	public static final Comparator<AudioPointer> EXACT_MILLI_COMPARATOR =
		new ExactMilliComparator();
	/** The Constant SAMPLE_COMPARATOR. */
	public static final Comparator<AudioPointer> SAMPLE_COMPARATOR =
		new SampleComparator();

	/** The offset. */
	private final long offset;
	/** The millis, or the negated sample index. */
	private final long millis;
	/** The exactMillis. */
	private final double exactMillis;

	/**
	 * Creates a new audio pointer from the given
	 * byte offset, as well as the accompanying millisecond value.
	 * 
	 * @param npnOffset the non-negative position in audio bytes,
	 * starting from 0
	 * @param pnMillis the non-negative number of milliseconds
	 */
	public AudioPointer(final long npnOffset, final long pnMillis)
	{
		this.offset = ArgumentTool.nonNegativeValue(npnOffset, "pnOffset");
		this.millis = ArgumentTool.nonNegativeValue(pnMillis, "pnMillis");
		this.exactMillis = this.millis;
	}

	/**
	 * Creates a new audio pointer from the given
	 * byte offset, as well as the accompanying exact millisecond value.
	 * 
	 * @param npnOffset the non-negative position in audio bytes,
	 * starting from 0
	 * @param pnExactMillis the non-negative number of milliseconds
	 */
	public AudioPointer(final long npnOffset, final double pnExactMillis)
	{
		this.offset = ArgumentTool.nonNegativeValue(npnOffset, "pnOffset");
		this.exactMillis = ArgumentTool.nonNegativeValue(pnExactMillis, "pnExactMillis");
		this.millis = (long)this.exactMillis;
	}

	/**
	 * Creates a new audio pointer from the given
	 * byte offset, as well as the accompanying millisecond or sample
	 * value.
	 * 
	 * @param npnOffset the non-negative position in audio bytes,
	 * starting from 0
	 * @param pnPointer the non-negative value of either the number
	 * of milliseconds or of a sample index
	 * @param pbMillis {@code true} for milliseconds, {@code false} for
	 * a sample index
	 */
	public AudioPointer(final long npnOffset, final long pnPointer, final boolean pbMillis)
	{
		this.offset = ArgumentTool.nonNegativeValue(npnOffset, "pnOffset");
		final long nPointer = ArgumentTool.nonNegativeValue(pnPointer, "pnPointer");
		// sample indexes are stored negated
		this.millis = pbMillis ? nPointer : -nPointer;
		// Sample pointers get exactMillis 0.0, so EXACT_MILLI_COMPARATOR sorts them all as equal.
		this.exactMillis = pbMillis ? (double) this.millis : 0.0;
	}
	
	/**
	 * Creates a copy of the given instance.
	 * 
	 * @param roOriginal the original instance to copy
	 */
	public AudioPointer(final AudioPointer roOriginal)
	{
		this.offset = roOriginal.offset;
		this.millis = roOriginal.millis;
		this.exactMillis = roOriginal.exactMillis;
	}
	
	/**
	 * Factory method that duplicates this instance.
	 * 
	 * @return a duplicate of this instance
	 */
	public AudioPointer duplicate()
	{
		return DuplicateTool.checkDuplicated(this, new AudioPointer(this));
	}
	
	/**
	 * Gets the byte offset of this pointer.
	 * 
	 * @return the offset
	 */
	public final long getOffset()
	{
		return this.offset;
	}
	
	/**
	 * Gets whether this pointer contains a milliseconds value.
	 * 
	 * @return {@code true} for milliseconds, {@code false} for sample index
	 */
	public final boolean isMillis()
	{
		// A sign test on the shared field; example: sample 500 is stored as -500 and gives false
		// here.
		return this.millis >= 0L;
	}
	
	/**
	 * Gets the millisecond value of this pointer, or the negated sample index otherwise.
	 *
	 * @return the millis
	 */
	public final long getMillis()
	{
		return this.millis;
	}
	
	/**
	 * Gets the millisecond value of this pointer as an exact double value, or 0 otherwise.
	 *
	 * @return the exact milliseconds
	 */
	public final double getExactMillis()
	{
		return this.exactMillis;
	}
	
	/**
	 * Gets the sample index of this pointer.
	 * 
	 * @return the sample index, or the negated milliseconds if this pointer contains a millisecond value
	 */
	public final long getSample()
	{
		// Example: stored -500 gives 500; for a millis pointer of 1200 this gives -1200.
		return -this.millis;
	}
	
	/**
	 * Standard equality test, compares the audio offset and milliseconds of the two pointers.
	 * 
	 * @param o the object to compare
	 * 
	 * @return {@code true} for equal offsets and millis, {@code false} for different offsets or millis
	 */
	@Override
	public final boolean equals(final Object o)
	{
		if (o == this)
		{
			return true;
		}
		else if ((o == null) || (this.getClass() != o.getClass()))
		{
			return false;
		}
		else
		{
			return this.isEqual(o);
		}
	}
	
	/**
	 * Checks whether this instance matches the given other instance.
	 * 
	 * @param o the object to compare
	 * 
	 * @return {@code true} if this instance matches the given other instance, {@code false} otherwise
	 */
	protected boolean isEqual(final Object o)
	{
		final AudioPointer roOther = (AudioPointer)o;
		// All three fields are compared, so a millis pointer and a sample pointer never match
		// unless both hold 0.
		return (this.offset == roOther.offset) &&
			(this.millis == roOther.millis) && 
			(this.exactMillis == roOther.exactMillis);
	}

	/**
	 * Overrides {@code Object}'s implementation.
	 * Combines the class hash code with the hash of the offset and millisecond fields.
	 */
	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	/**
	 * Computes the own contribution of this instance to the hash code.
	 * 
	 * @return the integer hash code for this instance
	 */
	protected int computeHashCode()
	{
		return HashTool.combine(new int[]{
				HashTool.compute(this.offset),
				HashTool.compute(this.millis),
				HashTool.compute(this.exactMillis)
			});
	}
	
	/* (non-Javadoc)
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		// Millis pointers print as a formatted duration followed by the exact value in ms; sample
		// pointers print the plain index.
		return StringTool.toHexString(this.offset, 4, true) + ": "
			+ (this.millis >= 0L
				? TimeInterval.formatDuration(this.millis)
				: Long.toString(-this.millis))
			+ (this.millis >= 0L
				? " (" + Double.toString(this.exactMillis) + " ms)"
				: "");
	}
	
	/** 
	 * Compares the offset values of two pointers. 
	 */
	private static final class OffsetComparator implements Comparator<AudioPointer>
	{
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public final int compare(final AudioPointer p1, final AudioPointer p2)
		{
			if (p1 == p2)
			{
				return 0;
			}
			else if (p1 == null)
			{
				// In every comparator null sorts before any pointer.
				return -1;
			}
			else if (p2 == null)
			{
				return 1;
			}
			else
			{
				final long n1 = p1.offset;
				final long n2 = p2.offset;
				return (n1 == n2) ? 0 : ((n1 < n2) ? -1 : 1);
			}
		}
	}
	/** 
	 * Compares the millisecond values of two pointers. 
	 */
	private static final class MilliComparator implements Comparator<AudioPointer>
	{
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public final int compare(final AudioPointer p1, final AudioPointer p2)
		{
			if (p1 == p2)
			{
				return 0;
			}
			else if (p1 == null)
			{
				return -1;
			}
			else if (p2 == null)
			{
				return 1;
			}
			else
			{
				final long n1 = p1.millis;
				final long n2 = p2.millis;
				// Sample pointers are negative, so MILLI_COMPARATOR sorts them before every millis
				// pointer.
				return (n1 == n2) ? 0 : ((n1 < n2) ? -1 : 1);
			}
		}
	}
	/** 
	 * Compares the exact millisecond values of two pointers. 
	 */
	private static final class ExactMilliComparator implements Comparator<AudioPointer>
	{
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public final int compare(final AudioPointer p1, final AudioPointer p2)
		{
			if (p1 == p2)
			{
				return 0;
			}
			else if (p1 == null)
			{
				return -1;
			}
			else if (p2 == null)
			{
				return 1;
			}
			else
			{
				final double n1 = p1.exactMillis;
				final double n2 = p2.exactMillis;
				return (n1 == n2) ? 0 : ((n1 < n2) ? -1 : 1);
			}
		}
	}
	/** 
	 * Compares the sample index values of two pointers, treating all millisecond
	 * indexes (i.e. the ones comparing above 0) as lower than all sample indexes.
	 */
	private static final class SampleComparator implements Comparator<AudioPointer>
	{
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public final int compare(final AudioPointer p1, final AudioPointer p2)
		{
			if (p1 == p2)
			{
				return 0;
			}
			else if (p1 == null)
			{
				return -1;
			}
			else if (p2 == null)
			{
				return 1;
			}
			else
			{
				final long n1 = p1.millis;
				final long n2 = p2.millis;
				// The order is reversed because samples are stored negated: -100 against -500 puts
				// sample 100 first, and millis values of 0 or more sort before all samples.
				return (n1 == n2) ? 0 : ((n1 > n2) ? -1 : 1);
			}
		}
	}

}
