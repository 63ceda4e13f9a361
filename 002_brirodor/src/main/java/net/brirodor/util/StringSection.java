/*
 * Models a half-open range [start, end) of character positions in a string, with 0 <= start <= end
 * enforced at construction. Like StringList, it gives value semantics through assign, duplicate,
 * compareTo, equals and hashCode, each built on one overridable protected hook. Assignment and the
 * copy constructor share the private copyFrom.
 */
package net.brirodor.util;

import java.io.Serializable;

// section of a string
// note that this class also implements Duplicatable and Assignable
public class StringSection
    implements
        Assignable<StringSection>,
        Comparable<StringSection>,
        Duplicatable<StringSection>,
		Serializable
{
    private static final long serialVersionUID = -3060532587392750647L;
    
    private int mnStart;
    private int mnEnd;

    public StringSection(int start, int end) {
        // Rejects negative starts and reversed ranges; new StringSection(3, 3) is allowed and is
        // empty, while (4, 2) throws.
        if (start >= 0 && end >= start) {
            mnStart = start;
            mnEnd = end;
        }
        else {
            throw new IllegalArgumentException();
        }
    }
    
	public StringSection(StringSection other) {
		// other must be non-null; start and end are copied directly, so the range invariant
		// carries over.
		copyFrom(other);
	}
    
    public StringSection duplicate() {
        return DuplicateTool.checkDuplicated(
            this,
            new StringSection(this)
        );
    }

    public final void assign(StringSection other) {
		// Exact class match is required because subclasses may add state that doAssign must copy.
		if (getClass() != other.getClass()) {
			throw new ClassCastException(
				"cannot assign " + other.getClass() + " to " + getClass()
			);
		}
		if (other != this) {
			doAssign(other);
		}
    }

    protected void doAssign(Object other) {
        copyFrom((StringSection)other);
    }

	/** Accessor. */
	public final int getStart() {
		return mnStart;
	}

	/** Accessor. */
	public final int getEnd() {
		return mnEnd;
	}

	/** Accessor. */
	public final int getLength() {
		// Because end is exclusive, [2,5) has length 3.
		return mnEnd - mnStart;
	}

	/** Accessor. */
	public final boolean isEmpty() {
		return mnEnd == mnStart;
	}

	public final int compareTo(StringSection other) {
		if (this == other) {
			return 0;
		}
		else if (other == null) {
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

	/**
	 * Orders by start first, then by end: [1,4) sorts before [2,3), and [2,3) before [2,6).
	 */
	protected int compareMembers(Object other) {
		int d = 0;

		// mnStart
		if ((d = CompareTool.compare(mnStart, ((StringSection)other).mnStart)) != 0) return d;

		// mnEnd
		if ((d = CompareTool.compare(mnEnd, ((StringSection)other).mnEnd)) != 0) return d;

		return d;
	}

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
			// mnStart
			&& EqualTool.equals(mnStart, ((StringSection)other).mnStart)
			// mnEnd
			&& EqualTool.equals(mnEnd, ((StringSection)other).mnEnd)
		);
	}

	// HashCode

	public final int hashCode() {
		// Combines the class hash with the member hash, matching equals, which rejects sections of
		// different classes.
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode() {
        return HashTool.combine(
        	HashTool.compute(mnStart),
        	HashTool.compute(mnEnd)
        );
	}

	// String

	@Override
	public String toString() {
		return "[" + mnStart + "," + mnEnd + ")";
	}

	// copy the entire content of that string section
	private void copyFrom(StringSection other) {
		mnStart = other.mnStart;
		mnEnd = other.mnEnd;
	}

}
