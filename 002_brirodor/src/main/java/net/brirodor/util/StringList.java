/*
 * Holds an ordered, growable list of strings and gives it value semantics: copying, assignment,
 * ordering, equality and hashing all go through the single entries list. Copying, assignment and
 * duplication share one private copy helper, which replaces the list with one made by
 * DuplicateTool from the other list. compareTo, equals and hashCode first settle identity, null
 * and class, then hand the list to CompareTool, EqualTool or HashTool.
 */
package net.brirodor.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

// note that this class also implements Duplicatable and Assignable
public final class StringList
    implements
        Assignable<StringList>,
        Comparable<StringList>,
        Duplicatable<StringList>,
		Serializable
{
    private static final long serialVersionUID = -1384766350079268680L;
    
    /**
     * Always non-null after construction; it is replaced, not cleared, when another list is copied
     * in.
     */
    private ArrayList<String> mEntries;
    
    // basic
    
    /** Constructor. */
    public StringList() {
        mEntries = new ArrayList<String>();
    }
    
    /** Constructor. */
    public StringList(Iterable<String> entries) {
        // Chaining first guarantees an empty list, so a null iterable yields an empty StringList
        // instead of failing.
        this();
        if (entries != null) {
            for (String entry : entries) {
                mEntries.add(entry);
            }
        }

    }

    /** Copy constructor. */
    public StringList(StringList other) {
        // No chaining to this() here, because copyFrom assigns the list field itself; other must
        // be non-null.
        copyFrom(other);
    }
    
    public StringList duplicate() {
        // Passes the original and a fresh copy-constructed list to DuplicateTool.checkDuplicated
        // and returns its result.
        return DuplicateTool.checkDuplicated(
            this,
            new StringList(this)
        );
    }
    
    /** accessor */
    public int getSize() {
        return mEntries.size();
    }

    /** accessor */
    public String getEntry(int i) {
        return mEntries.get(i);
    }
    
    /** mutator */
    public void setEntry(int i, String entry) {
        mEntries.set(i, entry);
    }

    /** mutator */
    public void appendEntry(String entry) {
        mEntries.add(entry);
    }
    
    /** mutator */
    public void insertEntry(int before, String entry) {
        mEntries.add(before, entry);
    }
    
    /** accessor */
    public Iterator<String> getEntries() {
        // The iterator comes from a read-only view, so calling remove on it throws
        // UnsupportedOperationException and callers cannot change the list through it.
        return Collections.unmodifiableList(mEntries).iterator();
    }
    
    /** mutator */
    public void clear() {
        mEntries.clear();
    }

    // transformations

    /** mutator */
    public void sortEntries() {
        // Uses the natural String order, so a null entry makes the sort throw
        // NullPointerException.
        Collections.sort(mEntries);
    }

    // Assignable
    
    public final void assign(StringList other) {
        // other must be non-null, since its class is read before anything else.
        if (getClass() != other.getClass()) {
            throw new ClassCastException(
                "cannot assign " + other.getClass() + " to " + getClass()
            );
        }
        // Self-assignment is skipped, so the list is not replaced with a copy of itself.
        if (other != this) {
            doAssign(other);
        }
    }

    protected void doAssign(Object other) {
        copyFrom((StringList)other);
    }

    // Comparable
    
    public final int compareTo(StringList other) {
        if (this == other) {
            return 0;
        }
        else if (other == null) {
            // A null argument sorts before every list.
            return 1;
        }
        else {
            if (getClass() != other.getClass()) {
                return getClass().getName().compareTo(other.getClass().getName());
            }
            else {
                return compareMembers(other);
            }
        }
    }

    protected int compareMembers(Object other) {
        int d = 0;

        // mEntries
        if ((d = CompareTool.compare(mEntries, ((StringList)other).mEntries)) != 0) return d;

        return d;
    }

    // EqualityComparable

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        else if (other == null || getClass() != other.getClass()) {
            return false;
        }
        else {
            return isEqual(other);
        }
    }

    protected boolean isEqual(Object other) {
        return (
            true
            // mEntries
            && EqualTool.equals(mEntries, ((StringList)other).mEntries)
        );
    }

    // HashCode

    public final int hashCode() {
        // Mixing in the class hash keeps this hash in step with equals, which also requires the
        // exact same class.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        return HashTool.compute(mEntries);
    }

    // String

    @Override
    public String toString() {
        // Prefixes the size, so a list holding "a" and "b" prints as 2:[a, b].
        return "" + mEntries.size() + ":" + mEntries.toString();
    }

    // helper functions
    
    // copy the entire content of that list
    private void copyFrom(StringList other) {
        // mEntries
        mEntries = DuplicateTool.duplicateList(other.mEntries);
    }
    
}
