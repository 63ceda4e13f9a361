package net.brirodor.util;

import java.util.Iterator;

/**
 * Read-only view of a collection: its items can be read and iterated, but not changed through this
 * interface. The iterator refuses {@link Iterator#remove()}.
 *
 * @param <T> the item type
 */
public interface ReadOnlyCollection<T> extends Iterable<T> {

    /**
     * @return the number of items
     */
    int getSize();

    /**
     * @return the number of items, the same as {@link #getSize()}
     */
    int size();

    /**
     * @return <code>true</code> if there are no items
     */
    boolean isEmpty();

    /**
     * @return an iterator over the items that does not allow removal
     */
    Iterator<T> iterator();

    /**
     * Copies the items into an array, as {@link java.util.Collection#toArray(Object[])} does.
     *
     * @param pArrayTemplate an array to fill if large enough, otherwise its type is used for a new one
     * @return the array holding the items
     */
    T[] itemsAsArray(T[] pArrayTemplate);
}
