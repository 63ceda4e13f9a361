/*
 * Parses a Xing or Info header placed after the frame's side information, reading whichever of
 * frame count, audio byte count, 100-entry seek table and quality its flag word announces, then
 * tries to read a LAME tag from the bytes that follow. The raw table holds one byte per percent of
 * play time. interpretSeekTable must be called with the stream's total bytes and milliseconds
 * before seeking works, since it builds the seekPoints array all seek methods use; until then
 * isSeekPossible is false and they return 0. reportSeekTableProblemsInto runs the MPEGSeekTable
 * checks and adds an MP3Exception for each failure.
 */
package net.brirodor.sound.mp3;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.brirodor.sound.AudioPointer;
import net.brirodor.sound.data.DataAccess;
import net.brirodor.sound.data.DataRange;
import net.brirodor.util.FlagTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;
import net.brirodor.util.TimeInterval;

public final class MPEGVBRInfoXing
extends MPEGVBRInfoBase {
	public static final String NAME_XING = "Xing";
	public static final String NAME_INFO = "Info";

	/**
	 * Bits of the flag word; each set bit means its field follows, read in the order frame count,
	 * byte count, seek table, quality.
	 */
	public static final int XING_FLAG_FRAME_COUNT = 0x01;
	public static final int XING_FLAG_AUDIO_BYTES = 0x02;
	public static final int XING_FLAG_SEEK_TABLE = 0x04;
	public static final int XING_FLAG_QUALITY = 0x08;
	public static final int XING_SEEK_TABLE_SIZE = 100;

	private static final Logger LOG =
			Logger.getLogger(MPEGVBRInfoXing.class);
	/**
	 * Covers the four identifier bytes and the four flag bytes read right after them.
	 */
	private static final int MIN_FIELDS_SIZE = 8;
	private static final byte[] XING_ID = MPEGVBRInfoXing.NAME_XING.getBytes();
	private static final byte[] INFO_ID = MPEGVBRInfoXing.NAME_INFO.getBytes();

	private boolean valid;
	private MPEGSeekTable seekTable;
	private LameTag lameTag;
// valid only after call to interpretSeekTable()
	private long totalBytes;
	private long totalMillis;
	private AudioPointer[] seekPoints;

	public MPEGVBRInfoXing() {super(MPEGVBRInfoXing.NAME_XING);}
	/**
	 * Copies the given entries into a new table of the same length; a null argument leaves the
	 * instance without a table.
	 */
	public MPEGVBRInfoXing(final MPEGSeekTableInfo pSeekTable) {
		super(MPEGVBRInfoXing.NAME_XING);
		if (pSeekTable != null) {
			final int entryCount = pSeekTable.getEntryCount();
			this.seekTable = new MPEGSeekTable(entryCount);
			for (int idx = 0; idx < entryCount; idx++) {
				final int entry = pSeekTable.getEntry(idx);
				this.seekTable.setEntry(idx, entry);
			}
		}
	}

	public final boolean isValid() {return this.valid;}

	public final boolean hasLameTag() {return this.lameTag != null;}

	public final LameTag getLameTag() {return this.lameTag;}

/**
 * read header contents from the available data range
 * 
 * @param frameHeader the valid MPEG frame header
 * @param da the data access
 * @return true if a header with this type was found and is valid
 * @throws IOException if something goes wrong while reading data
 */
	public final boolean readFrom(final MPEGAudioFrameHeader frameHeader,
							final DataAccess da)
							throws IOException {
		final DataRange range = da.getAvailableRange();
		return this.readFrom(frameHeader, da, range);
	}

/**
 * read header contents from data range
 * 
 * @param frameHeader the valid MPEG frame header
 * @param da the data access
 * @param range the data range
 * @return true if a header with this type was found and is valid
 * @throws IOException if something goes wrong while reading data
 */
	public final boolean readFrom(final MPEGAudioFrameHeader frameHeader,
							final DataAccess da,
							final DataRange range)
							throws IOException {
		// Reset first so a failed read reports invalid; figures from earlier reads are not
		// cleared.
		this.valid = false;

		final boolean debug = MPEGVBRInfoXing.LOG.isDebugEnabled();

		final long rangeStartOffset = range.getStartOffset();
		final long rangeEndOffset = range.getEndOffset();
		final long rangeAvailSize = rangeEndOffset - rangeStartOffset;
		// The header starts 4 bytes plus the side-information size after the range start.
		final int headerOffset = 4 + frameHeader.getSideInfoSize();
		if (rangeAvailSize >= headerOffset
						+ MPEGVBRInfoXing.MIN_FIELDS_SIZE) {
			if (debug)
				MPEGVBRInfoXing.LOG.debug("looking for " + MPEGVBRInfoXing.NAME_XING
						+ " header at start of " + range);

			boolean found = false;
			final byte[] buf = new byte[4];
			da.seek(rangeStartOffset + headerOffset);
			da.readFully(buf);
			if (java.util.Arrays.equals(MPEGVBRInfoXing.XING_ID, buf)) {
				found = true;
				this.setType(MPEGVBRInfoXing.NAME_XING);
			}
			else if (java.util.Arrays.equals(MPEGVBRInfoXing.INFO_ID, buf)) {
				found = true;
				this.setType(MPEGVBRInfoXing.NAME_INFO);
			}

			if (found) {
				final int flags = MPEGVBRInfoBase.readBigEndianInteger(da, 4);
				final boolean frameCountPresent = FlagTool.isSet(flags,
											MPEGVBRInfoXing.XING_FLAG_FRAME_COUNT);
				final boolean audioBytesPresent = FlagTool.isSet(flags,
											MPEGVBRInfoXing.XING_FLAG_AUDIO_BYTES);
				final boolean seekTablePresent = FlagTool.isSet(flags,
											MPEGVBRInfoXing.XING_FLAG_SEEK_TABLE);
				final boolean qualityPresent = FlagTool.isSet(flags,
											MPEGVBRInfoXing.XING_FLAG_QUALITY);
				// Example: flags 0x0F require 4 + 4 + 100 + 4 = 112 bytes after headerOffset.
				int minControlFieldsSize = 0;
				if (frameCountPresent)
					minControlFieldsSize += 4;
				if (audioBytesPresent)
					minControlFieldsSize += 4;
				if (seekTablePresent)
					minControlFieldsSize += MPEGVBRInfoXing.XING_SEEK_TABLE_SIZE;
				if (qualityPresent)
					minControlFieldsSize += 4;
				if (rangeAvailSize >= headerOffset + minControlFieldsSize) {
					if (frameCountPresent) {
						final int frameCount = MPEGVBRInfoBase.readBigEndianInteger(da, 4);
						// Unlike VBRI, the stored count is taken as the real count and one frame
						// is added for the apparent count, so a stored 999 gives 1000 apparent
						// frames.
						this.setApparentFrameCount(frameCount + 1);
						this.setRealFrameCount(frameCount);

						this.setApparentAudioDurationMillis(
								frameHeader.calculateDurationMillis(frameCount + 1));
						this.setRealAudioDurationMillis(
								frameHeader.calculateDurationMillis(frameCount));
					}
					if (audioBytesPresent) {
						final int apparentAudioByteCountVal = MPEGVBRInfoBase.readBigEndianInteger(da, 4);
						this.setApparentAudioByteCount(apparentAudioByteCountVal);
						this.setRealAudioByteCount(apparentAudioByteCountVal - frameHeader.getFrameSize());
					}
					if (seekTablePresent) {
						// An existing table, possibly from the copying constructor, is overwritten
						// in place instead of being replaced.
						if (this.seekTable == null)
							this.seekTable = new MPEGSeekTable(MPEGVBRInfoXing.XING_SEEK_TABLE_SIZE);

						for (int idx = 0; idx < MPEGVBRInfoXing.XING_SEEK_TABLE_SIZE; idx++) {
							final int entry = MPEGVBRInfoBase.readBigEndianInteger(da, 1);
							this.seekTable.setEntry(idx, entry);
						}
					}
					if (qualityPresent) {
						this.setQuality(MPEGVBRInfoBase.readBigEndianInteger(da, 4));
					}

					this.setOffsetInFrame(headerOffset);
					this.valid = true;

					if (debug)
						MPEGVBRInfoXing.LOG.debug("-> found");

					// The tag search starts at the current position, just past the last field
					// read, and runs to the range end; the tag is cleared when none is found
					// there.
					final DataRange lameTagRange = DataRange.startToEnd(da.getCurPos(),
												rangeEndOffset);
					final LameTag aTag = new LameTag();
					if (aTag.readFrom(frameHeader, da,
										rangeStartOffset, lameTagRange))
						this.lameTag = aTag;
					else
						this.lameTag = null;
				}
				else if (debug)
					MPEGVBRInfoXing.LOG.debug("not enough data in range for indicated fields");
			}
			else if (debug)
				MPEGVBRInfoXing.LOG.debug("-> no valid header id found");
		}
		else if (debug)
			MPEGVBRInfoXing.LOG.debug("not enough data in range");
		return this.valid;
	}

	/**
	 * Builds seekPoints only when a table of exactly 100 entries exists and both totals are
	 * positive; otherwise earlier seekPoints and totals stay as they were. Each raw byte is scaled
	 * by totalBytes / 256 and each index by totalMillis / 100. Example: 1,000,000 bytes and
	 * 200,000 ms turn entry 128 at index 50 into offset 500,000 at 100,000 ms.
	 */
	public final void interpretSeekTable(final long pTotalBytes,
										final long pTotalMillis) {
		if (this.seekTable != null) {
			if (pTotalBytes > 0) {
				if (pTotalMillis > 0) {
					final int entryCount = this.seekTable.getEntryCount();
					if (entryCount == MPEGVBRInfoXing.XING_SEEK_TABLE_SIZE) {
						final double totalEntries = entryCount;
						final double factor = pTotalBytes / 256.0;
						final double deltaMillis = pTotalMillis / totalEntries;

						this.seekPoints = new AudioPointer[entryCount];
						for (int idx = 0; idx < entryCount; idx++) {
							final int rawEntry = this.seekTable.getEntry(idx);
							final long offset = (long)(rawEntry * factor);
							final long millis = (long)(idx * deltaMillis);
							this.seekPoints[idx] = new AudioPointer(offset, millis);
						}

						this.totalBytes = pTotalBytes;
						this.totalMillis = pTotalMillis;
					}
				}
			}
		}
	}

	@Override
	public final boolean hasSeekTable() {return this.seekTable != null;}

	@Override
	public final MPEGSeekTableInfo getSeekTable() {return this.seekTable;}

	@Override
	public final boolean isSeekPossible() {return this.seekPoints != null;}

	/**
	 * Counts raw entries, so it can be non-zero while seeking is still impossible.
	 */
	@Override
	public int getSeekTableSize() {
		int val;
		if (this.seekTable != null)
			val = this.seekTable.getEntryCount();
		else
			val = 0;

		return val;
	}

	/**
	 * Maps a byte offset to a time: offsets at or past totalBytes give totalMillis, offsets of 0
	 * or less give 0, and others are interpolated linearly between the neighbouring seek points.
	 */
	@Override
	public final double estimateSeekMillisAtOffset(final long offset) {
		double retMillis = 0;
		if (this.seekPoints != null) {
			if (offset >= this.totalBytes)
				retMillis = this.totalMillis;
			else if (offset > 0) {
// this could be made better by replacing seekPoints[]
// with some kind of map instead
				final AudioPointer key = new AudioPointer(offset, 0);
				// Arrays.binarySearch needs seekPoints ordered by offset, which holds only while
				// the raw entries never decrease. A miss returns -(insertion point) - 1; for
				// example -4 means insertion point 3, so points 2 and 3 bracket the offset.
				final int insertion = java.util.Arrays.binarySearch(
										this.seekPoints,
										key,
										AudioPointer.OFFSET_COMPARATOR);

				if (insertion >= 0) {
					retMillis = this.seekPoints[insertion].getExactMillis();
				}
				else {
					// Neighbours around the insertion point are clamped to the array so the first
					// point is used at the start; past the last point the totals are the upper one.
					final int previousIdx = -(insertion + 1) - 1;

					int pIdx1;
					if (-(insertion + 1) == 0)
						pIdx1 = 0;
					else
						pIdx1 = previousIdx;

					int pIdx2;
					if (-(insertion + 1) < this.seekPoints.length)
						pIdx2 = -(insertion + 1);
					else
						pIdx2 = previousIdx;

					final AudioPointer seekPoint1 = this.seekPoints[pIdx1];
					final AudioPointer seekPoint2 = (-(insertion + 1) < this.seekPoints.length)
										? this.seekPoints[pIdx2]
										: new AudioPointer(this.totalBytes, this.totalMillis);

					final long offset1 = seekPoint1.getOffset();
					final long offset2 = seekPoint2.getOffset();
					// Example: offset 1500 between points at 1000 and 2000 gives factor 0.5, the
					// time halfway between theirs.
					final double factor = (double)(offset - offset1)
											/ (double)(offset2 - offset1);
					final double millis1 = seekPoint1.getExactMillis();
					final double millis2 = seekPoint2.getExactMillis();
					retMillis = millis1 + factor * (millis2 - millis1);
				}
			}
		}
		return retMillis;
	}

	/**
	 * Takes a fraction from 0 to 1, scales it to 0..100 and clamps it, then interpolates between
	 * the seek points at the floor and ceiling percent; since the table has no index 100, that end
	 * maps to totalBytes. Example: 0.375 gives 37.5, so the offset lies halfway between points 37
	 * and 38.
	 */
	@Override
	public final long seekToPercentage(final float pPercentage) {
		long retOffset = 0;
		if (this.seekPoints != null) {
			final float rawPercentage = 100.0f * pPercentage;
			final float clippedPercentage = java.lang.Math.min(100.0f,
											rawPercentage);
			final float validPercentage = java.lang.Math.max(0.0f,
											clippedPercentage);
			final double percentage = validPercentage;

			final double percentage1 = java.lang.Math.floor(percentage);
			final double percentage2 = java.lang.Math.ceil(percentage);

			final int percentageIdx1 = (int)percentage1;
			final int percentageIdx2 = (int)percentage2;

			// A whole percent needs no interpolation.
			if (percentageIdx1 == percentageIdx2) {
				if (percentageIdx1 == 100)
					retOffset = this.totalBytes;
				else
					retOffset = this.seekPoints[percentageIdx1].getOffset();
			}
			else {
				final AudioPointer seekPoint1 = this.seekPoints[percentageIdx1];
				final AudioPointer seekPoint2;
				if (percentageIdx2 == 100)
					seekPoint2 = null;
				else
					seekPoint2 = this.seekPoints[percentageIdx2];
				final long offset1 = seekPoint1.getOffset();
				final long offset2;
				if (seekPoint2 == null)
					offset2 = this.totalBytes;
				else
					offset2 = seekPoint2.getOffset();
				final double offsetFactor = percentage - percentage1;
				final long offset = offset1
									+ (long)(offsetFactor
											* (float)(offset2 - offset1));
				retOffset = offset;
			}
		}
		return retOffset;
	}

	@Override
	public final long seekToMillis(final long pMillis) {
		// Only times from 1 to totalMillis are mapped; other times, or no seekPoints, give offset
		// 0. Example: 50,000 ms of 200,000 ms is 0.25, which returns the offset of point 25.
		long retOffset = 0;
		if (this.seekPoints != null) {
			if ((this.totalMillis > 0)
				&& (pMillis > 0)) {
				if (pMillis <= this.totalMillis) {
					final float rawPercentage = pMillis;
					// seekToPercentage() multiplies by 100 itself, so a fraction 0..1 is passed.
					final float percentage = rawPercentage
											/ (float)this.totalMillis;
					final long offset = this.seekToPercentage(percentage);
					retOffset = offset;
				}
			}
		}
		return retOffset;
	}

	/**
	 * Adds one MP3Exception per failed check. The distribution check runs only when the apparent
	 * frame count exceeds the number of entries, and any step between neighbours outside 0..5
	 * counts as an unusual gap.
	 */
	public final void reportSeekTableProblemsInto(final List<MP3Exception> pExceptions) {
		MPEGSeekTable st = this.seekTable;

		if (st == null)
			return;

		if (!st.isMonotonouslyIncreasing())
			pExceptions.add(new MP3Exception(
				"VBR: the entries of the seek table are not monotonously increasing"));

		if (this.getApparentFrameCount() > st.getEntryCount())
			if (!st.areEntriesReasonablyDistributed())
				pExceptions.add(new MP3Exception(
					"VBR: the entries of the seek table are not reasonably distributed"));

		if (st.hasUnusualGaps(0, 5))
			pExceptions.add(new MP3Exception(
				"VBR: some of the gaps between the entries of the seek table are unusually large"));
	}

	/**
	 * Prints the raw table, then, when interpretSeekTable has run, one row per seek point with a
	 * two-character index, an eight-digit hex offset and the time both formatted and in
	 * milliseconds, and last any LAME tag.
	 */
	@Override
	public final void dump(final PrintWriter out) {
		super.dump(out);

		MPEGSeekTable.dump(this.seekTable, out);

		if (this.seekPoints != null) {
			out.println("                  %%   offset       time             millis");
			for (int idx = 0; idx < this.seekPoints.length; idx++) {
				final AudioPointer seekPoint = this.seekPoints[idx];
				out.print("                  ");
				out.print((idx < 10) ? " " : "");
				out.print(idx);
				out.print("   0x");
				out.print(StringTool.toHexString(seekPoint.getOffset(), 8, false));
				out.print("   ");
				out.print(TimeInterval.formatDuration(seekPoint.getMillis()));
				out.print("   ");
				out.println(seekPoint.getMillis());
			}
		}

		if (this.lameTag != null)
			this.lameTag.dump(out);
	}

}
