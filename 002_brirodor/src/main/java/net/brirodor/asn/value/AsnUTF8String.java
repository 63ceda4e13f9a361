/*
 * Holds a UTF8_STRING value, typed either as UTF8_STRING itself or as a caller-supplied type
 * derived from it. duplicate copies the value through the copy constructor.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnUTF8String extends AsnStringValueBase
{
public
    AsnUTF8String()
    {
    super(AsnTypes.UTF8_STRING);
    }
public
    AsnUTF8String(String pValue)
    {
    super(AsnTypes.UTF8_STRING, pValue);
    }
public
    AsnUTF8String(AsnType pType)
    {
    // checkDerivedFrom throws IllegalArgumentException for a null type or one not derived from
    // UTF8_STRING, so no value is built with a wrong type.
    super(checkDerivedFrom(pType, AsnTypes.UTF8_STRING));
    }
public
    AsnUTF8String(AsnType pType, String pValue)
    {
    super(checkDerivedFrom(pType, AsnTypes.UTF8_STRING), pValue);
    }
public
    AsnUTF8String(AsnUTF8String pCopy)
    {
    super(pCopy);
    }
@Override
public AsnUTF8String
    duplicate()
    {
    return DuplicateTool.checkDuplicated(this, new AsnUTF8String(this));
    }
}
