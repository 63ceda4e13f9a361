/*
 * Writable integral value, set from a Byte, Short, Integer, Long or BigInteger, or copied from
 * another integral value's info.
 */
package net.brirodor.asn;

import java.math.BigInteger;

import net.brirodor.util.Assignable;

public interface AsnIntegralValue extends AsnIntegralValueInfo, Assignable<AsnIntegralValueInfo> {
    void setValue(Byte _Value);

    void setValue(Short _Value);

    void setValue(Integer _Value);

    void setValue(Long _Value);

    void setValue(BigInteger _Value);

    void setValue(AsnIntegralValueInfo _Source);
}
