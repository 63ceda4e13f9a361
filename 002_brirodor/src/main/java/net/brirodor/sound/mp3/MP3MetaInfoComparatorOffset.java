/*
 * Orders meta-information ascending by getOffsetInFile, putting blocks into file order; equal
 * offsets compare as equal.
 */
package net.brirodor.sound.mp3;

import java.util.Comparator;

/**
 * Sorts meta-information based on offsets.
 *
 */
public final class MP3MetaInfoComparatorOffset implements Comparator <MP3MetaInfo>
{
	@Override
	public final int compare(final MP3MetaInfo pT1, final MP3MetaInfo pT2)
	{
		return Long. valueOf (pT1. getOffsetInFile()). compareTo (pT2. getOffsetInFile());
	}
}
