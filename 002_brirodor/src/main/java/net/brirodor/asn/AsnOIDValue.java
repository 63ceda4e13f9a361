/*
 * Writable OID value: components can be appended one at a time or cleared, or all of them replaced
 * from ints, integral numbers, a collection, a string or another OID value's info.
 */
package net.brirodor.asn;

import net.brirodor.util.Assignable;
import net.brirodor.util.ReadOnlyCollection;

public interface AsnOIDValue extends AsnOIDValueInfo, Assignable<AsnOIDValueInfo> {
    void addComponent(int _Component);

    void addComponent(AsnIntegralNumber _Component);

    void clearAllComponents();

    void setComponents(int[] newValue);

    void setComponents(AsnIntegralNumber... newValue);

    void setComponents(ReadOnlyCollection<AsnIntegralNumber> _Source);

    void setComponents(String _Source);

    void setComponents(AsnOIDValueInfo _Source);
}
