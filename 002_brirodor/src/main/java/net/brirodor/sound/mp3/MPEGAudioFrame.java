package net.brirodor.sound.mp3;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Binary;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;

/**
 * An MPEG audio frame: header and maybe CRC, followed by the audio data.
 */
public final class MPEGAudioFrame implements Duplicatable<MPEGAudioFrame> {
    /**
     * The frame header. It contains all information that can be extracted
     * from the frame header, as well as the file offset of this frame.
     * It does <em>not</em> contain the CRC.
     */
    private final MPEGAudioFrameHeader header;
    /**
     * The raw frame data.
     * {@link #frameData}.{@link Binary#getSize ()} equals {@link #header}.{@link MPEGAudioFrameHeader#getFrameSize()}.
     */
    private final Binary   frameData;


    public MPEGAudioFrame (MPEGAudioFrameHeader pHeader, Binary pFrameData) {
        // A frame is only built from a valid header whose declared size matches the data exactly,
        // so callers may trust both without checking again.
        header = ArgumentTool.nonNullArgument (pHeader, "pHeader");
        if (!header.isValid ())
            throw  new IllegalArgumentException ("pHeader must be valid");
        frameData = ArgumentTool.nonNullArgument (pFrameData,"pFrameData");
        if (header.getFrameSize() != frameData.getSize())
            throw  new IllegalArgumentException ("pHeader declares a frame size of " + header.getFrameSize() + " bytes,"
                    + " but the given frame is of size " + frameData.getSize());
    }

    /** Copy constructor. Must not call {@link DuplicateTool#checkDuplicated}! */
    public MPEGAudioFrame (MPEGAudioFrame pOriginal) {
        // Header and data are deep-duplicated, so the copy shares no changeable state with the
        // original.
        header    = pOriginal.header.duplicate();
        // Clone frame data:
        frameData = pOriginal.frameData.duplicate();
    }

    public MPEGAudioFrame duplicate() {
        return DuplicateTool.checkDuplicated (this, new MPEGAudioFrame (this));
    }

    /**
     * Always true for a constructed frame, since the constructor rejects invalid headers, unless
     * the header can become invalid later.
     */
    public final boolean isValid() {
        return header.isValid();
    }

    public final long getOffsetInFile() {
        return header.getOffsetInFile();
    }

    /**
     * @return The frame header. It contains all information that can be extracted
     *         from the frame header, as well as the file offset of this frame.
     *         It does <em>not</em> contain the CRC.
     */
    public final MPEGAudioFrameHeader getHeader () {
        return header;
    }

    /**
     * @return The raw frame data.
     *         {@link #frameData}.{@link Binary#getSize ()} equals {@link #header}.{@link MPEGAudioFrameHeader#getFrameSize()}.
     */
    public final Binary getFrameData () {
        return frameData;
    }

    public final boolean equals (Object pOther) {
        if (pOther == this)
            return true;
        if (pOther == null ||  getClass () != pOther.getClass ())
            return false;
        return isEqual (pOther);
    }

    /**
     * Derived classes must override this method when extending the class state.
     */
    protected boolean isEqual (Object pOther) {
        MPEGAudioFrame theOther = (MPEGAudioFrame) pOther;
        // Frames are equal only if both the header, which includes the file offset, and every data
        // byte match.
        return header.equals (theOther.header)  &&  frameData.equals (theOther.frameData);
    }

    public final int hashCode() {
        return HashTool.combine (getClass ().hashCode(), computeHashCode());
    }

    /**
     * Derived classes must override this method when extending the class state.
     */
    protected int computeHashCode() {
        return HashTool.combine (header.hashCode(), frameData.hashCode());
    }

    public String toString () {
        // Only the header is printed; the frame data does not show up.
        return header.toString();
    }
}
