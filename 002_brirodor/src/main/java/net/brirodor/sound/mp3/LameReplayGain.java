/*
 * Holds three ReplayGain floats read from a LAME tag: the peak amplitude and the radio and
 * audiophile gain adjustments. The setters are package-private, so only code in this package fills
 * the values, while outside callers see read-only getters. A fresh object starts with all three at
 * 0.0F, which isInit reports.
 */
package net.brirodor.sound.mp3;

import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;

/**
 * Data stored in a LAME tag related to ReplayGain processing.
 */
public final class LameReplayGain implements Duplicatable<LameReplayGain>
{
	/**
	 * Peak signal amplitude
	 */
	private float peakSignalAmplitude;

	/**
	 * Radio gain adjustment
	 */
	private float radioGainAdjustment;

	/**
	 * Audiophile gain adjustment
	 */
	private float audiophileGainAdjustment;

	public LameReplayGain() {}

	/**
	 * Copies the three floats one by one; duplicate wraps this constructor.
	 */
	public LameReplayGain (final LameReplayGain pOther)
	{
		peakSignalAmplitude = pOther.peakSignalAmplitude;
		radioGainAdjustment = pOther.radioGainAdjustment;
		audiophileGainAdjustment = pOther.audiophileGainAdjustment;
	}

	@Override
	public LameReplayGain duplicate()
	{
		return DuplicateTool.checkDuplicated (this, new LameReplayGain (this));
	}

	/**
	 * True only while every field is exactly 0.0F, the state the no-argument constructor leaves; a
	 * single non-zero setter call, e.g. a radio gain of -6.5F, makes it false.
	 */
	public final boolean isInit()
	{
		return peakSignalAmplitude == 0.0F && radioGainAdjustment == 0.0F && audiophileGainAdjustment == 0.0F;
	}

	public final float getPeakSignalAmplitude()
	{
		return peakSignalAmplitude;
	}

	final void setPeakSignalAmplitude(final float peakSignalAmplitude)
	{
		this.peakSignalAmplitude = peakSignalAmplitude;
	}

	public final float getRadioGainAdjustment()
	{
		return radioGainAdjustment;
	}

	final void setRadioGainAdjustment(final float radioGainAdjustment)
	{
		this.radioGainAdjustment = radioGainAdjustment;
	}

	public final float getAudiophileGainAdjustment()
	{
		return audiophileGainAdjustment;
	}

	final void setAudiophileGainAdjustment(final float audiophileGainAdjustment)
	{
		this.audiophileGainAdjustment = audiophileGainAdjustment;
	}

	@Override
	public final boolean equals(final Object pOther)
	{
		if (pOther == this) return true;
		if (pOther == null || getClass() != pOther.getClass()) return false;

		return isEqual(pOther);
	}

	/**
	 * Compares the floats with ==, so values must match exactly with no tolerance; equals has
	 * already ensured the same class.
	 */
	protected boolean isEqual(final Object pOther)
	{
		final LameReplayGain other = (LameReplayGain)pOther;
		return peakSignalAmplitude == other.peakSignalAmplitude
			&& radioGainAdjustment == other.radioGainAdjustment
			&& audiophileGainAdjustment == other.audiophileGainAdjustment;
	}

	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		return HashTool.combine(new int[] {
			HashTool.compute(peakSignalAmplitude),
			HashTool.compute(radioGainAdjustment),
			HashTool.compute(audiophileGainAdjustment)
			});
	}

	/**
	 * Lists the values in field order, e.g. "0.0, 0.0, 0.0" for a fresh object.
	 */
	@Override
	public String toString()
	{
        return peakSignalAmplitude + ", " + radioGainAdjustment + ", " + audiophileGainAdjustment;
	}
}
