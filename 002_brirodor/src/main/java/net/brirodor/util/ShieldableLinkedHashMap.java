package net.brirodor.util;

import java.util.Map;

/**
 * LinkedHashMap that can be handed out as a {@link ReadOnlyMap}: whoever gets it through that
 * interface can look values up, but not change the map.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class ShieldableLinkedHashMap<K, V>
    extends ShieldableLinkedHashMapBase<K, V>
    implements ReadOnlyMap<K, V>
{
    /**
     * Creates an empty map.
     */
    public ShieldableLinkedHashMap()
    {
        super();
    }

    /**
     * Creates an empty map.
     *
     * @param pInitialCapacity the initial capacity
     */
    public ShieldableLinkedHashMap(int pInitialCapacity)
    {
        super(pInitialCapacity);
    }

    /**
     * Creates a map holding the entries of the given one, in its order.
     *
     * @param pMap the entries to copy, may be <code>null</code>
     */
    public ShieldableLinkedHashMap(Map<? extends K, ? extends V> pMap)
    {
        super(pMap);
    }

    private static final long serialVersionUID = 5170862941723395017L;
}
