/*
 * Writable container of ASN values: items can be added at the end or at an index, added in bulk
 * from arrays or iterables, removed by item or index, or cleared.
 */
package net.brirodor.asn;

import net.brirodor.util.Assignable;

public interface AsnContainerValue extends AsnContainerValueInfo, Assignable<AsnContainerValueInfo> {

    void add(AsnValue _Item);

    void add(int _Index, AsnValue _Item);

    void addAll(AsnValue... _Items);

    void addAll(Iterable<AsnValue> _Items);

    void clear();

    void remove(AsnValue _Item);

    void remove(int _Index);
}
