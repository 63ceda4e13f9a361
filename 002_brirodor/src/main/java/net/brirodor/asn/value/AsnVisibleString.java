/*
 * Holds a VISIBLE_STRING value, typed either as VISIBLE_STRING itself or as a caller-supplied type
 * derived from it. duplicate copies it through the copy constructor.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

public class AsnVisibleString extends AsnStringValueBase
{
public
    AsnVisibleString()
    {
    super(AsnTypes.VISIBLE_STRING);
    }
public
    AsnVisibleString(String pValue)
    {
    super(AsnTypes.VISIBLE_STRING, pValue);
    }
public
    AsnVisibleString(AsnType pType)
    {
    super(checkDerivedFrom(pType, AsnTypes.VISIBLE_STRING));
    }
public
    AsnVisibleString(AsnType pType, String pValue)
    {
    // The type is checked against VISIBLE_STRING before the value is stored. A null or unrelated
    // type throws IllegalArgumentException.
    super(checkDerivedFrom(pType, AsnTypes.VISIBLE_STRING), pValue);
    }
public
    AsnVisibleString(AsnVisibleString pCopy)
    {
    super(pCopy);
    }
@Override
public AsnVisibleString
    duplicate()
    {
    return DuplicateTool.checkDuplicated(this, new AsnVisibleString(this));
    }
}
