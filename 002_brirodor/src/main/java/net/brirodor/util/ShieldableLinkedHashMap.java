package net.brirodor.util;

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
     * Fixes the serialized form; change it only when that form stops being compatible.
     */
    private static final long serialVersionUID = 5170862941723395017L;
}
