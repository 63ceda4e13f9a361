/*
 * Models a run of MPEG audio in a file, from its first valid frame to a given end offset, and
 * finds the VBR header inside that first frame. The header is parsed lazily from an in-memory copy
 * of the frame bytes, trying Xing before VBRI, and the result plus any LAME tag is cached in the
 * block. The nested Detector scans input for consecutive valid frames, labels ranges as audio or
 * non-audio, then reads bytes from each range to build either an MP3AudioBlock or an
 * MP3UnidentifiedData.
 */
package net.brirodor.sound.mp3;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.brirodor.sound.data.DataAccess;
import net.brirodor.sound.data.DataAccessImplMemory;
import net.brirodor.sound.data.DataDescriptor;
import net.brirodor.sound.data.DataRange;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Binary;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;

/**
 * An MP3 audio block.
 */
public final class MP3AudioBlock implements MP3MetaInfo, Duplicatable <MP3AudioBlock>
{
	private static final Logger logger = Logger.getLogger (MP3AudioBlock. class);

	/**
	 * Audio block covering all audio frames
	 */
	private final DataRange range;

	/**
	 * The first valid frame in the audio block.
	 *
	 * @see #getHeader()
	 */
	private final MPEGAudioFrame frame;

	/**
	 * Was {@link #vbrInfo} initialized?
	 */
	private boolean vbrInfoChecked;

	/**
	 * VBR header information. Available only after calling {@link #getVBRInfo()}.
	 */
	private MPEGVBRInfo vbrInfo;

	/**
	 * Lame tag. Available only after calling either {@link #hasLameTag()},
	 * {@link #getLameTag()}, or {@link #getVBRInfo()}.
	 */
	private LameTag lameTag;

	/**
	 * The range starts at the first frame's own file offset, so getOffsetInFile and the range
	 * start match; a null or invalid frame is rejected before the range is built.
	 */
	public MP3AudioBlock(final MPEGAudioFrame pFrame, final long pnEnd)
	{
		frame = ArgumentTool.nonNullArgument (pFrame, "pFrame");
		if (! frame. isValid()) throw new IllegalArgumentException( "pFrame must be valid");

		range = DataRange.startToEnd(frame.getOffsetInFile(), pnEnd);
	}

	/**
	 * Copies the range and a duplicate of the frame but not the VBR cache fields, so the copy
	 * starts unchecked and parses the header again on its first VBR or LAME query.
	 */
	public MP3AudioBlock(final MP3AudioBlock pOther)
	{
		range = pOther.range;
		frame = pOther.frame.duplicate();
	}

	@Override
	public MP3AudioBlock duplicate()
	{
		return DuplicateTool.checkDuplicated (this, new MP3AudioBlock (this));
	}

	@Override
	public final String getType()
	{
		return Detector.NAME;
	}

	@Override
	public final long getOffsetInFile()
	{
		return frame.getOffsetInFile();
	}

	@Override
	public final long getTotalSizeInFile()
	{
		return range.getLength();
	}

	@Override
	public final boolean isValid()
	{
		return frame.isValid();
	}

	@Override
	public final DataRange getRange()
	{
		return range;
	}

	/**
	 * Gets the MPEG audio frame header.
	 *
	 * @return MPEG audio frame header
	 */
	public final MPEGAudioFrameHeader getHeader()
	{
		return frame.getHeader();
	}

	public final MPEGAudioFrame getFrame()
	{
		return frame;
	}

	/**
	 * Tells whether a VBR header (Xing or VBRI) is present in the first audio frame.
	 *
	 * @return <code>true</code> when a VBR header is present, <code>false</code> otherwise.
	 */
	public final boolean hasVBRInfo()
	{
		return getVBRInfo() != null;
	}

	/**
	 * Gets a VBR header (Xing or VBRI) if one is present in the first audio frame.
	 *
	 * @return a VBR tag, or <code>null</code> if none available
	 */
	public final MPEGVBRInfo getVBRInfo()
	{
		// The flag is set before parsing, so the work runs at most once per object even when it
		// fails; both results are cleared first. Only the Xing branch can supply a LAME tag, so
		// after a VBRI match or no match lameTag stays null.
		if (! vbrInfoChecked)
		{
			vbrInfo = null;
			lameTag = null;
			vbrInfoChecked = true;

			try
			{
				final MPEGAudioFrameHeader header = frame.getHeader();
				final DataAccessImplMemory dataAccess = new DataAccessImplMemory (frame.getFrameData().getBytes());
				final MPEGVBRInfoXing xing = new MPEGVBRInfoXing();
				if (xing.readFrom (header, dataAccess))
				{
					vbrInfo = xing;
					lameTag = xing.getLameTag();
				}
				else
				{
					final MPEGVBRInfoVBRI vbri = new MPEGVBRInfoVBRI();
					if (vbri.readFrom (header, dataAccess))
					{
						vbrInfo = vbri;
					}
				}
			}
			catch (final IOException e)
			{
				// The error is only logged: anything assigned before it stays, the rest stays
				// null, and since the flag is already set no later call retries.
				logger.warn("error detecting VBR header", e);
			}
		}
		return vbrInfo;
	}

	/**
	 * Tells whether a LAME tag is present.
	 *
	 * @return <code>true</code> when LAME tag is present, <code>false</code> otherwise
	 */
	public final boolean hasLameTag()
	{
		// Called for its side effect of filling lameTag; its return value is not needed here.
		getVBRInfo();
		return lameTag != null;
	}

	/**
	 * Gets a Lame tag if one is present in the first audio frame.
	 *
	 * @return a Lame tag, or <code>null</code> if none is available
	 */
	public final LameTag getLameTag()
	{
		getVBRInfo();
		return lameTag;
	}

	@Override
	public final boolean equals (final Object pOther)
	{
		if (pOther == this) return true;
		if (pOther == null || getClass() != pOther.getClass()) return false;

		return isEqual (pOther);
	}

	/**
	 * Only range and frame take part; the lazily cached VBR data is left out, so equality does not
	 * depend on whether getVBRInfo has run.
	 */
	protected boolean isEqual (final Object pOther)
	{
		final MP3AudioBlock other = (MP3AudioBlock) pOther;

		return range.equals (other.range)
			&& frame.equals (other.frame);
	}

	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		return HashTool.combine (
			HashTool.compute (range),
			HashTool.compute (frame));
	}

	@Override
	public final void reportConsistencyProblemsInto(final List<MP3Exception> pProblems)
	{
		// no problems conceivable
	}

	@Override
	public final void dump(final PrintWriter pWriter)
	{
		pWriter.println("MPEG Audio:");
		pWriter.println("- range:          " + range.toString());
		pWriter.println("- audio:          " + range.getLength() + " bytes");
		// Duration is estimated by the first frame's header from the byte length of the whole
		// range, not counted frame by frame.
		pWriter.println("- duration:       " + frame.getHeader().estimateDurationMillis(range.getLength()) + " ms (estimated)");
		frame.getHeader().dump(pWriter, 0);
		// Forces the lazy parse so the dump includes VBR header details when present.
		getVBRInfo();
		if (vbrInfo != null)
		{
			vbrInfo.dump(pWriter);
		}
		pWriter.flush();
	}

	@Override
	public String toString()
	{
		return range.toString() + ": " + frame.getHeader().toString();
	}

	/**
	 * Locates MPEG audio by requiring requiredFrames consecutive valid frames. One frameHeader
	 * object is reused and overwritten by every read, so anything kept past a read is duplicated,
	 * and calls on one Detector share that state.
	 */
	public static final class Detector extends MP3MetaInfoBuilderImplBase
	{
		public static final String NAME = "MPEGAudio";
		public static final String NATURE_AUDIO = "Audio";
		public static final String NATURE_NON_AUDIO = "NonAudio";

		private final MPEGAudioFrameHeader frameHeader = new MPEGAudioFrameHeader();

		private final MPEGAudioFrameCRC crc;

		private final int options;

		private final int requiredFrames;

		public Detector(final MPEGAudioFrameCRC pCRC, final int pOptions, final int pRequiredFrames)
		{
			super (NAME);

			crc = pCRC;
			options = pOptions;
			requiredFrames = pRequiredFrames;
		}

		@Override
		public final boolean isLookAtStartFirst()
		{
			return true;
		}

		/**
		 * Yields one of three descriptors: the whole range as audio when the run starts exactly at
		 * the range start, carrying the first header as detector data; the gap before a later run
		 * as non-audio, e.g. a range from 0 with audio found at 417 gives non-audio 0 to 417; or
		 * the whole range as non-audio when no run is found.
		 */
		@Override
		protected final DataDescriptor doLocateAtStart(final DataAccess pInput, final DataRange pRange)
		throws IOException
		{
			final boolean debug = logger.isDebugEnabled();
			final long nStart = pRange.getStartOffset();
			if (debug) logger.debug ("looking for MPEG audio data at " + nStart);

			//
			// try to identify audio
			//
			final MPEGAudioFrameHeader header = findAudio (pInput, nStart, pRange.getEndOffset(), null);
			if (header != null)
			{
				final long nAudioStart = header.getOffsetInFile();
				if (nAudioStart == nStart)
				{
					final DataRange rangeAudio = pRange;
					if (debug) logger.debug ("=> found " + requiredFrames + " consecutive valid audio frames, range: " + rangeAudio +
						", " + frameHeader.getVersion().toString() + " " + frameHeader.getLayer().toString());
					return new DataDescriptor(pInput, this, NATURE_AUDIO, rangeAudio, header);
				}

				final DataRange rangeUnknown = DataRange.startToEnd(nStart, nAudioStart);
				if (debug) logger.debug ("=> skipped over unidentified data range: " + rangeUnknown);
				return new DataDescriptor(pInput, this, NATURE_NON_AUDIO, rangeUnknown);
			}

			//
			// data type is unknown
			//
			final DataRange rangeUnknown = pRange;
			if (debug) logger.debug ("=> not enough consecutive valid MPEG audio frames detected in range " + rangeUnknown);
			return new DataDescriptor(pInput, this, NATURE_NON_AUDIO, rangeUnknown);
		}

		/**
		 * Walks frame by frame, each valid header's offset plus frame size giving the next start,
		 * until requiredFrames are counted. E.g. with three required 417-byte frames from 0 it
		 * reads at 0, 417 and 834 and returns the header at 0. It returns null if a header is
		 * invalid, a frame passes pnEnd, or pnEnd is reached first.
		 */
		public final MPEGAudioFrameHeader findAudio(
			final DataAccess pInput,
			long pnStart,
			final long pnEnd,
			MPEGAudioFrameHeader pHeaderExpected)
		throws IOException
		{
			int nFramesValid = 0;
			MPEGAudioFrameHeader headerFirst = null;

			final boolean debug = logger.isDebugEnabled();

			if (debug)
			{
				logger.debug ("- looking for audio at 0x" +
					StringTool.toHexString(pnStart, 4, false) +
					", requiring at least " + requiredFrames +
					" valid frames");
			}

			while (pnStart < pnEnd && nFramesValid < requiredFrames)
			{
				if (debug)
				{
					logger.debug("  testing 0x" + StringTool.toHexString(pnStart, 4, false));
				}
				final long numFound = frameHeader.readFrom(pInput, pnStart, options, crc, pHeaderExpected);
				// A positive result from readFrom clears the stored first header, so the header
				// read in this step becomes the start of the run; the valid count is not reset.
				if(numFound > 0)
				{
					headerFirst = null;
				}
				if (frameHeader.isValid())
				{
					final long nNextStart = frameHeader.getOffsetInFile() + frameHeader.getFrameSize();
					if (nNextStart > pnEnd)
					{
						if (debug) logger.debug ("  => exit 1 (frame truncated), valid:" + nFramesValid);
						return null;
					}
					// A copy is kept because frameHeader is overwritten by the next readFrom call.
					if (headerFirst == null) headerFirst = frameHeader.duplicate();
					pnStart = nNextStart;
					nFramesValid++;
				}
				else
				{
					if (debug)
					{
					    logger.debug("  => exit 3 (out of data), valid:" + nFramesValid);
				    }
					return null;
				}
			}

			if (nFramesValid < requiredFrames)
			{
				if (debug) logger.debug ("  => exit 4 (not enough frames), valid:" + nFramesValid);
				return null;
			}

			return headerFirst;
		}

		/**
		 * Audio descriptors are rebuilt from the header stored by doLocateAtStart: exactly one
		 * frame of header.getFrameSize() bytes is read from the range start, and the block spans
		 * to the range end. Non-audio ranges keep only up to their first 6 bytes, e.g. a 4-byte
		 * range reads 4. Any other nature raises MP3Exception.
		 */
		@Override
		protected final MP3MetaInfo doBuildInfo(final DataDescriptor pDescription) throws IOException, MP3Exception
		{
			final String nature = pDescription.getNature();
			final DataAccess dataAccess = pDescription.getDataAccess();
			final DataRange rngData = pDescription.getDataRange();
			if (NATURE_AUDIO.equals (nature))
			{
				final MPEGAudioFrameHeader header = (MPEGAudioFrameHeader)pDescription.getDetectorData();
				final byte[] buffer = new byte [header.getFrameSize()]; // XXX performance
				dataAccess.seek (rngData.getStartOffset());
				dataAccess.readFully (buffer);
				return new MP3AudioBlock(
					new MPEGAudioFrame(
						header,
						new Binary (buffer)),
					rngData.getEndOffset());
			}
			if (NATURE_NON_AUDIO.equals (nature))
			{
				final byte[] buffer = new byte [(int)Math.min (6L, rngData.getLength())]; // XXX performance
				dataAccess.seek (rngData.getStartOffset());
				dataAccess.readFully (buffer);
				return new MP3UnidentifiedData (rngData, buffer);
			}
			throw new MP3Exception ("Format: invalid MPEG audio nature: '" + nature + "'");
		}
	}
}
