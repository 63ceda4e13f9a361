package net.brirodor.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Read-only view of a map. Iterating the map itself yields its values. No iterator allows removal.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface ReadOnlyMapBase<K, V> extends Iterable<V> {

    /**
     * @return the number of entries
     */
    int getSize();

    /**
     * @return the number of entries, the same as {@link #getSize()}
     */
    int size();

    /**
     * @return <code>true</code> if there are no entries
     */
    boolean isEmpty();

    /**
     * @return an iterator over the entries
     */
    Iterator<Map.Entry<K, V>> entryIterator();

    /**
     * @return an iterator over the keys
     */
    Iterator<K> keyIterator();

    /**
     * @return an iterator over the values
     */
    Iterator<V> valueIterator();

    /**
     * @return an iterator over the values, the same as {@link #valueIterator()}
     */
    Iterator<V> iterator();

    /**
     * @param pArrayTemplate see {@link java.util.Collection#toArray(Object[])}
     * @return the entries as an array
     */
    Map.Entry<K, V>[] entriesAsArray(Map.Entry<K, V>[] pArrayTemplate);

    /**
     * @param pArrayTemplate see {@link java.util.Collection#toArray(Object[])}
     * @return the keys as an array
     */
    K[] keysAsArray(K[] pArrayTemplate);

    /**
     * @param pArrayTemplate see {@link java.util.Collection#toArray(Object[])}
     * @return the values as an array
     */
    V[] valuesAsArray(V[] pArrayTemplate);

    /**
     * @param pArrayTemplate see {@link java.util.Collection#toArray(Object[])}
     * @return the values as an array, the same as {@link #valuesAsArray(Object[])}
     */
    V[] itemsAsArray(V[] pArrayTemplate);
}
