package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'AsnPrintableString' ASN.1 type.
 *
 */

public class AsnPrintableString extends AsnStringValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'PrintableString' value.
   */

  public AsnPrintableString()
    {
    super(AsnTypes.PRINTABLE_STRING);
    }

  /**
   * Constructor for a new ASN.1 'PrintableString' value.
   *
   * @param pValue the initial value.
   */

  public AsnPrintableString(String pValue)
    {
    super(AsnTypes.PRINTABLE_STRING, pValue);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the ASN.1 type upon which this class defines its value; this type must be of helper/alias base
   *              'PrintableString'.
   */

  public AsnPrintableString(AsnType pType)
    {
    // A type not based on 'PrintableString' is rejected before the base class stores anything.
    super(checkDerivedFrom(pType, AsnTypes.PRINTABLE_STRING));
    }

  /**
   * Constructor for a new ASN.1 'PrintableString' value.
   *
   * @param pType  the type upon which this class defines its values; the type must be 'PrintableString' or a valid
   *               alias/helper.
   * @param pValue the initial value.
   */

  public AsnPrintableString(AsnType pType, String pValue)
    {
    // The type is checked first and the initial string is set afterwards through the base class's
    // setValue.
    super(checkDerivedFrom(pType, AsnTypes.PRINTABLE_STRING), pValue);
    }

  //====================================================================================================================
  // method overrides: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnPrintableString(AsnPrintableString pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnPrintableString duplicate()
    {
    // checkDuplicated compares the copy with the source so that a subclass without its own
    // duplicate() is noticed.
    return DuplicateTool.checkDuplicated(this, new AsnPrintableString(this));
    }
  }
