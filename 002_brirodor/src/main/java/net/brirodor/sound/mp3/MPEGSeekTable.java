/*
 * Holds a fixed-length array of int seek-table entries and offers checks over their sequence:
 * non-decreasing order, spread relative to the value range, and gaps outside given bounds. The VBR
 * header readers size a table in the constructor and fill it through setEntry, and the Xing reader
 * feeds these checks into its problem report. Equality and hashing both rest on the entries array,
 * and dump prints all entries on one line.
 */
package net.brirodor.sound.mp3;

import java.io.PrintWriter;

import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class MPEGSeekTable
implements MPEGSeekTableInfo, Duplicatable<MPEGSeekTable> {
	/**
	 * Length is fixed at construction; getEntry and setEntry throw ArrayIndexOutOfBoundsException
	 * for an index outside 0 to length - 1.
	 */
	private final int[] entries;

	public MPEGSeekTable(final int entryCount) {
		this.entries = new int[entryCount];
	}

/**
 * the copy constructor
 * 
 * @param st the SeekTable to be cloned
 */
	public MPEGSeekTable(final MPEGSeekTable st) {
		// Cloning the array keeps later setEntry calls on either table from showing through in the
		// other.
		this.entries = st.entries.clone();
	}

	public MPEGSeekTable duplicate() {
		return DuplicateTool.checkDuplicated(this, new MPEGSeekTable(this));
	}

	public final int getEntryCount() {return this.entries.length;}

	public final int getEntry(final int idx) {return this.entries[idx];}

	public final void setEntry(final int idx, final int val) {
		this.entries[idx] = val;
	}

	/**
	 * Adds in int arithmetic, so a total beyond Integer.MAX_VALUE wraps around.
	 */
	public int getEntrySum() {
		int sum = 0;

		for (int segIdx = 0; segIdx < this.entries.length; segIdx++) {
			sum += this.entries[segIdx];
		}

		return sum;
	}

	/**
	 * Equal neighbours pass, so this tests for non-decreasing order; an empty or one-entry table
	 * counts as increasing.
	 */
	public final boolean isMonotonouslyIncreasing() {
		int prev = Integer.MIN_VALUE;

		for (int segIdx = 0; segIdx < this.entries.length; segIdx++) {
			final int entry = this.entries[segIdx];
			if (entry < prev)
				return false;
			prev = entry;
		}
		return true;
	}

	public final boolean areEntriesReasonablyDistributed() {
		final int entryCount = this.entries.length;
		if (entryCount < 2)
			return false;

		int min = java.lang.Integer.MAX_VALUE;
		int max = java.lang.Integer.MIN_VALUE;
		for (int segIdx = 0; segIdx < this.entries.length; segIdx++) {
			final int entry = this.entries[segIdx];
			min = java.lang.Math.min(entry, min);
			max = java.lang.Math.max(entry, max);
		}

		// Divides the range by the entry count. Example: entries 0, 10, 20, 30 give (30 - 0) / 4 =
		// 7, so steps up to 35 pass. All-equal entries give 0 and the table is rejected.
		final int avgDiff = (max - min) / this.entries.length;
		if (avgDiff == 0)
			return false;

		final int maxExpectedDiff = 5 * avgDiff;

		int prev = this.entries[0];
		for (int segIdx = 1; segIdx < this.entries.length; segIdx++) {
			final int entry = this.entries[segIdx];
			final int diff = entry - prev;
			if (diff > maxExpectedDiff)
				return false;
			prev = entry;
		}
		return true;
	}

	/**
	 * Both bounds are inclusive. Returns true at the first neighbour difference outside min..max,
	 * and false for fewer than two entries.
	 */
	public final boolean hasUnusualGaps(final int min, final int max) {
		if (this.entries.length < 2)
			return false;

		int prev = this.entries[0];
		for (int segIdx = 1; segIdx < this.entries.length; segIdx++) {
			final int entry = this.entries[segIdx];
			final int diff = entry - prev;
			if ((diff < min) || (diff > max))
				return true;
			prev = entry;
		}

		return false;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == this)
			return true;
		else if ((obj == null)
			|| (this.getClass() != obj.getClass()))
			return false;
		else
			return this.isEqual(obj);
	}
	protected boolean isEqual(final Object obj) {
		final MPEGSeekTable other = (MPEGSeekTable)obj;
		return EqualTool.equals(this.entries, other.entries);
	}

	@Override
	public final int hashCode() {
		// Mixing in the class hash keeps hashCode in step with equals, which also requires the
		// same class.
		return HashTool.combine(this.getClass().hashCode(),
				this.computeHashCode());
	}
	protected int computeHashCode() {
		return HashTool.compute(this.entries);
	}

	public static void dump(final MPEGSeekTable st, final PrintWriter out) {
		// A null table prints an unavailable line instead of failing.
		if (st == null)
			out.println("- seek table:     unavailable");
		else
			st.dump(out);
	}
	public final void dump(final PrintWriter out) {
		final StringBuilder buf = new StringBuilder();
		buf.append("- seek table:     ");
		buf.append(this.entries.length);
		buf.append(" entries: ");
		for (int segIdx = 0; segIdx < this.entries.length; segIdx++) {
			if (segIdx > 0)
				buf.append(", ");
			buf.append(this.entries[segIdx]);
		}
		out.println(buf.toString());
	}

}
