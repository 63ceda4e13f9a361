package net.brirodor.util;

/**
 * Read-only view of a map whose values are looked up by key.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface ReadOnlyMap<K, V> extends ReadOnlyMapBase<K, V> {

    /**
     * @param pKey the key to look for
     * @return <code>true</code> if the map holds a value for the key
     */
    boolean containsKey(Object pKey);

    /**
     * @param pValue the value to look for
     * @return <code>true</code> if the map holds an equal value
     */
    boolean containsValue(Object pValue);

    /**
     * @param pKey the key to look for
     * @return the value of the key, or <code>null</code> if there is none
     */
    V get(Object pKey);
}
