/*
 * String value for NUMERIC_STRING, or for a supplied type passed through checkDerivedFrom against
 * it; the string value base holds the text.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnNumericString extends AsnStringValueBase
{
    // ========================================================================
    // Constructors

    public AsnNumericString() {
        super(AsnTypes.NUMERIC_STRING);
    }
    public AsnNumericString(final String pValue) {
        super(AsnTypes.NUMERIC_STRING, pValue);
    }
    public AsnNumericString(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.NUMERIC_STRING));
    }
    public AsnNumericString(final AsnType pType, final String pValue) {
        super(checkDerivedFrom(pType, AsnTypes.NUMERIC_STRING), pValue);
    }
    // duplicating
    public AsnNumericString(final AsnNumericString pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnNumericString duplicate() {
        // The instance made by the copy constructor goes with this one to
        // DuplicateTool.checkDuplicated, whose result is returned.
        return DuplicateTool.checkDuplicated(this, new AsnNumericString(this));
    }
}
