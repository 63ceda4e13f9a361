package net.brirodor.util;

/**
 * Read-only view of an ordered list of items.
 *
 * @param <T> the item type
 */
public interface ReadOnlyList<T> extends ReadOnlyCollection<T> {

    /**
     * @param pIndex the position, from 0 to {@link #getSize()} - 1
     * @return the item at the given position
     * @throws IndexOutOfBoundsException if the index is out of range
     */
    T get(int pIndex);

    /**
     * @param pItem the item to look for
     * @return the position of the first equal item, or -1 if there is none
     */
    int indexOf(T pItem);
}
