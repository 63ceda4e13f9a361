package net.brirodor.sound.wav;

import java.io.IOException;

import net.brirodor.sound.AudioSampleBuffer;
import net.brirodor.sound.AudioSampleData;
import net.brirodor.sound.AudioSampleDecoder;
import net.brirodor.sound.AudioSampleFormat;
import net.brirodor.sound.AudioSampleProviderBase;
import net.brirodor.sound.AudioSampleType;
import net.brirodor.sound.data.DataAccess;
import net.brirodor.sound.data.DataRange;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * Access to audio sample data stored in WAVE/RIFF format.
 */

public final
class AudioSampleProviderWav extends AudioSampleProviderBase
{
    private static final Logger logger = Logger.getLogger(AudioSampleProviderWav.class);

    /**
     * bytes of one sample slot in the source data
     */
    private final int sampleSlotBytes;

    private final int totalSampleCount;

    private final DataAccess dataAccess;

    private final DataRange dataRange;

    private AudioSampleBuffer buffer;

    public
    AudioSampleProviderWav(
        AudioSampleFormat pSourceFormat,
        AudioSampleType pTargetFormat,
        DataAccess pDataAccess)
    {
        this(pSourceFormat, pTargetFormat, pDataAccess, false);
    }

    public
    AudioSampleProviderWav(
        AudioSampleFormat pSourceFormat,
        AudioSampleType pTargetFormat,
        DataAccess pDataAccess,
        boolean pbForceLittleEndian)
    {
        /*
         * prepare internal decoder
         */
        super(createDecoder(pSourceFormat, pTargetFormat, pbForceLittleEndian));
        // A zero or negative slot size is rejected here. It is used as a divisor for the sample
        // count and for samples read.
        sampleSlotBytes = ArgumentTool.positiveValue(pSourceFormat.getSampleSlotBytes(), "pSourceFormat.getSampleSlotBytes()");
        dataAccess = (DataAccess)ArgumentTool.nonNullArgument(pDataAccess, "pDataAccess");
        /*
         * the available data range determines the total sample count
         */
        dataRange = dataAccess.getAvailableRange();
        // Integer division drops a trailing partial slot. Example: 1003 bytes with 4-byte slots
        // give 250 samples. The cast truncates ranges over Integer.MAX_VALUE samples.
        totalSampleCount = (int)(dataRange.getLength() / sampleSlotBytes);
        /*
         * position on the 1st audio sample
         */
        seekToSampleIndex(0);
    }

    @Override
    public final
    long getTotalDataBytes()
    {
        return dataRange.getLength();
    }

    @Override
    public final
    int getTotalSampleCount()
    {
        return totalSampleCount;
    }

    @Override
    protected final
    void doSeekToSampleIndex(int pnSampleIndex)
    {
        // The long cast keeps index * slot size from overflowing int before the start offset is
        // added.
        long sampleOffset = dataRange.getStartOffset() + (long)pnSampleIndex * sampleSlotBytes;
        try
        {
            dataAccess.seek(sampleOffset);
        }
        catch (IOException e)
        {
            // A failed seek is logged and reported to the caller, so no read continues from the
            // old position.
            logger.warn("cannot seek to " + sampleOffset, e);
            throw new IllegalStateException("cannot seek to " + sampleOffset, e);
        }
    }

    /**
     * Fill provided audioData and move stream-pointer to next sample.
     *
     * The number of values to read is determined by
     *
     * audioData.getTotalSampleCount().
     *
     * @param pAudioData
     *            the audioData where the next new samples shall get stored
     * @return the count of samples that have been stored in the provided
     *         audioData.
     *         if count is less than getTotalSampleCount, we had no more samples.
     */
    @Override
    protected final
    int doReadSamples(AudioSampleData pAudioData)
    {
        /*
         * the number of values the audioData shall receive
         */
        int totalSampleCount = pAudioData.getTotalSampleCount();
        /*
         * the byte count the source buffer shall receive
         */
        int totalByteCount = totalSampleCount * sampleSlotBytes;
        /*
         * prepare encoded source buffer (for repeated usage)
         */
        if (buffer == null || buffer.getTotalByteCount() < totalByteCount)
        {
            // The buffer is reused across calls and grows only when a larger request arrives. It
            // never shrinks.
            buffer = new AudioSampleBuffer(totalSampleCount, totalByteCount);
        }
        /*
         * read values into encoded source buffer
         */
        byte[] rawData = buffer.getRawData();
        int validByteCount = 0;
        int validSampleCount = 0;
        try
        {
            // The buffer can be larger than this request, so the read is capped at the requested
            // byte count.
            int availableByteCount = Math.min(totalByteCount, rawData.length);
            long fromOffset = dataAccess.getCurPos();
            // Clamps the read to the end of the range, so trailing bytes beyond the audio data are
            // never read as samples.
            long toOffset = Math.min(fromOffset + availableByteCount, dataRange.getEndOffset());
            // Zero or negative once the position reaches or passes the end offset, and then
            // nothing is read.
            int readByteCount = (int)(toOffset - fromOffset);
            if (readByteCount > 0)
            {
                dataAccess.readFully(rawData, 0, readByteCount);
                validByteCount = readByteCount;
                // A partial slot at the end is read but not counted as a sample.
                validSampleCount = validByteCount / sampleSlotBytes;
            }
            buffer.setValidCounts(validSampleCount, validByteCount);
        }
        catch (IOException e)
        {
            // A failed read is logged and reported to the caller, so it is not taken for the end
            // of the data.
            logger.warn("cannot read samples", e);
            throw new IllegalStateException("cannot read samples", e);
        }
        /*
         * decode values into target audio data
         */
        return validSampleCount == 0
          ? 0 : getDecoder().decode(buffer, pAudioData);
    }

    public static
    boolean isTargetFormatSupported(AudioSampleType pTargetFormat)
    {
        // This list must match the cases in createDecoder, or a type reported as supported would
        // throw there.
        switch ((AudioSampleType)ArgumentTool.nonNullArgument(pTargetFormat, "pTargetFormat"))
        {
        case INT_8:
        case INT_16:
        case INT_32:
        case FLOAT_32:
        case FLOAT_64:
            return true;
        default:
            return false;
        }
    }

    private static
    AudioSampleDecoder createDecoder(
        AudioSampleFormat pSourceFormat,
        AudioSampleType pTargetFormat,
        boolean pbForceLittleEndian)
    {
        switch ((AudioSampleType)ArgumentTool.nonNullArgument(pTargetFormat, "pTargetFormat"))
        {
        case INT_8:
            return new AudioSampleDecoderWavToInt8(pSourceFormat, pbForceLittleEndian);
        case INT_16:
            return new AudioSampleDecoderWavToInt16(pSourceFormat, pbForceLittleEndian);
        case INT_32:
            return new AudioSampleDecoderWavToInt32(pSourceFormat, pbForceLittleEndian);
        case FLOAT_32:
            return new AudioSampleDecoderWavToFloat32(pSourceFormat, pbForceLittleEndian);
        case FLOAT_64:
            return new AudioSampleDecoderWavToFloat64(pSourceFormat, pbForceLittleEndian);
        default:
            /*
             * target format not supported
             */
            throw new IllegalArgumentException("unsupported target format: " + pTargetFormat);
        }
    }
}
