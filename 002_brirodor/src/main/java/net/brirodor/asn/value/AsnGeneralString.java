/*
 * String value bound to GENERAL_STRING, or to a supplied type first passed through
 * checkDerivedFrom against it; holding the text is left to the string value base.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnGeneralString extends AsnStringValueBase
{
    // ========================================================================
    // Constructors

    public AsnGeneralString() {
        super(AsnTypes.GENERAL_STRING);
    }
    public AsnGeneralString(final String pValue) {
        super(AsnTypes.GENERAL_STRING, pValue);
    }
    public AsnGeneralString(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.GENERAL_STRING));
    }
    public AsnGeneralString(final AsnType pType, final String pValue) {
        super(checkDerivedFrom(pType, AsnTypes.GENERAL_STRING), pValue);
    }
    // duplicating
    public AsnGeneralString(final AsnGeneralString pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnGeneralString duplicate() {
        // The copy built by the copy constructor is passed with this object to
        // DuplicateTool.checkDuplicated, whose result is returned.
        return DuplicateTool.checkDuplicated(this, new AsnGeneralString(this));
    }
}
