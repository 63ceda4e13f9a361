package net.brirodor.gui.widget;

import java.io.Serializable;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.CompareTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * A class for wrapping objects placed into a {@link javax.swing.JList}. Its {@link #toString()} method returns the
 * display text.
 */
public class JListItem implements Assignable<JListItem>, Comparable<JListItem>, Duplicatable<JListItem>, Serializable {
	//-----------------------------------------------------------------------------------------------------------------
	private static final long serialVersionUID = -3127034162640046242L;
	//-----------------------------------------------------------------------------------------------------------------
	private Object mListItem;
	private String mDisplayText;
	private boolean mbSortByText;
	//-----------------------------------------------------------------------------------------------------------------
	/**
	 * Creates a new {@link JListItem} using the default text ordering mechanism.
	 *
	 * @param pListItem actual object being wrapped.
	 * @param pDisplayText display text that will be the object's string representation.
	 */
	public JListItem(final Object pListItem, final String pDisplayText) {
		this(pListItem, pDisplayText, true);
	}
	/**
	 * Creates a new {@link JListItem}.
	 *
	 * @param pListItem actual object being wrapped.
	 * @param pDisplayText display text that will be the object's string representation.
	 * @param pbSortByText true to sort by string representation, false to use the {@link #mListItem}'s {@link Comparable} implementation.
	 */
	public JListItem(final Object pListItem, final String pDisplayText, final boolean pbSortByText) {
		// Both values are required. toString returns mDisplayText, and JList needs a non-null
		// string to render each row.
		mListItem = ArgumentTool.nonNullArgument(pListItem, "pListItem");
		mDisplayText = ArgumentTool.nonNullArgument(pDisplayText, "pDisplayText");
		mbSortByText = pbSortByText;
	}
	/**
	 * Creates a copy of a {@link JListItem}.
	 *
	 * @param pOther source object to copy.
	 */
	public JListItem(final JListItem pOther) {
		// Copies into a new object without the null checks. Fields come straight from pOther,
		// which already holds non-null values.
		this.copyFrom(pOther);
	}
	@Override
	public JListItem duplicate() {
		// The copy constructor duplicates the wrapped object, so the copy does not share a mutable
		// mListItem.
		return DuplicateTool.checkDuplicated(this, new JListItem(this));
	}
	@Override
	public final void assign(final JListItem pOther) {
		// Assignment needs exactly the same class, not just any subclass, so a subclass cannot be
		// half copied.
		if (this.getClass() != pOther.getClass()) {
			throw new ClassCastException("cannot assign " + pOther.getClass() + " to " + this.getClass());
		} else if (pOther != this) {
			this.doAssign(pOther);
		}
	}
	protected void doAssign(final Object pOther) {
		this.copyFrom((JListItem) pOther);
	}
	@Override
	public final int compareTo(final JListItem pOther) {
		if (this == pOther) {
			// Shortcut.
			return 0;
		} else if (pOther == null) {
			// Null sorts before any item.
			return 1;
		} else {
			return this.compareMembers(pOther);
		}
	}
	protected int compareMembers(final Object pOther) {
		final JListItem other = (JListItem) pOther;
		int nCompare;
		// Only one key is compared, chosen by this item's own flag. Mixing items with different
		// flags can give an order that is not consistent.
		if (mbSortByText) {
			if ((nCompare = CompareTool.compare(mDisplayText, other.mDisplayText)) != 0) {
				return nCompare;
			}
		} else {
			if ((nCompare = CompareTool.compare(mListItem, other.mListItem)) != 0) {
				return nCompare;
			}
		}
		return nCompare;
	}
	@Override
	public final boolean equals(final Object pOther) {
		if (pOther == this) {
			return true;
		} else if (pOther == null || this.getClass() != pOther.getClass()) {
			return false;
		} else {
			return this.isEqual(pOther);
		}
	}
	protected boolean isEqual(final Object pOther) {
		final JListItem other = (JListItem) pOther;
		// Equality includes the sort flag, so two items with the same text and object but
		// different ordering are not equal.
		return EqualTool.equals(mbSortByText, other.mbSortByText)
				&& EqualTool.equals(mDisplayText, other.mDisplayText)
				&& EqualTool.equals(mListItem, other.mListItem);
	}
	@Override
	public final int hashCode() {
		// The concrete class is mixed in so that the hash matches the class check in equals.
		return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
	}
	protected int computeHashCode() {
		return HashTool.combine(new int[]{
				HashTool.compute(mbSortByText),
				HashTool.compute(mDisplayText),
				HashTool.compute(mListItem)
		});
	}
	@Override
	public String toString() {
		return mDisplayText;
	}
	/**
	 * Gets the object being wrapped.
	 *
	 * @return the wrapped object.
	 */
	public final Object getListItem() {
		return mListItem;
	}
	/**
	 * Gets the text displayed to the user for referencing the object.
	 *
	 * @return the text used to represent the object.
	 */
	public final String getDisplayText() {
		return mDisplayText;
	}
	/**
	 * Gets whether display text is used for ordering.
	 *
	 * @return true if display text is used to sort objects, false if the object's implementation is used.
	 */
	public final boolean isSortByText() {
		return mbSortByText;
	}
	//-----------------------------------------------------------------------------------------------------------------
	private void copyFrom(final JListItem pOther) {
		// The wrapped object is duplicated while the string is shared, since strings are
		// immutable.
		mListItem = DuplicateTool.duplicate(pOther.mListItem);
		mDisplayText = pOther.mDisplayText;
		mbSortByText = pOther.mbSortByText;
	}
	//-----------------------------------------------------------------------------------------------------------------
}
