/*
 * A LinkedHashMap that also serves the ReadOnlyMapBase view, keeping insertion order. It exposes
 * the size, iterators over entries, keys and values, each wrapped in ReadOnlyIterator, and array
 * copies of each. The map itself stays fully mutable through the inherited LinkedHashMap methods,
 * which subclasses use to fill it.
 */
package net.brirodor.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ShieldableLinkedHashMapBase<K,V>
    extends LinkedHashMap<K,V>
    implements ReadOnlyMapBase<K,V>
{
    protected ShieldableLinkedHashMapBase()
    {
        super();
    }

    protected ShieldableLinkedHashMapBase(int initialCapacity)
    {
        super(initialCapacity);
    }

    /**
     * A null source map is treated as empty rather than rejected, so the result is simply an empty
     * map.
     */
    protected ShieldableLinkedHashMapBase(Map<? extends K,? extends V> m)
    {
        super();
        if (m != null)
            putAll(m);
    }

    public final int getSize()
    {
        return size();
    }

    public final Iterator<Map.Entry<K,V>> entryIterator()
    {
        return new ReadOnlyIterator<Map.Entry<K,V>>(entrySet().iterator());
    }

    public final Iterator<K> keyIterator()
    {
        return new ReadOnlyIterator<K>(keySet().iterator());
    }

    public final Iterator<V> valueIterator()
    {
        return new ReadOnlyIterator<V>(values().iterator());
    }

    /**
     * Iterating the map itself yields values, not entries or keys, matching itemsAsArray below.
     */
    public final Iterator<V> iterator()
    {
        return valueIterator();
    }

    /**
     * Follows Collection.toArray(T[]): the template is filled if it is large enough, otherwise a
     * new array of its runtime type and of the map's size is returned.
     */
    public final Map.Entry<K,V>[] entriesAsArray(Map.Entry<K,V>[] pArrayTemplate)
    {
        return entrySet().toArray(pArrayTemplate);
    }

    public final K[] keysAsArray(K[] pArrayTemplate)
    {
        return keySet().toArray(pArrayTemplate);
    }

    public final V[] valuesAsArray(V[] pArrayTemplate)
    {
        return values().toArray(pArrayTemplate);
    }

    public final V[] itemsAsArray(V[] pArrayTemplate)
    {
        return valuesAsArray(pArrayTemplate);
    }

    private static final long serialVersionUID = -6843277525123408350L;
}
