/*
 * Holds an integral value of the INTEGER type, or of a type checked against it. Each value
 * overload hands the boxed number to the integral base, which narrows it before calling
 * setValueObject. For example, new AsnInteger(Long.valueOf(5)) passes a Byte. Overloads that take
 * a type run checkDerivedFrom against INTEGER before the base constructor sees the type.
 */
package net.brirodor.asn.value;

import java.math.BigInteger;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnInteger extends AsnIntegralNumberValueBase
{
    // ========================================================================
    // Constructors

    // public constructors given a value
    public AsnInteger() {
        super(AsnTypes.INTEGER);
    }
    public AsnInteger(final Byte value) {
        super(AsnTypes.INTEGER, value);
    }
    public AsnInteger(final Short value) {
        super(AsnTypes.INTEGER, value);
    }
    public AsnInteger(final Integer value) {
        super(AsnTypes.INTEGER, value);
    }
    public AsnInteger(final Long value) {
        super(AsnTypes.INTEGER, value);
    }
    public AsnInteger(final BigInteger value) {
        super(AsnTypes.INTEGER, value);
    }

    // constructor given a type but without a value
    public AsnInteger(final AsnType pType) {
        // Fixes only the type; this class sets no value.
        super(checkDerivedFrom(pType, AsnTypes.INTEGER));
    }

    // constructors given a type and a value
    public AsnInteger(final AsnType pType, final Byte value) {
        super(checkDerivedFrom(pType, AsnTypes.INTEGER), value);
    }
    public AsnInteger(final AsnType pType, final Short value) {
        super(checkDerivedFrom(pType, AsnTypes.INTEGER), value);
    }
    public AsnInteger(final AsnType pType, final Integer value) {
        super(checkDerivedFrom(pType, AsnTypes.INTEGER), value);
    }
    public AsnInteger(final AsnType pType, final Long value) {
        super(checkDerivedFrom(pType, AsnTypes.INTEGER), value);
    }
    public AsnInteger(final AsnType pType, final BigInteger value) {
        super(checkDerivedFrom(pType, AsnTypes.INTEGER), value);
    }

    // constructor duplicating the given object
    public AsnInteger(final AsnInteger pOriginal) {
        super(pOriginal);
    }

    @Override
    public AsnInteger duplicate() {
        // Copies via the copy constructor, then returns what DuplicateTool.checkDuplicated yields
        // for the pair.
        return DuplicateTool.checkDuplicated(this, new AsnInteger(this));
    }
}
