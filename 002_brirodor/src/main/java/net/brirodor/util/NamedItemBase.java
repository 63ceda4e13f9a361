/*
 * Immutable named item whose name, checked by ArgumentTool at construction, drives ordering,
 * equality, hashing and text. The final compareTo, equals and hashCode first compare or mix in the
 * runtime class. They then delegate to the overridable compareMembers, isEqual and
 * computeHashCode, so subclasses can add member checks while keeping the class-based rules.
 * duplicate builds its copy through the copy constructor.
 */
package net.brirodor.util;

import java.io.Serializable;

public class NamedItemBase implements NamedItem, Comparable<NamedItemBase>, Duplicatable<NamedItemBase>, Serializable {

    private static final long serialVersionUID = -6121773435313599247L;

    private final String mName;

    public NamedItemBase (final String pName) {
        super ();

        mName = ArgumentTool.nonEmptyWhenTrimmed (pName, "pName");
    }

    /**
     * Copies the name without checking it again, since the original already passed the check. A
     * null original throws NullPointerException.
     */
    public NamedItemBase (final NamedItemBase pOriginal) {
        super ();

        mName = pOriginal.mName;
    }

    @Override
    public final String getName () {
        return mName;
    }

    // ---------------------------------------------------------------------
    // Duplicatable
    // ---------------------------------------------------------------------

    @Override
    public NamedItemBase duplicate() {
        return DuplicateTool.checkDuplicated(this, new NamedItemBase(this));
    }

    // ---------------------------------------------------------------------
    // Comparable
    // ---------------------------------------------------------------------

    @Override
    public final int compareTo (final NamedItemBase pNamedItemBase) {
        if (this == pNamedItemBase) {
            return 0;
        }
        if (pNamedItemBase == null) {
            return 1;
        }
        // Items of different classes are ordered by fully qualified class name whatever their
        // names. For example, an item of class a.Item sorts before one of b.Item.
        if (this.getClass () != pNamedItemBase.getClass ()) {
            return this.getClass ().getName ().compareTo (pNamedItemBase.getClass ().getName ());
        }
        return this.compareMembers (pNamedItemBase);
    }

    protected int compareMembers (final Object pComparedObject) {
        // A subclass overriding this can call super first and go on to its own fields only when
        // the name comparison returned 0.
        int cmp = 0;// shortcut at end
        // The cast cannot fail when called from compareTo, which reaches this only when both
        // classes are identical.
        NamedItemBase that = (NamedItemBase)pComparedObject;
        if ((cmp = CompareTool.compare (mName, that.mName)) != 0) {
            return cmp;
        }

        return cmp;
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------

    @Override
    public final boolean equals (final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        if (pObjectToCompare == null || this.getClass () != pObjectToCompare.getClass ()) {
            return false;
        }

        return isEqual (pObjectToCompare);
    }

    protected boolean isEqual (final Object pObjectToCompare) {
        NamedItemBase that = (NamedItemBase)pObjectToCompare;
        return EqualTool.equals (mName, that.mName);
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------

    @Override
    public final int hashCode () {
        // Mixing in the class hash lets equal names in different subclasses, which equals never
        // treats as equal, tend to hash differently.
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
