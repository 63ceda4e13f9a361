/*
 * Holds a VIDEOTEX_STRING value, typed either as VIDEOTEX_STRING itself or as a caller-supplied
 * type derived from it. duplicate copies the value through the copy constructor.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnVideotexString extends AsnStringValueBase
{
public
    AsnVideotexString()
    {
    super(AsnTypes.VIDEOTEX_STRING);
    }
public
    AsnVideotexString(String pValue)
    {
    super(AsnTypes.VIDEOTEX_STRING, pValue);
    }
public
    AsnVideotexString(AsnType pType)
    {
    // checkDerivedFrom rejects a null type, or one not derived from VIDEOTEX_STRING, with
    // IllegalArgumentException.
    super(checkDerivedFrom(pType, AsnTypes.VIDEOTEX_STRING));
    }
public
    AsnVideotexString(AsnType pType, String pValue)
    {
    super(checkDerivedFrom(pType, AsnTypes.VIDEOTEX_STRING), pValue);
    }
public
    AsnVideotexString(AsnVideotexString pCopy)
    {
    super(pCopy);
    }
@Override
public AsnVideotexString
    duplicate()
    {
    return DuplicateTool.checkDuplicated(this, new AsnVideotexString(this));
    }
}
