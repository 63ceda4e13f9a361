/*
 * String value tied to IA5_STRING, or to a supplied type checked with checkDerivedFrom against it;
 * the string value base keeps the text.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnIA5String extends AsnStringValueBase
{
    // ========================================================================
    // Constructors

    public AsnIA5String() {
        super(AsnTypes.IA5_STRING);
    }
    public AsnIA5String(final String pValue) {
        super(AsnTypes.IA5_STRING, pValue);
    }
    public AsnIA5String(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.IA5_STRING));
    }
    public AsnIA5String(final AsnType pType, final String pValue) {
        super(checkDerivedFrom(pType, AsnTypes.IA5_STRING), pValue);
    }
    // duplicating
    public AsnIA5String(final AsnIA5String pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnIA5String duplicate() {
        // The copy constructor makes the duplicate, and DuplicateTool.checkDuplicated receives it
        // with this object and supplies the returned value.
        return DuplicateTool.checkDuplicated(this, new AsnIA5String(this));
    }
}
