package net.brirodor.sound.mp3;

import java.util.zip.Checksum;

import net.brirodor.util.StringTool;

/**
 * LAME music CRC checksum.
 * <p>
 * The value is kept as a 16-bit CRC over the music data.
 * </p>
 */
public final class LameTagMusicCRC implements Checksum
{
	private static final short defaultValue = 0;

	private int crc;

	/**
	 * Creates a reset CRC module.
	 */
	public LameTagMusicCRC()
	{
		this(defaultValue);
	}

	public LameTagMusicCRC(final short pInitialValue)
	{
		// The short is sign-extended, so the upper bits of crc may be set; every read masks with
		// 0xFFFF. For example -1 reads back as 0xFFFF.
		crc = pInitialValue;
	}

	@Override
	public final void update(final int pByte)
	{
		// Only the low eight bits of the argument are used, as the Checksum contract requires.
		final byte[] buffer = { (byte)(pByte & 255) };
		crc = LameTag.a(crc, buffer, 0, 1);
	}

	@Override
	public final void update(final byte[] pb, final int pnOffset, final int pnLength)
	{
		crc = LameTag.a(crc, pb, pnOffset, pnLength);
	}

	@Override
	public final long getValue()
	{
		return crc & 0xFFFF;
	}

	public final int getShortValue()
	{
		return crc & 0xFFFF;
	}

	@Override
	public final void reset()
	{
		// Resets to zero whatever initial value was passed to the constructor.
		crc = 0;
	}

	@Override
	public String toString()
	{
		return StringTool.toHexString(crc & 0xFFFF, 4, true);
	}
}
