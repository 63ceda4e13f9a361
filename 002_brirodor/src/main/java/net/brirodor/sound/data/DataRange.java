package net.brirodor.sound.data;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.StringTool;

/**
 * The class defining a range in an array of bytes. The offsets are 0-based.
 */
public final class DataRange
    implements
    Duplicatable<DataRange> {

    /**
     * The start of the range (inclusive)
     */
    private final long start;

    /**
     * The end of the range (exclusive)
     */
    private final long end;

    /**
     * Creates an instance given a start and an end offset.
     * 
     * @param pnStartOffset
     * The start of the range (inclusive)
     * @param pnEndOffset
     * The end of the range (exclusive)
     *
     * @throws IllegalArgumentException
     * If pnStartOffset or pnEndOffset is negative, or if pnEndOffset < pnStartOffset .
     */
    public static DataRange startToEnd(
        final long pnStartOffset,
        final long pnEndOffset) {

        // An equal start and end is allowed and gives an empty range; the start is checked for a
        // negative value in the constructor.
        if (pnEndOffset < pnStartOffset) {
            throw new IllegalArgumentException("pnEndOffset must be >= pnStartOffset, but pnStartOffset is "
                + pnStartOffset
                + " while pnEndOffset is "
                + pnEndOffset);
        }
        return new DataRange(pnStartOffset, pnEndOffset);
    }

    /**
     * Creates an instance given a start and a length.
     * 
     * @param pnStartOffset
     * The start of the range.
     * @param pnLength
     * The length of the range.
     *
     * @throws IllegalArgumentException
     * If pnLength or pnStartOffset is negative.
     */
    public static DataRange startWithLength(
        final long pnStartOffset,
        final long pnLength) {

        // The length must be non-negative; start plus length is not checked for long overflow.
        return new DataRange(pnStartOffset, pnStartOffset + ArgumentTool.nonNegativeValue(pnLength));
    }

    /**
     * The main constructor, private.
     * 
     * @param pnStartOffset
     * The start of the range (inclusive)
     * @param pnEndOffset
     * The end of the range (exclusive)
     *
     * @throws IllegalArgumentException
     * If pnStartOffset is negative.
     */
    private DataRange(
        final long pnStartOffset,
        final long pnEndOffset) {

        // Only the start is checked here; the factory methods ensure that the end is not below the
        // start.
        this.start = ArgumentTool.nonNegativeValue(pnStartOffset);
        this.end = pnEndOffset;
    }

    /**
     * The copy constructor.
     * 
     * @param pSource
     * The source {@link DataRange} for copying.
     */
    public DataRange(
        final DataRange pSource) {

        super();
        this.start = pSource.start;
        this.end = pSource.end;
    }

    @Override
    public DataRange duplicate() {

        return DuplicateTool.checkDuplicated(this, new DataRange(this));
    }

    /**
     * @return the start offset.
     */
    public final long getStartOffset() {

        return this.start;
    }

    /**
     * @return the empty range flag.
     */
    public final boolean isEmpty() {

        return this.start == this.end;
    }

    /**
     * @return the length range.
     */
    public final long getLength() {

        return this.end - this.start;
    }

    /**
     * @return the end offset (exclusive).
     */
    public final long getEndOffset() {

        return this.end;
    }

    /**
     * Checks if the given offset is included within the given range.
     * 
     * @param pnOffset
     * The offset to check.
     * 
     * @return true if pnOffset is included in the current instance, false if not.
     */
    public final boolean contains(
        final long pnOffset) {

        // Both ends are inclusive, so the exclusive end offset itself also counts as contained.
        return (pnOffset >= this.start) && (pnOffset <= this.end);
    }

    /**
     * Checks if the given range is entirely included for within the range. This just boils down to checking if the
     * start and end offset are within the range. Therefore all zero-length ranges between start and end offset are
     * considered contained within the range.
     * 
     * @param pContained
     * The range to check.
     * 
     * @return true if pContained is entirely included in the current instance, false if not.
     */
    public final boolean contains(
        final DataRange pContained) {

        // Because contains(long) includes the end offset, an empty range placed at this range's
        // end counts as contained.
        return contains(pContained.start) && contains(pContained.end);
    }

    /**
     * Clips this range starting from pClipRegion.
     * 
     * @param pClipRegion
     * The non-overlapping region to clip.
     *
     * @return The resulting clipped DataRange.
     *
     * @throws IllegalArgumentException
     * If pClipRegion is null, if pClipRegion is not aligned to this instance, or if pClipRegion overlaps.
     */
    public final DataRange clipWith(
        final DataRange pClipRegion) {

        ArgumentTool.nonNullArgument(pClipRegion, "pClipRegion");
        // Note: pClipRegion may be empty.
        if (this.start == pClipRegion.start) {
            if (pClipRegion.end > this.end) {
                throw new IllegalArgumentException("pClipRegion " + pClipRegion + " overlaps this instance at the end: "
                    + toString());
            }
            return new DataRange(pClipRegion.end, this.end);
        }
        // When the start matches, the end-aligned case is never tried, so an equal region clips
        // from the start and leaves the empty range [end,end).
        if (this.end == pClipRegion.end) {
            if (this.start > pClipRegion.start) {
                throw new IllegalArgumentException("pClipRegion " + pClipRegion + " overlaps this instance at the start: "
                    + toString());
            }
            return new DataRange(this.start, pClipRegion.start);
        }
        throw new IllegalArgumentException("pClipRegion " + pClipRegion + " is not aligned to this instance " + toString());
    }

    /**
     * Splits this range in two pieces.
     * 
     * @param pnOffset
     * The offset in the given instance where to split.
     * 
     * @return An array containing the two result ranges. Note that if the given offset is on this instance's border,
     * then one of the resulting ranges is empty.
     * 
     * @throws IllegalArgumentException
     * If the given offset is not within the given instance's range.
     */
    public final DataRange[] splitAt(
        final long pnOffset) {

        // The split offset may equal either border, which leaves one piece empty; e.g. [2,8) split
        // at 2 gives [2,2) and [2,8).
        final long vnOffset = ArgumentTool.valueInRange(pnOffset, this.start, this.end);
        return new DataRange[]{
            new DataRange(this.start, vnOffset),
            new DataRange(vnOffset, this.end)};
    }

    /**
     * Compares by class, start and end offset.
     * 
     * @param pObj
     * The object to compare with.
     * 
     * @return true if equal, false if not.
     * 
     * @see #hashCode()
     * @see #isEqual(java.lang.Object)
     */
    @Override
    public final boolean equals(
        final Object pObj) {

        if (pObj == this) {
            return true;
        }
        if ((pObj == null) || (getClass() != pObj.getClass())) {
            return false;
        }
        return isEqual(pObj);
    }

    /**
     * This method is called to compare two object for equality, when these two objects are not the same instance.
     * 
     * @param pOther
     * The other object to compare with.
     * 
     * @return true if the two values are equals, false if not.
     */
    protected boolean isEqual(
        final Object pOther) {

        final DataRange vOther = (DataRange) pOther;
        return (this.start == vOther.start) && (this.end == vOther.end);
    }

    /**
     * Computes the hash code consistently with {@link #equals(java.lang.Object)}.
     * 
     * @return The hashcode.
     * 
     * @see #equals(java.lang.Object)
     * @see #computeHashCode()
     */
    @Override
    public final int hashCode() {

        // The class hash is combined in, to stay consistent with equals, which compares the exact
        // classes.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    /**
     * Computes for this instance the hash code from the start and end offset.
     * 
     * @return The hashcode.
     */
    protected int computeHashCode() {

        return HashTool.combine(HashTool.compute(this.start), HashTool.compute(this.end));
    }

    @Override
    public String toString() {

        // The offsets are printed in hex, and the closing ")" marks the end as exclusive.
        return "[0x" + StringTool.toHexString(this.start, 4, false) + "..0x"
            + StringTool.toHexString(this.end, 4, false) + ")";
    }

}  // DataRange
