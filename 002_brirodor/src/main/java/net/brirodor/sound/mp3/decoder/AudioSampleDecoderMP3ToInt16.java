/*
 * Same flow as the float variant but with 16-bit samples from a ShortSampleBuffer. The decoder
 * keeps the position and leftover state between doDecode calls, so the caller can pass arrays of
 * any length. Seeking shifts each index by startOffset.
 */
package net.brirodor.sound.mp3.decoder;

import java.io.IOException;

import net.brirodor.sound.AudioSampleDecoderBaseInt16;
import net.brirodor.sound.data.DataAccess;
import net.brirodor.sound.mp3.MP3MetaData;

public final class AudioSampleDecoderMP3ToInt16 extends AudioSampleDecoderBaseInt16
{
  private final Mp3Decoder        decoder;
  private final ShortSampleBuffer buffer;

  public AudioSampleDecoderMP3ToInt16(DataAccess pDataAccess,
                                      MP3MetaData pMetaData)
  {
    this(new Mp3Decoder(pDataAccess, pMetaData));
  }

  private AudioSampleDecoderMP3ToInt16(Mp3Decoder pDecoder)
  {
    super(pDecoder.channels, true, true);
    this.decoder = pDecoder;
    this.buffer = new ShortSampleBuffer(this.decoder.frameSize);
    // Shared with the decoder so that prepareFrame and copyOut act on the same sample array.
    this.decoder.buffer = this.buffer;
  }

  @Override
  protected final int doGetTotalSampleCount()
  {
    return this.decoder.totalSamples;
  }

  @Override
  protected final void doSeekToSampleIndex(int pSampleIndex) throws IOException
  {
    this.decoder.seek(pSampleIndex + this.decoder.startOffset);
  }

  @Override
  protected final int doDecode(short[] pTargetSamples) throws IOException
  {
    int produced = 0;
    // The output position stays bounded by this array's length, so frames that do not fit are left
    // pending rather than written past the end.
    this.decoder.setOutputLimit(pTargetSamples.length);
    // resume partially-drained frame first (after a previous buffer filled up)
    if (this.decoder.pendingSamples > 0)
    {
      produced += copyOut(pTargetSamples);
    }
    // decode further frames while more are available
    while (this.decoder.hasMoreFrames())
    {
      this.decoder.nextFrame();
      produced += copyOut(pTargetSamples);
    }
    return produced;
  }

  private int copyOut(short[] pTarget)
  {
    this.decoder.prepareFrame();
    // The start index is the frame's samples minus those still unread, e.g. 1152 - 1152 = 0 for a
    // fresh frame.
    int skip = (this.decoder.decodedEnd - this.decoder.pendingSamples);
    int s = skip;
    while (s < this.decoder.decodedEnd && this.decoder.outputPos < this.decoder.outputLimit)
    {
      pTarget[this.decoder.outputPos++] = this.buffer.samples[s++];
    }
    // advance gets only the samples copied in this pass; whatever it returns counts toward this
    // call's total.
    return this.decoder.advance(s - skip);
  }

}
