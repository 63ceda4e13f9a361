/*
 * Keeps the figures shared by the VBR header readers: type name, offset in the frame, quality, and
 * the apparent and real frame counts, audio byte counts and durations. Subclasses fill them
 * through the protected setters while parsing, and readBigEndianInteger supplies the multi-byte
 * numbers they read. Every numeric figure except the offset starts at -1, which dump prints as
 * unknown. The seek methods here report no table and return zero, and subclasses override them.
 */
package net.brirodor.sound.mp3;

import java.io.IOException;
import java.io.PrintWriter;

import net.brirodor.sound.data.DataAccess;
import net.brirodor.util.ArgumentTool;

public abstract class MPEGVBRInfoBase
implements MPEGVBRInfo {
	/**
	 * Checked by ArgumentTool.nonEmptyString both in the constructor and in setType.
	 */
	private String typeName;
	/**
	 * Not preset to -1 like the other figures, so it reads 0 until a subclass sets it.
	 */
	private int offsetInFrame;
	private int quality;
	private int apparentFrameCount;
	private int realFrameCount;
	private int apparentAudioByteCount;
	private int realAudioByteCount;
	private long apparentAudioDurationMillis;
	private long realAudioDurationMillis;

	protected MPEGVBRInfoBase(final String pTypeName) {
		super();
		// -1 marks a figure the header did not supply; dump tests each one with >= 0.
		this.quality = -1;
		this.apparentFrameCount = -1;
		this.realFrameCount = -1;
		this.apparentAudioByteCount = -1;
		this.realAudioByteCount = -1;
		this.apparentAudioDurationMillis = -1;
		this.realAudioDurationMillis = -1;
		this.typeName = ArgumentTool.nonEmptyString(pTypeName, "pTypeName");
	}

	public final String getType() {return this.typeName;}

	protected final void setType(final String pTypeName) {
		this.typeName = ArgumentTool.nonEmptyString(pTypeName, "pTypeName");
	}

	public final int getOffsetInFrame() {return this.offsetInFrame;}

	protected final void setOffsetInFrame(final int pOffsetInFrame) {
		this.offsetInFrame = pOffsetInFrame;
	}

	public final int getQuality() {return this.quality;}

	protected final void setQuality(final int pQuality) {
		this.quality = pQuality;
	}

	public final int getApparentFrameCount() {return this.apparentFrameCount;}

	protected final void setApparentFrameCount(
			final int pApparentFrameCount) {
		this.apparentFrameCount = pApparentFrameCount;
	}

	public final int getRealFrameCount() {return this.realFrameCount;}

	protected final void setRealFrameCount(final int pRealFrameCount) {
		this.realFrameCount = pRealFrameCount;
	}

	public final int getApparentAudioByteCount() {
		return this.apparentAudioByteCount;
	}

	protected final void setApparentAudioByteCount(
			final int pApparentAudioByteCount) {
		this.apparentAudioByteCount = pApparentAudioByteCount;
	}

	public final int getRealAudioByteCount() {return this.realAudioByteCount;}

	protected final void setRealAudioByteCount(
			final int pRealAudioByteCount) {
		this.realAudioByteCount = pRealAudioByteCount;
	}

	public final long getApparentAudioDurationMillis() {
		return this.apparentAudioDurationMillis;
	}

	protected final void setApparentAudioDurationMillis(
			final long pApparentAudioDurationMillis) {
		this.apparentAudioDurationMillis = pApparentAudioDurationMillis;
	}

	public final long getRealAudioDurationMillis() {
		return this.realAudioDurationMillis;
	}

	protected final void setRealAudioDurationMillis(
			final long pRealAudioDurationMillis) {
		this.realAudioDurationMillis = pRealAudioDurationMillis;
	}

	/**
	 * Defaults for a header that has no seek table; both subclasses override these.
	 */
	public boolean hasSeekTable() {return false;}

	public MPEGSeekTableInfo getSeekTable() {return null;}

	public boolean isSeekPossible() {return false;}

	public int getSeekTableSize() {return 0;}

	public double estimateSeekMillisAtOffset(final long offset) {return 0;}

	public long seekToPercentage(final float pPercentage) {return 0;}

	public long seekToMillis(final long pMillis) {return 0;}

	/**
	 * Prints one line per figure, with unknown for any negative value. Both subclasses call this
	 * first and then append their own lines.
	 */
	public void dump(final PrintWriter out) {
		out.println("VBR Info:");
		out.println("- type:           "
				+ this.typeName);
		out.println("- total frames:   "
				+ ((this.apparentFrameCount >= 0)
						? Integer.toString(this.apparentFrameCount)
						: "unknown"));
		out.println("  real frames:    "
				+ ((this.realFrameCount >= 0)
						? Integer.toString(this.realFrameCount)
						: "unknown"));
		out.println("- total audio:    "
				+ ((this.apparentAudioByteCount >= 0)
					? (Long.toString(this.apparentAudioByteCount) + " bytes")
					: "unknown"));
		out.println("  real audio:     "
				+ ((this.realAudioByteCount >= 0)
					? (Long.toString(this.realAudioByteCount) + " bytes")
					: "unknown"));
		out.println("- total duration: "
				+ ((this.apparentAudioDurationMillis >= 0)
					? (Long.toString(this.apparentAudioDurationMillis) + " ms")
					: "unknown"));
		out.println("  real duration:  "
				+ ((this.realAudioDurationMillis >= 0)
					? (Long.toString(this.realAudioDurationMillis) + " ms")
					: "unknown"));
		out.println("- quality:        "
				+ ((this.quality >= 0)
					? Integer.toString(this.quality)
					: "unknown"));
	}

	/**
	 * Reads size bytes from the current position of da, most significant first, shifting the value
	 * left 8 bits per byte. Example: bytes 0x01, 0x02 with size 2 give 258. Size 0 returns 0, and
	 * a four-byte value with the top bit set comes back negative as an int.
	 */
	protected static int readBigEndianInteger(final DataAccess da,
							final int size)
							throws IOException {
		int val = 0;
		for (int idx = 0; idx < size; idx++) {
			val <<= 8;
			val |= da.readUnsignedByte();
		}
		return val;
	}

}
