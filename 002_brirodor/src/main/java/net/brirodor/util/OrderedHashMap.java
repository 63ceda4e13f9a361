/*
 * Keeps a map whose entries stay in insertion order and can also be read, removed or shifted by
 * index. Three structures are kept in step: a hash map for key lookup, and a key list and a value
 * list whose positions line up, so index i of each belongs to the same entry. Each mutator updates
 * all three together. Order-sensitive views, equality, hashing and text output walk the key list
 * and read values through the hash map.
 */
package net.brirodor.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class OrderedHashMap<K,V>
        extends AbstractMap<K,V>
        implements Duplicatable<OrderedHashMap<K,V>>, Map<K,V>, Serializable
{
    private static final long serialVersionUID = 7648534284509422372L;

    /**
     * Key lookup only; its own iteration order is never used, since ordering comes from mKeyList.
     */
    private HashMap<K, V> mMap;
    private LinkedList<K> mKeyList;
    private LinkedList<V> mValueList;

    public OrderedHashMap() {
        super();
        reset();
    }

    public OrderedHashMap(final int pCapacity) {
        super();
        initialize(pCapacity);
    }

    public OrderedHashMap(final int pCapacity, final float pLoadFactor) {
        super();
        initialize(pCapacity, pLoadFactor);
    }

    public OrderedHashMap(final Map<K,V> pMap) {
        super();
        initialize(pMap.size());
        putAll(pMap);
    }

    public OrderedHashMap(final OrderedHashMap<K,V> pMap) {
        super();
        initialize(pMap.size());
        // Walks the source key list, so the copy keeps the same order; each key and value goes
        // through DuplicateTool.duplicateAny before insertion.
        for (K key : pMap.mKeyList) {
            put(DuplicateTool.duplicateAny(key), DuplicateTool.duplicateAny(pMap.mMap.get(key)));
        }
    }

    @Override
    public OrderedHashMap<K, V> duplicate() {
        // Builds the copy with the copy constructor, then hands the original and the copy to
        // DuplicateTool.checkDuplicated, whose result is returned.
        return DuplicateTool.checkDuplicated(this, new OrderedHashMap<K,V>(this));
    }

    @Override
    public final int size() {
        return mMap.size();
    }

    @Override
    public final boolean isEmpty() {
        return mMap.isEmpty();
    }

    /**
     * The index is the entry's position in the current order, which insertion and move set, not a
     * key.
     */
    public final V get(final int pIndex) throws IndexOutOfBoundsException {
        return mValueList.get(pIndex);
    }

    @Override
    public final V get(final Object pKey) {
        return mMap.get(pKey);
    }

    public final K getKey(final int pIndex) throws IndexOutOfBoundsException {
        return mKeyList.get(pIndex);
    }

    @Override
    public final V put(final K pKey, final V pValue) {
        // For a key already present, the loop finds its position and replaces the value there, so
        // the entry keeps its place. A new key is appended to both lists. Either way mMap.put
        // returns the previous value, or null for a new key.
        if (mMap.containsKey(pKey)) {
            int pos = 0;
            for (K key : mKeyList) {
                if (key.equals(pKey)) {
                    mValueList.set(pos, pValue);
                    break;
                }
                pos++;
            }
        } else {
            mKeyList.add(pKey);
            mValueList.add(pValue);
        }
        return mMap.put(pKey, pValue);
    }

    @Override
    public final void putAll(final Map<? extends K,? extends V> pMap) {
        for (Entry<? extends K, ? extends V> entry : pMap.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Swaps the entry with its neighbour; true moves it one step toward the end. With keys [a, b,
     * c], move(0, true) removes a, giving [b, c], then inserts it at 1, giving [b, a, c]. If the
     * target index is outside 0..size-1, as with move(2, true) on three entries, nothing changes.
     */
    public final void move(final int pIndex, final boolean pUpDown) throws IndexOutOfBoundsException {
        final int newIndex = pUpDown ? pIndex + 1 : pIndex - 1;
        if ( newIndex >= 0 && newIndex < mMap.size()) {
            mKeyList.add(newIndex, mKeyList.remove(pIndex));
            mValueList.add(newIndex, mValueList.remove(pIndex));
        }
    }

    public final V remove(final int pIndex) throws IndexOutOfBoundsException {
        // The key is read before the lists shrink so the matching map entry can still be removed
        // afterwards.
        final K key = mKeyList.get(pIndex);
        mKeyList.remove(pIndex);
        mValueList.remove(pIndex);
        return mMap.remove(key);
    }

    @Override
    public final V remove(final Object pKey) {
        if (null != pKey) {
            final Iterator<K> ki = mKeyList.iterator();
            // Both iterators advance together, so they always sit on the same index and removing
            // through each drops one aligned key-value pair.
            final Iterator<V> vi = mValueList.iterator();
            while (ki.hasNext()) {
                final K key = ki.next();
                vi.next();
                if (key.equals(pKey)) {
                    ki.remove();
                    vi.remove();
                    return mMap.remove(pKey);
                }
            }
        }
        return null;
    }

    @Override
    public final void clear() {
        reset();
    }

    @Override
    public final boolean containsKey(final Object pKey) {
        return mMap.containsKey(pKey);
    }

    @Override
    public final boolean containsValue(final Object pValue) {
        return mMap.containsValue(pValue);
    }

    @Override
    public final Set<Entry<K, V>> entrySet() {
        // copied in the order of the key list, as the hash map has its own order
        final Map<K, V> ordered = new LinkedHashMap<K, V>(mMap.size());
        for (K key : mKeyList) {
            ordered.put(key, mMap.get(key));
        }
        // The entries are copied into a new map, so the returned set is a read-only snapshot and
        // does not reflect later changes.
        return Collections.unmodifiableSet(ordered.entrySet());
    }

    @Override
    public final Set<K> keySet() {
        // A copied, read-only snapshot in key-list order.
        return Collections.unmodifiableSet(new LinkedHashSet<K>(mKeyList));
    }

    @Override
    public final Collection<V> values() {
        // Unlike keySet, this wraps the live value list, so later puts and removals show through
        // it, but it cannot be modified directly.
        return Collections.unmodifiableList(mValueList);
    }

    public final Iterator<K> keyIterator() {
        return Collections.unmodifiableList(mKeyList).iterator();
    }

    public final Iterator<V> valueIterator() {
        return Collections.unmodifiableList(mValueList).iterator();
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------

    /**
     * This equals-implementation does not follow the general rule to call
     * {@code super.isEqual(Object)} first to compare the members defined by
     * the super class.
     * {@inheritDoc}
     * @see AbstractMap#equals(Object)
     */
    @Override
    public final boolean equals(final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        // Comparing exact classes means a plain Map or a subclass instance holding the same
        // entries is never equal to this map.
        if (pObjectToCompare == null || this.getClass() != pObjectToCompare.getClass()) {
            return false;
        }

        return isEqual(pObjectToCompare);
    }

    protected boolean isEqual(final Object pObjectToCompare) {
        // Entries are compared pairwise in order, so two maps with the same entries in a different
        // order are unequal. Equal sizes make both iterators run out together.
        OrderedHashMap<K,V> that = (OrderedHashMap<K,V>)pObjectToCompare;
        if (size() == that.size()) {
            for (Iterator<K> li = keyIterator(), ri = that.keyIterator(); li.hasNext() && ri.hasNext();) {
                K lkey = li.next();
                K rkey = ri.next();
                if (!EqualTool.equals(lkey, rkey)) {
                    return false;
                }
                if (!EqualTool.equals(get(lkey), that.get(rkey))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------

    /**
     * Does not call any superclass {@link #hashCode()} but defines its own computation, 
     * so super-members are not computed.
     * {@inheritDoc}
     * @see AbstractMap#hashCode()
     */
    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    /**
     * This implementation is not delegating to the super-class so only this-defined members are computed.
     * {@inheritDoc}
     * @see AbstractMap#hashCode()
     */
    protected int computeHashCode() {
        // Seeding with the size and combining each key and value in key-list order lets reordering
        // change the hash, matching the order-sensitive isEqual.
        int hash = mKeyList.size();
        for (K key : mKeyList) {
            hash = HashTool.combine(hash, key);
            hash = HashTool.combine(hash, get(key));
        }
        return hash;
    }

    // ---------------------------------------------------------------------
    // toString-implementation
    // ---------------------------------------------------------------------

    /**
     * This toString-implementation does not follow the general rule to include the
     * super class's members (look up the class hierarchy). Only this class
     * toString-form is returned.
     * {@inheritDoc}
     * @see AbstractMap#toString()
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        int count = 0;
        // Entries are printed in key-list order as {k1=v1, k2=v2}, with null keys or values
        // written as null.
        for (Iterator<K> ki = keyIterator(); ki.hasNext();) {
            if (count > 0) {
                sb.append(", ");
            }
            count++;
            final K key = ki.next();
            final V value = get(key);
            sb.append(null == key ? "null" : key.toString());
            sb.append("=");
            sb.append(null == value ? "null" : value.toString());
        }
        sb.append("}");

        return sb.toString();
    }

    private void reset() {
        // Replaces all three structures with empty ones, using an initial capacity of 10 and the
        // default load factor of .75.
        initialize(10);
    }

    private void initialize(final int pCapacity) {
        initialize(pCapacity, .75f);
    }

    private void initialize(final int pCapacity, final float pLoadFactor) {
        // All three fields are always created together, and no other method assigns them, which
        // keeps the lists and the map aligned from the start.
        mMap = new HashMap<K, V>(pCapacity, pLoadFactor);
        mKeyList = new LinkedList<K>();
        mValueList = new LinkedList<V>();
    }
}
