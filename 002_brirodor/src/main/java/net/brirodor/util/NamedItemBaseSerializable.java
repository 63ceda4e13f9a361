/*
 * Serializable named item whose name is checked at construction and never changes. Equality and
 * hashing depend only on the exact runtime class and the name, and toString returns the name.
 * Unlike NamedItemBase, it offers no ordering or duplicate support.
 */
package net.brirodor.util;

import java.io.Serializable;

public class NamedItemBaseSerializable implements NamedItem, Serializable {

    private static final long serialVersionUID = -882084329126696964L;

    private final String mName;

    public NamedItemBaseSerializable (final String pName) {
        super ();

        mName = ArgumentTool.nonEmptyWhenTrimmed (pName, "pName");
    }

    /**
     * Copy constructor that takes the original's name string without checking it again. Passing
     * null throws NullPointerException.
     */
    public NamedItemBaseSerializable (final NamedItemBaseSerializable pOriginal) {
        super ();

        mName = pOriginal.mName;
    }

    @Override
    public final String getName () {
        return mName;
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------

    @Override
    public final boolean equals (final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        // Requiring the exact same class keeps equals symmetric between this class and any
        // subclass.
        if (pObjectToCompare == null || this.getClass () != pObjectToCompare.getClass ()) {
            return false;
        }

        return isEqual (pObjectToCompare);
    }

    /**
     * Subclasses override this to compare their own fields. The cast holds because equals has
     * already matched the classes.
     */
    protected boolean isEqual (final Object pObjectToCompare) {
        NamedItemBaseSerializable that = (NamedItemBaseSerializable)pObjectToCompare;
        return EqualTool.equals (mName, that.mName);
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------

    @Override
    public final int hashCode () {
        // The class hash and the member hash are combined, so subclasses only need to extend
        // computeHashCode.
        return HashTool.combine (getClass ().hashCode (), computeHashCode ());
    }

    protected int computeHashCode () {
        return HashTool.combine (HashTool.compute (mName));
    }

    // ---------------------------------------------------------------------
    // toString-implementation
    // ---------------------------------------------------------------------

    @Override
    public String toString () {
        return mName;
    }

}
