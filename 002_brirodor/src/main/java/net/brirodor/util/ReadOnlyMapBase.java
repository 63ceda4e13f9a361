package net.brirodor.util;

import java.util.Iterator;

/**
 * Read-only view of a map. Iterating the map yields its values; the iterator does not allow removal.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface ReadOnlyMapBase<K, V> extends Iterable<V> {

    /**
     * @return the number of entries
     */
    int size();

    /**
     * @return an iterator over the values
     */
    Iterator<V> iterator();
}
