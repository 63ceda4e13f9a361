/*
 * Writable boolean value, set from a Boolean or copied from another boolean value's info.
 */
package net.brirodor.asn;

import net.brirodor.util.Assignable;

public interface AsnBooleanValue extends AsnBooleanValueInfo, Assignable<AsnBooleanValueInfo> {
    void setValue(Boolean _Value);

    void setValue(AsnBooleanValueInfo _Source);
}
