/*
 * Holds a UNIVERSAL_STRING value, typed either as UNIVERSAL_STRING itself or as a caller-supplied
 * type derived from it. duplicate copies it through the copy constructor.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnUniversalString extends AsnStringValueBase
{
public
    AsnUniversalString()
    {
    super(AsnTypes.UNIVERSAL_STRING);
    }
public
    AsnUniversalString(String pValue)
    {
    super(AsnTypes.UNIVERSAL_STRING, pValue);
    }
public
    AsnUniversalString(AsnType pType)
    {
    // A null type, or one not derived from UNIVERSAL_STRING, fails in checkDerivedFrom with
    // IllegalArgumentException before the superclass runs.
    super(checkDerivedFrom(pType, AsnTypes.UNIVERSAL_STRING));
    }
public
    AsnUniversalString(AsnType pType, String pValue)
    {
    super(checkDerivedFrom(pType, AsnTypes.UNIVERSAL_STRING), pValue);
    }
public
    AsnUniversalString(AsnUniversalString pCopy)
    {
    super(pCopy);
    }
@Override
public AsnUniversalString
    duplicate()
    {
    // The fresh copy and this instance both go to DuplicateTool.checkDuplicated, and its return
    // value is the result.
    return DuplicateTool.checkDuplicated(this, new AsnUniversalString(this));
    }
}
