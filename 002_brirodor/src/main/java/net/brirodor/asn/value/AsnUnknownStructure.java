package net.brirodor.asn.value;

import net.brirodor.asn.AsnTag;
import net.brirodor.asn.model.AsnTypeImpl;
import net.brirodor.util.DuplicateTool;

/**
 * Represents an unrecognised container value. Its type is built from the tag by
 * AsnTypeImpl.createUnknownType, here with the flag false, unlike the extension class. duplicate
 * copies it through the copy constructor.
 */
public final class AsnUnknownStructure extends AsnContainerValueBase
{
public
    AsnUnknownStructure(AsnTag p_Tag)
    {
    super(AsnTypeImpl.createUnknownType(p_Tag, false));
    }
public
    AsnUnknownStructure(AsnUnknownStructure p_Copy)
    {
    super(p_Copy);
    }
@Override
public AsnUnknownStructure
    duplicate()
    {
    return DuplicateTool.checkDuplicated(this, new AsnUnknownStructure(this));
    }
}
