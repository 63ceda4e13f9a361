package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.BinaryData;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'OctetString' ASN.1 type.
 *
 */

public class AsnOctetString extends AsnBinaryValueBase
  {
  //====================================================================================================================
  // constructors overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'OctetString' value.
   */

  public AsnOctetString()
    {
    // An octet string with no data set yet.
    super(AsnTypes.OCTET_STRING);
    }

  /**
   * Constructor for a new ASN.1 'OctetString' value.
   */

  public AsnOctetString(byte[] pData)
    {
    super(AsnTypes.OCTET_STRING, pData);
    }

  /**
   * Constructor for a new ASN.1 'OctetString' value.
   */

  public AsnOctetString(BinaryData pData)
    {
    super(AsnTypes.OCTET_STRING, pData);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the ASN.1 type upon which this class defines its value; this type must be of helper/alias base
   *              'OctetString'.
   */

  public AsnOctetString(AsnType pType)
    {
    // checkDerivedFrom runs before the superclass constructor, so a type not based on
    // 'OctetString' is rejected first.
    super(checkDerivedFrom(pType, AsnTypes.OCTET_STRING));
    }

  /**
   * Constructor for a new ASN.1 'OctetString' value.
   */

  public AsnOctetString(AsnType pType, byte[] pData)
    {
    super(checkDerivedFrom(pType, AsnTypes.OCTET_STRING), pData);
    }

  /**
   * Constructor for a new ASN.1 'OctetString' value.
   */

  public AsnOctetString(AsnType pType, BinaryData pData)
    {
    super(checkDerivedFrom(pType, AsnTypes.OCTET_STRING), pData);
    }

  //====================================================================================================================
  // method overrides: duplicate, getBinaryUnitSize, getValidBitCount
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnOctetString(AsnOctetString pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnOctetString duplicate()
    {
    // checkDuplicated is given both the source and the copy, so a subclass missing its own
    // duplicate() is caught instead of yielding a plain AsnOctetString.
    return DuplicateTool.checkDuplicated(this, new AsnOctetString(this));
    }

  /**
   * Only delegates to the base, but being final it fixes the unit size for every 'OctetString'
   * subclass.
   */
  public final int getBinaryUnitSize()
    {
    return super.getBinaryUnitSize();
    }

  /**
   * Final for the same reason: subclasses cannot change how many bits count as valid.
   */
  public final long getValidBitCount()
    {
    return super.getValidBitCount();
    }
  }
