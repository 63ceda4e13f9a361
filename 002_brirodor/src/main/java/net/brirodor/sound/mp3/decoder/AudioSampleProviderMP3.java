/*
 * Serves decoded MP3 samples in either 16-bit integer or 32-bit float form by picking the matching
 * decoder at construction and forwarding seeks, reads and sample counts to it. The byte size of
 * the audio data comes from the metadata and is reported as is. Construction fails unless the
 * decoder can seek, and otherwise positions it at the first sample.
 */
package net.brirodor.sound.mp3.decoder;

import net.brirodor.sound.AudioSampleData;
import net.brirodor.sound.AudioSampleDecoder;
import net.brirodor.sound.AudioSampleProviderBase;
import net.brirodor.sound.AudioSampleType;
import net.brirodor.sound.data.DataAccess;
import net.brirodor.sound.mp3.MP3MetaData;
import net.brirodor.util.ArgumentTool;

public final class AudioSampleProviderMP3 extends AudioSampleProviderBase
{

  public AudioSampleProviderMP3(MP3MetaData pMetaData,
                                AudioSampleType pTargetFormat,
                                DataAccess pDataAccess)
  {
    // create runs before the superclass constructor, so an unsupported format throws before any
    // state is set.
    super(create(pDataAccess, pMetaData, pTargetFormat));
    this.audioDataSize = pMetaData.getAudioDataSize();
    if (!getDecoder().canSeek())
    {
      throw new IllegalStateException("MP3 decoder cannot seek");
    }
    else
    {
      // Starts reading at sample 0 so the first read begins at the stream start.
      seekToSampleIndex(0);
    }
  }

  @Override
  public final long getTotalDataBytes()
  {
    return this.audioDataSize;
  }

  @Override
  public final int getTotalSampleCount()
  {
    return getDecoder().getTotalSampleCount();
  }

  @Override
  protected final void doSeekToSampleIndex(int pSampleIndex)
  {
    getDecoder().seekToSampleIndex(pSampleIndex);
  }

  @Override
  protected final int doReadSamples(AudioSampleData pSampleData)
  {
    return getDecoder().decode(pSampleData);
  }

  /**
   * Accepts the same two formats that create can build; keep both switches in step when adding a
   * format.
   */
  public static boolean isTargetFormatSupported(AudioSampleType pTargetFormat)
  {
    switch (ArgumentTool.nonNullArgument(pTargetFormat, "pTargetFormat"))
    {
      case INT_16:
      case FLOAT_32:
        return true;
      default:
        return false;
    }
  }

  private static AudioSampleDecoder create(DataAccess pDataAccess, MP3MetaData pMetaData, AudioSampleType pTargetFormat)
  {
    switch (ArgumentTool.nonNullArgument(pTargetFormat, "pTargetFormat"))
    {
      case INT_16:
        return new AudioSampleDecoderMP3ToInt16(pDataAccess, pMetaData);
      case FLOAT_32:
        return new AudioSampleDecoderMP3ToFloat32(pDataAccess, pMetaData);
      default:
        // Reached for any format other than INT_16 or FLOAT_32.
        throw new IllegalArgumentException("unsupported target format: " + pTargetFormat);
    }
  }

  /**
   * Set once from the metadata and returned by getTotalDataBytes without recomputation.
   */
  private final long audioDataSize;

}
