package net.brirodor.asn.value;

import java.util.Date;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'UTCTime' ASN.1 type.
 *
 */

public class AsnUTCTime extends AsnTimeValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'UTCTime' value.
   */

  public AsnUTCTime()
    {
    super(AsnTypes.UTC_TIME);
    }

  /**
   * Constructor for a new ASN.1 'UTCTime' value.
   *
   * @param pValue the initial value.
   */

  public AsnUTCTime(Date pValue)
    {
    super(AsnTypes.UTC_TIME, pValue);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'UTCTime'.
   */

  public AsnUTCTime(AsnType pType)
    {
    // A type not based on 'UTCTime' is rejected before the base class stores anything.
    super(checkDerivedFrom(pType, AsnTypes.UTC_TIME));
    }

  /**
   * Constructor for a new ASN.1 'UTCTime' value.
   *
   * @param pType  the type upon which this class defines its values; the type must be 'UTCTime' or a valid
   *               alias/helper.
   * @param pValue the initial value.
   */

  public AsnUTCTime(AsnType pType, Date pValue)
    {
    // The type is checked first; the Date is then copied and stored by the base class.
    super(checkDerivedFrom(pType, AsnTypes.UTC_TIME), pValue);
    }

  //====================================================================================================================
  // method overrides: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnUTCTime(AsnUTCTime pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnUTCTime duplicate()
    {
    // checkDuplicated confirms the copy's class; the base class's copyValueObject has already
    // given it its own Date.
    return DuplicateTool.checkDuplicated(this, new AsnUTCTime(this));
    }
  }
