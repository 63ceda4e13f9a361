/*
 * Value of the EXTERNAL type, or of a type checked against it, built on the complex value base.
 * The constructors only fix the type, and duplicate goes through the copy constructor and
 * DuplicateTool.checkDuplicated.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnExternal extends AsnComplexValueBase
{
    // ========================================================================
    // Constructors

    public AsnExternal() {
        super(AsnTypes.EXTERNAL);
    }
    public AsnExternal(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.EXTERNAL));
    }
    // duplicating
    public AsnExternal(final AsnExternal pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnExternal duplicate() {
        return DuplicateTool.checkDuplicated(this, new AsnExternal(this));
    }
}
