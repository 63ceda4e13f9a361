package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'AsnTeletexString' ASN.1 type.
 *
 */

public class AsnTeletexString extends AsnStringValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'TeletexString' value.
   */

  public AsnTeletexString()
    {
    super(AsnTypes.TELETEX_STRING);
    }

  /**
   * Constructor for a new ASN.1 'TeletexString' value.
   *
   * @param pValue the initial value.
   */

  public AsnTeletexString(String pValue)
    {
    super(AsnTypes.TELETEX_STRING, pValue);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'TeletexString'.
   */

  public AsnTeletexString(AsnType pType)
    {
    // A type not based on 'TeletexString' is rejected before the base class stores anything.
    super(checkDerivedFrom(pType, AsnTypes.TELETEX_STRING));
    }

  /**
   * Constructor for a new ASN.1 'TeletexString' value.
   *
   * @param pType  the type upon which this class defines its values; the type must be 'TeletexString' or a valid
   *               alias/helper.
   * @param pValue the initial value.
   */

  public AsnTeletexString(AsnType pType, String pValue)
    {
    // The type is checked first and the initial string is set afterwards.
    super(checkDerivedFrom(pType, AsnTypes.TELETEX_STRING), pValue);
    }

  //====================================================================================================================
  // method overrides: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnTeletexString(AsnTeletexString pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnTeletexString duplicate()
    {
    // checkDuplicated compares the copy with the source so that a subclass without its own
    // duplicate() is noticed.
    return DuplicateTool.checkDuplicated(this, new AsnTeletexString(this));
    }
  }
