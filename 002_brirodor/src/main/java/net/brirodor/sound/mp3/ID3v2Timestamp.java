/*
 * Holds an immutable timestamp made of a unit kind and a non-negative count, where the kind says
 * whether the count is MPEG audio frames or milliseconds. Ordering, equality and hashing all use
 * both fields, and duplicate copies them through the copy constructor.
 */
package net.brirodor.sound.mp3;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompareTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;

/**
 * An ID3v2 timestamp.
 */
public final class ID3v2Timestamp implements Comparable<ID3v2Timestamp>, Duplicatable<ID3v2Timestamp>
{
	private final ID3v2TimestampKind kind;

	/**
	 * The interpretation of this value depends on {@link #getKind()}.
	 *
	 * @see #getCount()
	 */
	private final long count;

	/**
	 * Rejects a null kind and a negative count, so count is never negative when built here.
	 */
	public ID3v2Timestamp(final ID3v2TimestampKind pKind, final long pnCount)
	{
		kind = ArgumentTool.nonNullArgument(pKind, "pKind");
		count = ArgumentTool.nonNegativeValue(pnCount, "pnCount");
	}

	public ID3v2Timestamp(final ID3v2Timestamp pOther)
	{
		kind = pOther.kind;
		count = pOther.count;
	}

	@Override
	public ID3v2Timestamp duplicate()
	{
		return DuplicateTool.checkDuplicated(this, new ID3v2Timestamp(this));
	}

	public final ID3v2TimestampKind getKind()
	{
		return kind;
	}

	/**
	 * Gets the value of this timestamp.
	 *
	 * @return frame count or millisecond offset
	 */
	public final long getCount()
	{
		return count;
	}

	/**
	 * Kind decides first and count only breaks ties, e.g. two ABS_MILLIS stamps of 200 and 1500
	 * order by count. The class-name branch cannot differ because the class is final, and a null
	 * argument sorts before this one.
	 */
	public final int compareTo(final ID3v2Timestamp pOther)
	{
		if (this == pOther) return 0;
		if (pOther == null) return 1;
		if (getClass() != pOther.getClass()) return getClass().getName().compareTo(pOther.getClass().getName());
		return compareMembers(pOther);
	}

	protected int compareMembers(final Object pOther)
	{
		final ID3v2Timestamp other = (ID3v2Timestamp)pOther;

		int result;
		if ((result = CompareTool.compare(kind, other.kind)) != 0) return result;
		if ((result = CompareTool.compare(count, other.count)) != 0) return result;
		return result;
	}

	@Override
	public final boolean equals(final Object pOther)
	{
		if (pOther == this) return true;
		if (pOther == null || getClass() != pOther.getClass()) return false;

		return isEqual(pOther);
	}

	protected boolean isEqual(final Object pOther)
	{
		final ID3v2Timestamp other = (ID3v2Timestamp)pOther;

		return kind == other.kind
			&& count == other.count;
	}

	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		return HashTool.combine(HashTool.compute(kind), HashTool.compute(count));
	}

	/**
	 * Renders count plus unit, e.g. ABS_MILLIS with 1500 gives "1500 ms"; any kind other than
	 * ABS_FRAMES or ABS_MILLIS, such as INVALID, reaches the default and throws
	 * IllegalStateException.
	 */
	@Override
	public String toString()
	{
		final StringBuilder buffer = new StringBuilder();

		buffer.append (count);

		switch (kind)
		{
		case ABS_FRAMES:
			buffer.append (" frames");
			break;

		case ABS_MILLIS:
			buffer.append (" ms");
			break;

		default:
			throw new IllegalStateException ("unsupported case: " + kind);
		}

		return buffer.toString();
	}
}
