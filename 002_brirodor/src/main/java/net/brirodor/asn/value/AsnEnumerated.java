/*
 * Holds an integral value of the ENUMERATED type, or of a supplied type first run through
 * checkDerivedFrom against it, and stores the number through the integral base class. toString
 * adds a readable name: it takes the first enum constraint value, on the type or one of its base
 * types, whose number equals the stored value.
 */
package net.brirodor.asn.value;

import java.math.BigInteger;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnEnumValue;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnConstraintEnum;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnEnumerated extends AsnIntegralNumberValueBase
{
    // ========================================================================
    // Constructors

    // public constructors given a value
    public AsnEnumerated() {
        super(AsnTypes.ENUMERATED);
    }
    public AsnEnumerated(final Byte value) {
        super(AsnTypes.ENUMERATED, value);
    }
    public AsnEnumerated(final Short value) {
        super(AsnTypes.ENUMERATED, value);
    }
    public AsnEnumerated(final Integer value) {
        super(AsnTypes.ENUMERATED, value);
    }
    public AsnEnumerated(final Long value) {
        super(AsnTypes.ENUMERATED, value);
    }
    public AsnEnumerated(final BigInteger value) {
        super(AsnTypes.ENUMERATED, value);
    }

    // constructor given a type but without a value
    public AsnEnumerated(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.ENUMERATED));
    }

    // constructors given a type and a value
    public AsnEnumerated(final AsnType pType, final Byte value) {
        // Each typed overload checks the type the same way, then hands the value to the base
        // class, which narrows it to the smallest boxed class that fits.
        super(checkDerivedFrom(pType, AsnTypes.ENUMERATED), value);
    }
    public AsnEnumerated(final AsnType pType, final Short value) {
        super(checkDerivedFrom(pType, AsnTypes.ENUMERATED), value);
    }
    public AsnEnumerated(final AsnType pType, final Integer value) {
        super(checkDerivedFrom(pType, AsnTypes.ENUMERATED), value);
    }
    public AsnEnumerated(final AsnType pType, final Long value) {
        super(checkDerivedFrom(pType, AsnTypes.ENUMERATED), value);
    }
    public AsnEnumerated(final AsnType pType, final BigInteger value) {
        super(checkDerivedFrom(pType, AsnTypes.ENUMERATED), value);
    }

    // constructor duplicating the given object
    public AsnEnumerated(final AsnEnumerated pOriginal) {
        super(pOriginal);
    }

    @Override
    public AsnEnumerated duplicate() {
        // The copy built by the copy constructor goes with this object to
        // DuplicateTool.checkDuplicated, whose result is returned.
        return DuplicateTool.checkDuplicated(this, new AsnEnumerated(this));
    }
    // ========================================================================
    // Printable

    @Override
    public String toString() {
        // The result is the base text plus -> 'name'. With a value of 2 and an enum constraint
        // listing green as 2, it ends in -> 'green'.
        final StringBuilder lNew = new StringBuilder(super.toString());
        lNew.append(" -> '");
        String lName = null;

        final AsnType lType = getType();
        // When hasAnyConstraints is false no search happens, and the name falls back to the
        // unknown marker.
        if (lType.hasAnyConstraints()) {
            final Number lValue = getValue();
            // search the enum constraints of this type and its base types
            AsnType lCheck = lType;
            // Walks from this type up through getBaseType, reading each level's own constraints,
            // and stops after the first level that yields a name or when the base type is null.
            do {
                if (lCheck.hasConstraints()) {
                    for (final AsnConstraint lConstraint : lCheck.getConstraints()) {
                        if (lConstraint instanceof AsnConstraintEnum) {
                            // This loop has no break, so if several known values in one constraint
                            // share the number, the last one wins.
                            for (final AsnEnumValue lEnumValue :
                                ((AsnConstraintEnum) lConstraint).getKnownValues()) {
                                if (lEnumValue.getValue().hasSameNumericalValue(lValue)) {
                                    lName = lEnumValue.getName();
                                }
                            }
                        }
                        // Once any constraint has produced a name, the remaining constraints at
                        // this level are skipped.
                        if (lName != null) {
                            break;
                        }
                    }
                }
                lCheck = lCheck.getBaseType();
            } while ((lCheck != null) && (lName == null));
        }

        if (lName == null) {
            // Reached when there are no constraints or no known value has the same number as the
            // stored value.
            lName = "[unknown enum value]";
        }
        lNew.append(lName);

        lNew.append("'");
        return lNew.toString();
    }
}
