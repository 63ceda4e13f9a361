package net.brirodor.sound.mp3;

import java.io.PrintWriter;
import java.util.List;

import net.brirodor.sound.data.DataRange;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.HashTool;

/**
 * An instance of this class in the meta info list
 * indicates that data at the position specified by
 * {@link #getRange()} has not been read yet.
 */
public final class MP3UnavailableData implements MP3MetaInfo, Duplicatable<MP3UnavailableData> {
    /**
     * The range of the data that has not been read yet in building this MP3 info.
     */
    private final DataRange range;
    /** A description of the data. */
    private final String type;


    /**
     * Rejects a null or blank type and a null range, so later methods may use both fields without
     * null checks.
     */
    public MP3UnavailableData (String pType, DataRange pRange) {
        type = ArgumentTool.nonEmptyWhenTrimmed(pType);
        range = ArgumentTool.nonNullArgument(pRange);
    }

    /** Copy constructor. Must not call {@link DuplicateTool#checkDuplicated}! */
    public MP3UnavailableData (MP3UnavailableData pOriginal) {
        // Fields are shared, not copied; the constructor that duplicate relies on must not call
        // checkDuplicated itself.
        type = pOriginal.type;
        range = pOriginal.range;
    }

    public MP3UnavailableData duplicate() {
        return DuplicateTool.checkDuplicated (this, new MP3UnavailableData(this));
    }

    public final String getType () {
        return type;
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
        // Comparing exact classes keeps equals symmetric if a subclass ever adds state.
        if (pOther == null ||  getClass () != pOther.getClass ())
            return false;
        return isEqual (pOther);
    }

    /**
     * Derived classes must override this method when extending the class state.
     */
    protected boolean isEqual (Object pOther) {
        MP3UnavailableData theOther = (MP3UnavailableData) pOther;
        return type.equals (theOther.type)  &&  range.equals (theOther.range);
    }

    public final int hashCode() {
        // Mixing in the class hash keeps equal-state objects of different classes apart in hash
        // tables.
        return HashTool.combine (getClass ().hashCode(), computeHashCode());
    }

    /**
     * Derived classes must override this method when extending the class state.
     */
    protected int computeHashCode() {
        return  HashTool.combine (type.hashCode(), range.hashCode());
    }

    public final void reportConsistencyProblemsInto (List<MP3Exception> pProblems) {
        // Every placeholder reports one problem, so a list holding unread data never counts as
        // fully consistent.
        pProblems.add (new MP3Exception (type + ": not loaded, range " + range));
    }

    /**
     * Flushes so the dump is visible even when the writer is buffered.
     */
    public final void dump (PrintWriter pWriter) {
        pWriter.println ("Unavailable data:");
        pWriter.println ("- type:  " + type);
        pWriter.println ("- range: " + range.toString());
        pWriter.println ("- size:  " + range.getLength() + " bytes");
        pWriter.flush();
    }

    public String toString () {
        return type + ":" + range;
    }
}
