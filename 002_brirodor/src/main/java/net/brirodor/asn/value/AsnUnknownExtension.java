/*
 * Represents an unrecognised extension value. Its type is built from the given tag alone by
 * AsnTypeImpl.createUnknownType with the flag true, and duplicate copies it through the copy
 * constructor.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnTag;
import net.brirodor.asn.model.AsnTypeImpl;
import net.brirodor.util.DuplicateTool;

public final class AsnUnknownExtension extends AsnBinaryValueBase
{
public
    AsnUnknownExtension(AsnTag p_Tag)
    {
    super(AsnTypeImpl.createUnknownType(p_Tag, true));
    }
public
    AsnUnknownExtension(AsnUnknownExtension p_Copy)
    {
    super(p_Copy);
    }
@Override
public AsnUnknownExtension
    duplicate()
    {
    return DuplicateTool.checkDuplicated(this, new AsnUnknownExtension(this));
    }
}
