package net.brirodor.asn.value;

import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.ReadOnlyCollection;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'RelativeOID' ASN.1 type.
 *
 */

public class AsnRelativeOID extends AsnOIDValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'RelativeOID' value.
   */

  public AsnRelativeOID()
    {
    // A relative OID with no elements set by this class.
    super(AsnTypes.RELATIVE_OID);
    }

  /**
   * Constructor for a new ASN.1 'RelativeOID' value.
   *
   * @param pIntegers the initial list of 'int' values participating in the OID.
   */

  public AsnRelativeOID(int... pIntegers)
    {
    super(AsnTypes.RELATIVE_OID, pIntegers);
    }

  /**
   * Constructor for a new ASN.1 'RelativeOID' value.
   *
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnRelativeOID(AsnIntegralNumber... pElements)
    {
    super(AsnTypes.RELATIVE_OID, pElements);
    }

  /**
   * Constructor for a new ASN.1 'RelativeOID' value.
   *
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnRelativeOID(ReadOnlyCollection<AsnIntegralNumber> pElements)
    {
    super(AsnTypes.RELATIVE_OID, pElements);
    }

  /**
   * Constructor for a new ASN.1 'RelativeOID' value.
   *
   * @param pDots the initial list of integer elements participating, separated by dots (.).
   */

  public AsnRelativeOID(String pDots)
    {
    super(AsnTypes.RELATIVE_OID, pDots);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'RelativeOID'.
   */

  public AsnRelativeOID(AsnType pType)
    {
    // checkDerivedFrom runs first, so a type not based on 'RelativeOID' fails before the base
    // class is built.
    super(checkDerivedFrom(pType, AsnTypes.RELATIVE_OID));
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType     the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias
   *                  base 'RelativeOID'.
   * @param pIntegers the initial list of 'int' values participating in the OID.
   */

  public AsnRelativeOID(AsnType pType, int... pIntegers)
    {
    super(checkDerivedFrom(pType, AsnTypes.RELATIVE_OID), pIntegers);
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType     the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias
   *                  base 'RelativeOID'.
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnRelativeOID(AsnType pType, AsnIntegralNumber... pElements)
    {
    super(checkDerivedFrom(pType, AsnTypes.RELATIVE_OID), pElements);
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType     the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias
   *                  base 'RelativeOID'.
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnRelativeOID(AsnType pType, ReadOnlyCollection<AsnIntegralNumber> pElements)
    {
    super(checkDerivedFrom(pType, AsnTypes.RELATIVE_OID), pElements);
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'RelativeOID'.
   * @param pDots the initial list of integer elements participating, separated by dots (.).
   */

  public AsnRelativeOID(AsnType pType, String pDots)
    {
    // The type is checked before the dotted text is parsed by the base class.
    super(checkDerivedFrom(pType, AsnTypes.RELATIVE_OID), pDots);
    }

  //====================================================================================================================
  // method overrides: duplicate, isRelative
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnRelativeOID(AsnRelativeOID pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnRelativeOID duplicate()
    {
    // checkDuplicated checks the copy against the source so that subclasses lacking their own
    // duplicate() are caught.
    return DuplicateTool.checkDuplicated(this, new AsnRelativeOID(this));
    }

  /**
   * Final and always true; this is the only behavioural difference from AsnObjectIdentifier.
   */
  public final boolean isRelative()
    {
    return true;
    }

  //====================================================================================================================
  // method overrides: toString
  //====================================================================================================================

  public String toString()
    {
    // A leading dot marks the OID as relative in its text form, for example ".4.5" rather than
    // "4.5".
    return "." + super.toString();
    }
  }
