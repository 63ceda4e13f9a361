package net.brirodor.util;

/**
 * Read-only view of a set of items.
 *
 * @param <T> the item type
 */
public interface ReadOnlySet<T> extends ReadOnlyCollection<T> {

    /**
     * @param pItem the item to look for
     * @return <code>true</code> if the set holds an equal item
     */
    boolean contains(Object pItem);
}
