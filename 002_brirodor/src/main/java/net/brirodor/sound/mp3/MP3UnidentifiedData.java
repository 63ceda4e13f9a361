package net.brirodor.sound.mp3;

import java.io.PrintWriter;
import java.util.List;

import net.brirodor.sound.data.DataRange;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.HexTool;

/**
 * An instance of this class in the meta info list
 * indicates that no valid MP3 data at all could be found at the position specified by
 * {@link #getRange()}.
 */
public final class MP3UnidentifiedData implements MP3MetaInfo, Duplicatable<MP3UnidentifiedData> {
    /**
     * <em>Type name:</em> The type name associated with every object of this class.
     */
    public static final String TYPE_NAME = "UnidentifiedData";

    /** The range of the data that could not be identified as MP3. */
    private final DataRange range;
    /**
     * The start of the unidentified data.
     * Note that you must not store the complete data, otherwise you hinder GC.
     */
    private final byte[] data;


    /**
     * @param pRange      The range of the unidentified data.
     * @param pStartData  Optional. The start of the unidentified data.
     *                    Note that you must not store the complete data, otherwise you hinder GC.
     *                    The given array is cloned and the clone is kept referenced in this object.
     */
    public MP3UnidentifiedData (DataRange pRange, byte[] pStartData) {
        range = ArgumentTool.nonNullArgument(pRange);
        // Cloning keeps later changes to the caller's array from altering this object; null means
        // no start bytes were kept.
        data  = pStartData == null  ?  null : pStartData.clone();
    }

    /** Copy constructor. Must not call {@link DuplicateTool#checkDuplicated}! */
    public MP3UnidentifiedData (MP3UnidentifiedData pOriginal) {
        range   = pOriginal.range;
        // The start bytes array is shared with the original; this stays sound only while no code
        // writes into it.
        data    = pOriginal.data;
    }

    public MP3UnidentifiedData duplicate() {
        return DuplicateTool.checkDuplicated (this, new MP3UnidentifiedData (this));
    }

    public final String getType () {
        return TYPE_NAME;
    }

    public final long getOffsetInFile() {
        return range.getStartOffset();
    }

    /** @return The size of the raw data in the file, in bytes. */
    public final long getTotalSizeInFile() {
        return range.getLength ();
    }

    /** @return Always <code>true</code>, because this is only a placeholder. */
    public final boolean isValid() {
        return true;
    }

    public final DataRange getRange() {
        return range;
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
        MP3UnidentifiedData theOther = (MP3UnidentifiedData) pOther;
        // Only the range counts for equality, so two objects with different start bytes but the
        // same range are equal, and hashCode must match that.
        return range.equals (theOther.range);
    }

    public final int hashCode() {
        return HashTool.combine (getClass ().hashCode(), computeHashCode());
    }

    /**
     * Derived classes must override this method when extending the class state.
     */
    protected int computeHashCode() {
        return  range.hashCode();
    }

    public final void reportConsistencyProblemsInto (List<MP3Exception> pProblems) {
        pProblems.add (new MP3Exception ("Structure: found unidentifiable data"
                + " in range " + range + " (" + range.getLength()
                + " bytes), start: " + startDescription()));
    }

    /**
     * Bytes 32 to 127 are shown as characters and all others as dots; for example bytes 0x49 0x00
     * give "'I.' (0x4900)" if HexTool prints plain hex. With null data the result is an empty
     * string.
     */
    private String startDescription() {
        StringBuilder theBuffer = new StringBuilder();

        if (data != null) {
            theBuffer.append ("'");
            int theNonReadableNumber = 0;
            for (int i = 0;  i < data.length;  i++) {
                // Masking with 0xff turns the signed byte into 0..255, so bytes such as 0x80 are
                // treated as non-readable rather than negative.
                int theValue = data[i] & 0xff;
                if (theValue < 32  ||  theValue > 127) {
                    theBuffer.append(".");
                    theNonReadableNumber ++;
                }
                else
                    theBuffer.append ((char) theValue);
            }
            theBuffer.append ("'");
            if (theNonReadableNumber > 0) {
                theBuffer.append (" (0x");                     // Only append hex encoding if it does provide a good description.
                theBuffer.append (HexTool.encode (data));
                theBuffer.append (")");
            }
        }

        return theBuffer.toString ();
    }

    public final void dump (PrintWriter pWriter) {
        pWriter.println ("Unidentified data:");
        pWriter.println ("- range: " + range.toString());
        pWriter.println ("- size:  " + range.getLength() + " bytes");
        if (data != null)
            pWriter.println ("- start: " + startDescription());
        pWriter.flush();
    }

    public String toString () {
        return TYPE_NAME + ":" + range;
    }
}
