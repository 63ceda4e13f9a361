/*
 * Holds the fields of a RIFF WAVE format chunk as a node of the RIFF chunk tree. It is built
 * either by a parser-side constructor that leaves every field zero for the setters to fill, or
 * from a stereo flag, a sample rate and a sample size for plain PCM, which also derives block
 * alignment and byte rate. The same fields feed three consumers: writeSimpleWaveHeader emits a
 * minimal 44-byte WAVE header (RIFF header, 16-byte fmt body, data chunk header),
 * createAudioSampleFormat translates them into an AudioSampleFormatImpl, and dump prints them.
 * Copying, equality and hashing all cover the same ten fields on top of the base chunk state.
 */
package net.brirodor.sound.riff;

import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;

import net.brirodor.sound.AudioSampleFormatImpl;
import net.brirodor.sound.AudioSampleKind;
import net.brirodor.sound.data.DataRange;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.LittleEndianDataOutput;

/**
 * Format Chunk RIFF object.
 */

public final
class RIFFWaveFormat extends RIFFChunk
{
    /**
     * These codes are what compressionCode holds; writeSimpleWaveHeader writes it as a 16-bit
     * value and createAudioSampleFormat maps it to an AudioSampleKind, turning any code without a
     * case there into UNSUPPORTED.
     */
    public static final int COMPRESSION_UNKNOWN     = 0; /* unknown  */
    public static final int COMPRESSION_PCM         = 1; /*   PCM    */
    public static final int COMPRESSION_MS_ADPCM    = 2; /*  ADPCM   */
    public static final int COMPRESSION_IEEE_FLOAT  = 3; /*  float   */

    public static final int COMPRESSION_ITU_G_721_A_LAW = 6;
    public static final int COMPRESSION_ITU_G_721_U_LAW = 7;

    public static final int COMPRESSION_MS_DTS      = 8;
    public static final int COMPRESSION_MS_DRM      = 9;

    public static final int COMPRESSION_IMA_ADPCM   = 17; /*   ADPCM - IMA style   */

    public static final int COMPRESSION_ITU_G_723_ADPCM = 22;

    public static final int COMPRESSION_GSM         = 49;

    public static final int COMPRESSION_ITU_G_721_ADPCM = 0x0040;

    public static final int COMPRESSION_MPEG        = 80;

    public static final int COMPRESSION_MP3         = 85; /* is used for MPEG layer III files */

    /**
     * Neither code has a case in createAudioSampleFormat, so both map to UNSUPPORTED; the
     * "WAV-Extended" description there follows only the extensibleFormat flag, not this code.
     */
    public static final int COMPRESSION_EXTENSIBLE      = 65534;
    public static final int COMPRESSION_EXPERIMENTAL    = 65535;

    /*
     * The known usual sample rates
     */

    public static final int SAMPLE_RATE_4K  =  4000;
    /**
     * The PCM constructor accepts any rate from 1 to Integer.MAX_VALUE, so these values are
     * conveniences, not a limit.
     */
    public static final int SAMPLE_RATE_8K  =  8000;

    public static final int SAMPLE_RATE_11K = 11025;
    public static final int SAMPLE_RATE_16K = 16000;

    public static final int SAMPLE_RATE_22K = 22050;
    public static final int SAMPLE_RATE_32K = 32000;

    public static final int SAMPLE_RATE_44K = 44100;
    public static final int SAMPLE_RATE_48K = 48000;


    /**
     * Each constant becomes 8, 16, 24 or 32 significant bits in the PCM constructor, so every
     * choice is a whole number of bytes.
     */
    public
    enum SampleSize
    {
        BPS_8,
        BPS_16,
        BPS_24,
        BPS_32,
        ;
        private static final long serialVersionUID = 6576624460934213192L;
    }

    /* format type, PCM = 1 */
    private int compressionCode;
    /* number of channels, mono/stereo = 1,2 */
    private int channelCount;
    /* sampling frequency in Hz */
    private int sampleRate;
    /**
     * The PCM constructor sets this to sampleRate * blockAlign, e.g. 44100 * 4 = 176400 for 16-bit
     * stereo.
     */
    private int averageBytesPerSecond;
    /* bytes of one sample slot over all channels */
    private int blockAlign;
    private int significantBitsPerSample;
    /* size of the format extension */
    private int extraFormatBytes;
    /**
     * validBitsPerSample and channelMask take part in copying, equality and hashing, but
     * writeSimpleWaveHeader never writes them and dump never prints them.
     */
    private int validBitsPerSample;
    private int channelMask;
    /* whether this is an extensible format */
    private boolean extensibleFormat;

    /**
     * Create a RIFF Format Chunk tree object.
     */
    public
    RIFFWaveFormat(long length, RIFFChunkId id, DataRange range)
    {
        // Every format field keeps its Java default (0 or false) until the setters fill it.
        super(length, id, range);
    }

    /**
     * Create a RIFF Format Chunk tree object for plain PCM data.
     */
    public
    RIFFWaveFormat(boolean pbStereo, int pnSampleRate, SampleSize pBitsPerSample)
    {
        super(12L, RIFFChunkId.CHUNK_FMT, DataRange.startToEnd(0L, 0L));
        compressionCode = COMPRESSION_PCM;
        // Only mono or stereo can be built here; other channel counts need setChannelCount
        // afterwards.
        channelCount = pbStereo ? 2 : 1;
        sampleRate = ArgumentTool.valueInRange(pnSampleRate, 1, Integer.MAX_VALUE, "pnSampleRate");
        // A null pBitsPerSample throws NullPointerException at this switch; the default branch is
        // reached only if SampleSize gains a constant that has no case here.
        switch (pBitsPerSample)
        {
        case BPS_8:
            significantBitsPerSample = 8;
            break;
        case BPS_16:
            significantBitsPerSample = 16;
            break;
        case BPS_24:
            significantBitsPerSample = 24;
            break;
        case BPS_32:
            significantBitsPerSample = 32;
            break;
        default:
            throw new IllegalStateException("unsupported case: " + pBitsPerSample);
        }
        // The division is exact because every bit count above is a multiple of 8; e.g. BPS_24
        // stereo gives 24 / 8 * 2 = 6 bytes per slot.
        blockAlign = significantBitsPerSample / 8 * channelCount;
        averageBytesPerSecond = sampleRate * blockAlign;
        // Plain PCM uses no format extension, so the extension fields are zeroed and the
        // extensible flag is cleared.
        extraFormatBytes = 0;
        validBitsPerSample = 0;
        channelMask = 0;
        extensibleFormat = false;
    }

    /**
     * Create a Copy RIFF Format Chunk tree object.
     */
    public
    RIFFWaveFormat(RIFFWaveFormat pSrc)
    {
        // The superclass copies the base chunk state, then all ten format fields are copied one by
        // one; a new field has to be added here as well as in isEqual and computeHashCode.
        super(pSrc);
        compressionCode = pSrc.compressionCode;
        channelCount = pSrc.channelCount;
        sampleRate = pSrc.sampleRate;
        averageBytesPerSecond = pSrc.averageBytesPerSecond;
        blockAlign = pSrc.blockAlign;
        significantBitsPerSample = pSrc.significantBitsPerSample;
        extraFormatBytes = pSrc.extraFormatBytes;
        validBitsPerSample = pSrc.validBitsPerSample;
        channelMask = pSrc.channelMask;
        extensibleFormat = pSrc.extensibleFormat;
    }

    @Override
    public
    RIFFWaveFormat duplicate()
    {
        // Builds the copy through the copy constructor and returns whatever
        // DuplicateTool.checkDuplicated gives back for the pair, cast to this type.
        return (RIFFWaveFormat)DuplicateTool.checkDuplicated(this, new RIFFWaveFormat(this));
    }

    public final int getCompressionCode()
    {
        return compressionCode;
    }

    public final void setCompressionCode(int pnNewCompressionCode)
    {
        compressionCode = pnNewCompressionCode;
    }

    public final int getChannelCount()
    {
        return channelCount;
    }

    /**
     * Setters store the value as given, without checks and without recomputing blockAlign or
     * averageBytesPerSecond, so changing channels, rate or bits leaves those at their old values
     * unless they are set too.
     */
    public final void setChannelCount(int pnNewChannelCount)
    {
        channelCount = pnNewChannelCount;
    }

    public final int getSampleRate()
    {
        return sampleRate;
    }

    public final void setSampleRate(int pnNewSampleRate)
    {
        sampleRate = pnNewSampleRate;
    }

    public final int getAverageBytesPerSecond()
    {
        return averageBytesPerSecond;
    }

    public final void setAverageBytesPerSecond(int pnNewAverageBytesPerSecond)
    {
        averageBytesPerSecond = pnNewAverageBytesPerSecond;
    }

    public final int getBlockAlign()
    {
        return blockAlign;
    }

    public final void setBlockAlign(int pnNewBlockAlign)
    {
        blockAlign = pnNewBlockAlign;
    }

    public final int getSignificantBitsPerSample()
    {
        return significantBitsPerSample;
    }

    public final void setSignificantBitsPerSample(int pnNewSignificantBitsPerSample)
    {
        significantBitsPerSample = pnNewSignificantBitsPerSample;
    }

    public final int getExtraFormatBytes()
    {
        return extraFormatBytes;
    }

    public final void setExtraFormatBytes(int pnNewExtraFormatBytes)
    {
        extraFormatBytes = pnNewExtraFormatBytes;
    }

    public final int getValidBitsPerSample()
    {
        return validBitsPerSample;
    }

    public final void setValidBitsPerSample(int pnNewValidBitsPerSample)
    {
        validBitsPerSample = pnNewValidBitsPerSample;
    }

    public final int getChannelMask()
    {
        return channelMask;
    }

    public final void setChannelMask(int pnNewChannelMask)
    {
        channelMask = pnNewChannelMask;
    }

    public final boolean isIsExtensibleFormat()
    {
        return extensibleFormat;
    }

    public final void setIsExtensibleFormat(boolean pnIsExtensibleFormat)
    {
        extensibleFormat = pnIsExtensibleFormat;
    }

    /*
     * writes a simple WAVE header: the RIFF header, the "fmt " chunk
     * and the header of the "data" chunk with the given audio size
     */
    public final void writeSimpleWaveHeader(DataOutput pOutput, int pnAudioBytes) throws IOException
    {
        // Zero is allowed and yields a header for an empty data chunk.
        if (pnAudioBytes < 0)
        {
            throw new IllegalArgumentException("pnAudioBytes");
        }

        LittleEndianDataOutput dataOutput;
        // An output that already is a LittleEndianDataOutput is used as is; any other output is
        // wrapped so the writeLE calls below are available.
        if (pOutput instanceof LittleEndianDataOutput)
        {
            dataOutput = (LittleEndianDataOutput)pOutput;
        }
        else
        {
            dataOutput = new LittleEndianDataOutput(pOutput);
        }

        /*
         * the audio data is padded to an even byte count
         */
        int nAudioBytes;
        // An odd size is rounded up by one, e.g. 1001 audio bytes become 1002, giving a RIFF
        // length of 36 + 1002 = 1038; this method writes only the header, not the pad byte.
        if ((pnAudioBytes & 0x01) == 0)
        {
            nAudioBytes = pnAudioBytes;
        }
        else
        {
            nAudioBytes = pnAudioBytes + 1;
        }

        /* simple file format -> no additional chunk-headers:
         * RIFF type, "fmt " chunk and "data" chunk header make 36 bytes
         */
        int riffFileLength = 36 + nAudioBytes;

        // The four-character ids go through getOutput(), while the numeric fields use the writeLE
        // methods.
        RIFFChunkId.RIFF.writeTo(dataOutput.getOutput());
        dataOutput.writeLEInt(riffFileLength);
        RIFFChunkId.RIFF_TYPE_WAVE.writeTo(dataOutput.getOutput());

        RIFFChunkId.CHUNK_FMT.writeTo(dataOutput.getOutput());
        // 16 is the size of the fmt body written next: 2 + 2 + 4 + 4 + 2 + 2 bytes.
        dataOutput.writeLEInt(16);

        // Each short cast keeps only the low 16 bits of its int field.
        dataOutput.writeLEShort((short)compressionCode);

        dataOutput.writeLEShort((short)channelCount);

        dataOutput.writeLEInt(sampleRate);

        dataOutput.writeLEInt(averageBytesPerSecond);

        dataOutput.writeLEShort((short)blockAlign);

        dataOutput.writeLEShort((short)significantBitsPerSample);

        RIFFChunkId.CHUNK_DATA.writeTo(dataOutput.getOutput());
        // The data size written is the padded count, matching the nAudioBytes used for the RIFF
        // length.
        dataOutput.writeLEInt(nAudioBytes);
    }

    public final AudioSampleFormatImpl createAudioSampleFormat()
    {
        AudioSampleFormatImpl result = new AudioSampleFormatImpl();

        int bits = 0;
        int channelCount;

        // Non-positive bit counts, channel counts, rates and block sizes all become 0 in the
        // result instead of being passed on.
        if (this.significantBitsPerSample > 0)
        {
            bits = this.significantBitsPerSample;
        }

        if (this.channelCount > 0)
        {
            channelCount = this.channelCount;
        }
        else
        {
            channelCount = 0;
        }
        result.setChannelCount(channelCount);

        switch (this.compressionCode)
        {
        case COMPRESSION_UNKNOWN:
            result.setSampleKind(AudioSampleKind.UNDEFINED);
            break;
        // 8-bit PCM is treated as unsigned, and every other width, including an unknown 0, as
        // signed.
        case COMPRESSION_PCM:
            if (bits == 8)
            {
                result.setSampleKind(AudioSampleKind.PCM_UNSIGNED);
            }
            else
            {
                result.setSampleKind(AudioSampleKind.PCM_SIGNED);
            }
            break;
        // Four different ADPCM codes collapse into the single ADPCM kind, so the result no longer
        // tells them apart.
        case COMPRESSION_MS_ADPCM:
        case COMPRESSION_IMA_ADPCM:
        case COMPRESSION_ITU_G_723_ADPCM:
        case COMPRESSION_ITU_G_721_ADPCM:
            result.setSampleKind(AudioSampleKind.ADPCM);
            break;
        case COMPRESSION_IEEE_FLOAT:
            result.setSampleKind(AudioSampleKind.PCM_FLOAT);
            break;
        case COMPRESSION_ITU_G_721_A_LAW:
            result.setSampleKind(AudioSampleKind.ALAW);
            break;
        case COMPRESSION_ITU_G_721_U_LAW:
            result.setSampleKind(AudioSampleKind.ULAW);
            break;
        case COMPRESSION_MPEG:
            result.setSampleKind(AudioSampleKind.MPEG);
            break;
        case COMPRESSION_MP3:
            result.setSampleKind(AudioSampleKind.MP3);
            break;
        case COMPRESSION_GSM:
            result.setSampleKind(AudioSampleKind.GSM);
            break;
        // DTS, DRM, extensible, experimental and any unlisted code land here.
        default:
            result.setSampleKind(AudioSampleKind.UNSUPPORTED);
            break;
        }

        result.setSampleRateHz((this.sampleRate > 0) ? this.sampleRate : 0);

        result.setSampleBits(bits);

        result.setSampleSlotBytes((this.blockAlign > 0) ? this.blockAlign : 0);

        result.setDescription((this.extensibleFormat ? "WAV-Extended" : "WAV"));

        return result;
    }

    @Override
    protected
    boolean isEqual(Object pSecondObject)
    {
        // The argument is cast directly, so a non-RIFFWaveFormat argument throws
        // ClassCastException; after the base comparison, all ten fields must match exactly.
        RIFFWaveFormat pSecond = (RIFFWaveFormat)pSecondObject;
        return super.isEqual(pSecond) && compressionCode == pSecond.compressionCode && channelCount == pSecond.channelCount
                && sampleRate == pSecond.sampleRate && averageBytesPerSecond == pSecond.averageBytesPerSecond && blockAlign == pSecond.blockAlign
                && significantBitsPerSample == pSecond.significantBitsPerSample && extraFormatBytes == pSecond.extraFormatBytes
                && validBitsPerSample == pSecond.validBitsPerSample && channelMask == pSecond.channelMask && extensibleFormat == pSecond.extensibleFormat;
    }

    @Override
    protected
    int computeHashCode()
    {
        // Combines the base hash with the same ten fields that isEqual compares, so equal objects
        // get equal codes as long as both lists change together.
        return HashTool.combine(new int[] {
            super.computeHashCode(),
            HashTool.compute(compressionCode),
            HashTool.compute(channelCount),
            HashTool.compute(sampleRate),
            HashTool.compute(averageBytesPerSecond),
            HashTool.compute(blockAlign),
            HashTool.compute(significantBitsPerSample),
            HashTool.compute(extraFormatBytes),
            HashTool.compute(validBitsPerSample),
            HashTool.compute(channelMask),
            HashTool.compute(extensibleFormat)});
    }

    @Override
    public
    void dump(PrintWriter pOut, String pPrefix)
    {
        // The base chunk is printed first, then seven fields; validBitsPerSample, channelMask and
        // extensibleFormat are left out.
        super.dump(pOut, pPrefix);
        pOut.print(pPrefix);
        pOut.print("  - Compression Code: ");
        pOut.println(compressionCode);
        pOut.print(pPrefix);
        pOut.print("  - Channel Count:    ");
        pOut.println(channelCount);
        pOut.print(pPrefix);
        pOut.print("  - Sample Rate:      ");
        pOut.println(sampleRate);
        pOut.print(pPrefix);
        pOut.print("  - Avg Bytes/Sec:    ");
        pOut.println(averageBytesPerSecond);
        pOut.print(pPrefix);
        pOut.print("  - Block Align:      ");
        pOut.println(blockAlign);
        pOut.print(pPrefix);
        pOut.print("  - Bits/Sample:      ");
        pOut.println(significantBitsPerSample);
        pOut.print(pPrefix);
        pOut.print("  - Extra Bytes:      ");
        pOut.println(extraFormatBytes);
        // The flush makes the dump appear even if the writer buffers its output.
        pOut.flush();
    }

    @Override
    void accept(RIFFScanner pVisitor) throws IOException, RIFFException
    {
        // Because this is the RIFFWaveFormat type, the visitor's visit overload for it is chosen
        // at compile time.
        pVisitor.visit(this);
    }
}
