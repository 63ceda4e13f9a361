/*
 * String value for GRAPHIC_STRING, or for a supplied type that must pass checkDerivedFrom against
 * it; the text itself is handled by the string value base.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnGraphicString extends AsnStringValueBase
{
    // ========================================================================
    // Constructors

    public AsnGraphicString() {
        super(AsnTypes.GRAPHIC_STRING);
    }
    public AsnGraphicString(final String pValue) {
        super(AsnTypes.GRAPHIC_STRING, pValue);
    }
    public AsnGraphicString(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.GRAPHIC_STRING));
    }
    public AsnGraphicString(final AsnType pType, final String pValue) {
        super(checkDerivedFrom(pType, AsnTypes.GRAPHIC_STRING), pValue);
    }
    // duplicating
    public AsnGraphicString(final AsnGraphicString pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnGraphicString duplicate() {
        // Duplicates through the copy constructor, then returns what DuplicateTool.checkDuplicated
        // gives back for the pair.
        return DuplicateTool.checkDuplicated(this, new AsnGraphicString(this));
    }
}
