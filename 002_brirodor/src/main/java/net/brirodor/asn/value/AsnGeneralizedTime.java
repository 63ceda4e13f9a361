/*
 * Time value bound to GENERALIZED_TIME, or to a supplied type vetted by checkDerivedFrom against
 * it, with the Date handed unchanged to the time value base.
 */
package net.brirodor.asn.value;

import java.util.Date;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnGeneralizedTime extends AsnTimeValueBase
{
    // ========================================================================
    // Constructors

    public AsnGeneralizedTime() {
        super(AsnTypes.GENERALIZED_TIME);
    }
    public AsnGeneralizedTime(final Date pValue) {
        super(AsnTypes.GENERALIZED_TIME, pValue);
    }
    public AsnGeneralizedTime(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.GENERALIZED_TIME));
    }
    public AsnGeneralizedTime(final AsnType pType, final Date pValue) {
        super(checkDerivedFrom(pType, AsnTypes.GENERALIZED_TIME), pValue);
    }
    // duplicating
    public AsnGeneralizedTime(final AsnGeneralizedTime pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnGeneralizedTime duplicate() {
        // The copy-constructed instance and this one go to DuplicateTool.checkDuplicated, and
        // whatever it returns is the duplicate.
        return DuplicateTool.checkDuplicated(this, new AsnGeneralizedTime(this));
    }
}
