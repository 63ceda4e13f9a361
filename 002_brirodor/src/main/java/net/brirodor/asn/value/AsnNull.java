/*
 * NULL value with no content: the constructors only fix the type, optionally after
 * checkDerivedFrom, and duplicate copies through the copy constructor.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnNullValue;
import net.brirodor.asn.AsnNullValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnNull extends AsnSimpleValueBase implements AsnNullValue
{
    // ========================================================================
    // Constructors

    public AsnNull() {
        super(AsnTypes.NULL);
    }
    public AsnNull(final AsnType pType) {
        super(checkDerivedFrom(pType, AsnTypes.NULL));
    }
    // duplicating
    public AsnNull(final AsnNull pOriginal) {
        super(pOriginal);
    }
    @Override
    public AsnNull duplicate() {
        return DuplicateTool.checkDuplicated(this, new AsnNull(this));
    }

    /**
     * Nothing is read from pSource, so even a null source is accepted without effect.
     */
    public void assign(final AsnNullValueInfo pSource) {
        // nothing to assign
    }
}
