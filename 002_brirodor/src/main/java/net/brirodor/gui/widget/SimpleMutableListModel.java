package net.brirodor.gui.widget;

import java.util.List;

import javax.swing.AbstractListModel;

import net.brirodor.util.ArgumentTool;

/**
 * Implements a list in terms of a variable-length list of entries.
 *
 * @param <T> the underlying object type
 */
public class SimpleMutableListModel<T> extends AbstractListModel<T> {
    /** UID for Java serialization. */
    private static final long serialVersionUID = -7353135892810840376L;

    /**
     * Contents of the list.
     */
    private final List<T>     mData;

    /**
     * Main constructor.
     * @param pData list data
     */
    public SimpleMutableListModel(final List<T> pData) {
        // The given list is kept as the model's store, not copied, so changes made to it elsewhere
        // fire no events.
        mData = ArgumentTool.nonNullArgument(pData, "pData");
    }

    /**
     * Method for bulk adds and changes.
     * @return the data can be scanned and modified
     */
    public final List<T> getData() {
        // Changes through this list fire no events; callers must notify listeners themselves.
        return mData;
    }

    /**
     * Removes all data from the list, firing events.
     */
    public final void clear() {
        int nSize = mData.size();
        if (nSize > 0) {
            mData.clear();
            // Size is read before clearing because the removed range is 0..size-1 of the old list.
            fireIntervalRemoved(mData, 0, nSize - 1);
        }
    }

    /**
     * Adds the given data items to the list, firing one event.
     * This method is more efficient than calling {@link #addItem(int, Object)} lots of times.
     * @param pData data items to add
     */
    public final void addAll(final List<T> pData) {
        if (!pData.isEmpty()) {
            int nStart = mData.size();
            mData.addAll(pData);
            // One event covers the whole appended range, e.g. 3 items added to 5 gives interval
            // 5..7.
            fireIntervalAdded(mData, nStart, mData.size() - 1);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSize() {
        return mData.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T getElementAt(final int pnIndex) {
        return mData.get(pnIndex);
    }

    /**
     * Adds a new item to the list, firing an event.
     * @param pnIndex index of the new item
     * @param pItem new item
     */
    public final void addItem(final int pnIndex, final T pItem) {
        mData.add(pnIndex, pItem);
        fireIntervalAdded(mData, pnIndex, pnIndex);
    }

    /**
     * Changes the object in the given slot.
     * @param pnIndex index of item to change
     * @param pItem new item
     */
    public final void setItem(final int pnIndex, final T pItem) {
        mData.set(pnIndex, pItem);
        fireContentsChanged(mData, pnIndex, pnIndex);
    }

    /**
     * Moves the given item within the list.
     * @param pnIndex index of item to move
     * @param pnOffset change in item position, 1 for one down, -1 for one up
     */
    public final void moveItem(final int pnIndex, final int pnOffset) {
        // nOffset is the target index; out-of-range moves are silently ignored, e.g. moving index
        // 0 by -1.
        int nOffset = pnIndex + pnOffset;
        if (nOffset >= 0 && nOffset < mData.size()) {
            Object itItem = mData.remove(pnIndex);
            // Removal and insertion are reported as two events so listeners see each index change.
            fireIntervalRemoved(mData, pnIndex, pnIndex);
            mData.add(nOffset, (T) itItem);
            fireIntervalAdded(mData, nOffset, nOffset);
        }
    }

    /**
     * Removes the given item from the list.
     * @param pnIndex index of item to remove
     */
    public final void removeItem(final int pnIndex) {
        mData.remove(pnIndex);
        fireIntervalRemoved(mData, pnIndex, pnIndex);
    }
}

// vim: ts=4:sw=4:expandtab
