/*
 * Writable decimal value, set from a Float, Double or BigDecimal, or copied from another decimal
 * value's info.
 */
package net.brirodor.asn;

import java.math.BigDecimal;

import net.brirodor.util.Assignable;

public interface AsnDecimalValue extends AsnDecimalValueInfo, Assignable<AsnDecimalValueInfo> {
    void setValue(Float _Value);

    void setValue(Double _Value);

    void setValue(BigDecimal _Value);

    void setValue(AsnDecimalValueInfo _Source);
}
