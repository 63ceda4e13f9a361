/*
 * String value for OBJECT_DESCRIPTOR, or for a supplied type that checkDerivedFrom vets against
 * it, with the text kept by the string value base.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnObjectDescriptor extends AsnStringValueBase
{
    // ========================================================================
    // Constructors

    public AsnObjectDescriptor() {
        super(AsnTypes.OBJECT_DESCRIPTOR);
    }
    public AsnObjectDescriptor(final String pValue) {
        super(AsnTypes.OBJECT_DESCRIPTOR, pValue);
    }
    public AsnObjectDescriptor(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.OBJECT_DESCRIPTOR));
    }
    public AsnObjectDescriptor(final AsnType pType, final String pValue) {
        super(checkDerivedFrom(pType, AsnTypes.OBJECT_DESCRIPTOR), pValue);
    }
    // duplicating
    public AsnObjectDescriptor(final AsnObjectDescriptor pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnObjectDescriptor duplicate() {
        // Duplicates through the copy constructor and returns what DuplicateTool.checkDuplicated
        // gives for the copy and this object.
        return DuplicateTool.checkDuplicated(this, new AsnObjectDescriptor(this));
    }
}
