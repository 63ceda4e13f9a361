/*
 * Parses a VBRI header at a fixed offset from the start of a frame's data range, storing delay,
 * quality, byte and frame counts, durations and a scaled seek table, mostly in the fields
 * inherited from MPEGVBRInfoBase. readFrom seeks once and then reads every field in sequence from
 * DataAccess, so the reads cannot be reordered. Success is signalled by version becoming 1, which
 * both isValid and the return value test. isSeekPossible returns false, and seekToPercentage,
 * seekToMillis and estimateSeekMillisAtOffset throw UnsupportedOperationException.
 */
package net.brirodor.sound.mp3;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.brirodor.sound.data.DataAccess;
import net.brirodor.sound.data.DataRange;
import net.brirodor.util.Logger;

public final class MPEGVBRInfoVBRI
extends MPEGVBRInfoBase {
	public static final String NAME = "VBRI";

	private static final Logger LOG =
			Logger.getLogger(MPEGVBRInfoVBRI.class);
	private static final int VBRI_HEADER_OFFSET = 0x24;
	private static final int MIN_HEADER_LENGTH = 0x3E;
	private static final byte[] VBRI_ID = new byte[] {
			0x56,
			0x42,
			0x52,
			0x49
	};

	private int version;
	private int delay;
	private int scaleFactor;
	private int framesPerEntry;
	/**
	 * Reused and overwritten in place when a later read brings the same entry count, otherwise
	 * replaced.
	 */
	private MPEGSeekTable seekTable;

	public MPEGVBRInfoVBRI() {super(NAME);}

/**
 * check for validity of header contents
 * 
 * @return true if this instance is valid, false otherwise
 */
	public final boolean isValid() {
		return this.version == 1;
	}

/**
 * @return the version number
 */
	public final int getVersion() {return this.version;}

/**
 * @return the delay
 */
	public final int getDelay() {return this.delay;}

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
		// Cleared first so that any early exit leaves isValid false; fields read before a later
		// check fails keep their new values.
		this.version = 0;

		final boolean debug = MPEGVBRInfoVBRI.LOG.isDebugEnabled();

		final long rangeStartOffset = range.getStartOffset();
		final long rangeEndOffset = range.getEndOffset();
		final long rangeAvailSize = rangeEndOffset - rangeStartOffset;
		// Requires MIN_HEADER_LENGTH, that is 62 bytes, in the range before looking for the
		// identifier.
		if (rangeAvailSize >= MPEGVBRInfoVBRI.MIN_HEADER_LENGTH) {
			if (debug)
				MPEGVBRInfoVBRI.LOG.debug("looking for " + NAME
						+ " header at start of " + range);

			final byte[] buf = new byte[4];
			// Seek targets the fixed offset relative to range start.
			da.seek(rangeStartOffset + MPEGVBRInfoVBRI.VBRI_HEADER_OFFSET);
			da.readFully(buf);
			if (java.util.Arrays.equals(MPEGVBRInfoVBRI.VBRI_ID, buf)) {
				// Only version 1 is accepted; any other value leaves version at 0 and the call
				// returns false.
				final int curVersion = MPEGVBRInfoBase.readBigEndianInteger(da, 2);
				if (curVersion == 1) {
					this.delay = MPEGVBRInfoBase.readBigEndianInteger(da, 2);
					this.setQuality(MPEGVBRInfoBase.readBigEndianInteger(da, 2));
					final int apparentAudioByteCountVal = MPEGVBRInfoBase.readBigEndianInteger(da, 4);
					this.setApparentAudioByteCount(apparentAudioByteCountVal);
					// The real figures leave out one frame: the byte count minus this frame's
					// size, and one frame fewer. Example: a stored frame count of 1000 gives 999
					// real frames.
					this.setRealAudioByteCount(apparentAudioByteCountVal
							- frameHeader.getFrameSize());
					final int frameCountVal = MPEGVBRInfoBase.readBigEndianInteger(da, 4);
					this.setApparentFrameCount(frameCountVal);
					this.setRealFrameCount(frameCountVal - 1);

					// The header stores one less than the entry count, so a stored 99 yields 100
					// entries.
					final int entryCount
							= MPEGVBRInfoBase.readBigEndianInteger(da, 2) + 1;

					this.scaleFactor = MPEGVBRInfoBase.readBigEndianInteger(da, 2);
					final int sizeOfEntry = MPEGVBRInfoBase.readBigEndianInteger(da, 2);

					// Entries are read with readBigEndianInteger, which packs at most four bytes
					// into an int; size 0 yields all-zero entries.
					if ((sizeOfEntry >= 0) && (sizeOfEntry <= 4)) {
						final int sizeOfToc = entryCount * sizeOfEntry;

						// Example: 100 entries of 2 bytes need 62 + 200 = 262 bytes in the range.
						if ((MPEGVBRInfoVBRI.MIN_HEADER_LENGTH + sizeOfToc)
							<= rangeAvailSize) {

							this.framesPerEntry = MPEGVBRInfoBase.readBigEndianInteger(da, 2);

							if (entryCount > 0) {
								if (this.seekTable == null)
									this.seekTable = new MPEGSeekTable(entryCount);
								else if (this.seekTable.getEntryCount()
										!= entryCount)
									this.seekTable = null;

								if (this.seekTable == null)
									this.seekTable = new MPEGSeekTable(entryCount);

								for (int idx = 0; idx < entryCount; idx++) {
									// Each raw entry is multiplied by scaleFactor, so a raw 300
									// with scale factor 2 is stored as 600.
									final int entry = MPEGVBRInfoBase.readBigEndianInteger(da,
																	sizeOfEntry)
																		* this.scaleFactor;
									this.seekTable.setEntry(idx, entry);
								}
							}
							else if (this.seekTable != null) {
								this.seekTable = null;
							}

							// Set only after all table fields have been read, making it the
							// success flag returned at the end.
							this.version = curVersion;

							this.setApparentAudioDurationMillis(
									frameHeader.calculateDurationMillis(frameCountVal));
							this.setRealAudioDurationMillis(
									frameHeader.calculateDurationMillis(frameCountVal - 1));
							this.setOffsetInFrame(MPEGVBRInfoVBRI.VBRI_HEADER_OFFSET);

							if (debug)
								MPEGVBRInfoVBRI.LOG.debug("-> found version "
									+ this.version);
						}
						else if (debug)
							MPEGVBRInfoVBRI.LOG.debug("-> toc entry table exceeds available space");
					}
					else if (debug)
						MPEGVBRInfoVBRI.LOG.debug("-> invalid table entry size");
				}
				else if (debug)
					MPEGVBRInfoVBRI.LOG.debug("-> unsupported version");
			}
			else if (debug)
				MPEGVBRInfoVBRI.LOG.debug("-> no valid header id found");
		}
		else if (debug)
			MPEGVBRInfoVBRI.LOG.debug("not enough data in range");

		return this.version == 1;
	}

	@Override
	public final boolean hasSeekTable() {return this.seekTable != null;}

	@Override
	public final MPEGSeekTableInfo getSeekTable() {return this.seekTable;}

	@Override
	public final boolean isSeekPossible() {return false;}

	/**
	 * Zero when no table was read.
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

	@Override
	public double estimateSeekMillisAtOffset(final long offset) {
		throw new UnsupportedOperationException("MPEGVBRInfoVBRI::estimateSeekMillisAtOffset()");
	}

	@Override
	public final long seekToPercentage(final float pPercentage) {
		throw new UnsupportedOperationException("MPEGVBRInfoVBRI::seekToPercentage()");
	}

	@Override
	public final long seekToMillis(final long pMillis) {
		throw new UnsupportedOperationException("MPEGVBRInfoVBRI::seekToMillis()");
	}

	public final void reportSeekTableProblemsInto(final List<MP3Exception> pExceptions) {
		MPEGSeekTable st = this.seekTable;

		if (st == null)
			return;
	}

	/**
	 * Adds the VBRI-specific fields and the seek table after the shared lines printed by the base
	 * class.
	 */
	@Override
	public final void dump(final PrintWriter out) {
		super.dump(out);

		out.println("- version:        " + this.version);
		out.println("- delay:          " + this.delay);
		out.println("- scale factor:   " + this.scaleFactor);
		out.println("- frames / entry: " + this.framesPerEntry);

		MPEGSeekTable.dump(this.seekTable, out);
	}

}
