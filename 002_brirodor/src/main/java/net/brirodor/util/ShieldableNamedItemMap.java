/*
 * Keys each NamedItem by its own name, in insertion order. Adding an item whose name is already
 * present replaces the earlier item but keeps the original position, as LinkedHashMap does on
 * re-insertion.
 */
package net.brirodor.util;

public class ShieldableNamedItemMap<T extends NamedItem>
    extends ShieldableLinkedHashMapBase<String,T>
    implements ReadOnlyNamedItemMap<T>
{
    public ShieldableNamedItemMap()
    {
        super();
    }

    public ShieldableNamedItemMap(int initialCapacity)
    {
        super(initialCapacity);
    }

    public final boolean containsName(String pName)
    {
        return super.containsKey(pName);
    }

    public final T getByName(String pName)
    {
        return super.get(pName);
    }

    /**
     * A null item throws NullPointerException when its name is read.
     */
    public final void add(T pItem)
    {
        super.put(pItem.getName(), pItem);
    }

    private static final long serialVersionUID = 3482607589633654955L;
}
