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
 * This is the implementation of the 'ObjectIdentifier' ASN.1 type.
 *
 */

public class AsnObjectIdentifier extends AsnOIDValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'ObjectIdentifier' value.
   */

  public AsnObjectIdentifier()
    {
    // Uses the plain 'ObjectIdentifier' type directly, so no derivation check is done; the OID
    // starts with no elements set by this class.
    super(AsnTypes.OBJECT_IDENTIFIER);
    }

  /**
   * Constructor for a new ASN.1 'ObjectIdentifier' value.
   *
   * @param pIntegers the initial list of 'int' values participating in the OID.
   */

  public AsnObjectIdentifier(int... pIntegers)
    {
    super(AsnTypes.OBJECT_IDENTIFIER, pIntegers);
    }

  /**
   * Constructor for a new ASN.1 'ObjectIdentifier' value.
   *
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnObjectIdentifier(AsnIntegralNumber... pElements)
    {
    super(AsnTypes.OBJECT_IDENTIFIER, pElements);
    }

  /**
   * Constructor for a new ASN.1 'ObjectIdentifier' value.
   *
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnObjectIdentifier(ReadOnlyCollection<AsnIntegralNumber> pElements)
    {
    super(AsnTypes.OBJECT_IDENTIFIER, pElements);
    }

  /**
   * Constructor for a new ASN.1 'ObjectIdentifier' value.
   *
   * @param pDots the initial list of integer elements participating, separated by dots (.).
   */

  public AsnObjectIdentifier(String pDots)
    {
    super(AsnTypes.OBJECT_IDENTIFIER, pDots);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'ObjectIdentifier'.
   */

  public AsnObjectIdentifier(AsnType pType)
    {
    // checkDerivedFrom runs before the superclass constructor, so a type not based on
    // 'ObjectIdentifier' is rejected before any state is built.
    super(checkDerivedFrom(pType, AsnTypes.OBJECT_IDENTIFIER));
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType     the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias
   *                  base 'ObjectIdentifier'.
   * @param pIntegers the initial list of 'int' values participating in the OID.
   */

  public AsnObjectIdentifier(AsnType pType, int... pIntegers)
    {
    // The type is checked first; only after it passes are the int elements handed to the base
    // class.
    super(checkDerivedFrom(pType, AsnTypes.OBJECT_IDENTIFIER), pIntegers);
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType     the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias
   *                  base 'ObjectIdentifier'.
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnObjectIdentifier(AsnType pType, AsnIntegralNumber... pElements)
    {
    super(checkDerivedFrom(pType, AsnTypes.OBJECT_IDENTIFIER), pElements);
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType     the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias
   *                  base 'ObjectIdentifier'.
   * @param pElements the initial list of integer elements participating in the OID.
   */

  public AsnObjectIdentifier(AsnType pType, ReadOnlyCollection<AsnIntegralNumber> pElements)
    {
    super(checkDerivedFrom(pType, AsnTypes.OBJECT_IDENTIFIER), pElements);
    }

  /**
   * Constructor for a new ASN.1 value value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'ObjectIdentifier'.
   * @param pDots the initial list of integer elements participating, separated by dots (.).
   */

  public AsnObjectIdentifier(AsnType pType, String pDots)
    {
    // The dotted text is parsed by the base class only after the type passes the derivation check.
    super(checkDerivedFrom(pType, AsnTypes.OBJECT_IDENTIFIER), pDots);
    }

  //====================================================================================================================
  // method overrides: duplicate, isRelative
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnObjectIdentifier(AsnObjectIdentifier pDuplicate)
    {
    // The base class copies the element state; this class adds no fields, so nothing else needs
    // copying.
    super(pDuplicate);
    }

  public AsnObjectIdentifier duplicate()
    {
    // The copy is passed through DuplicateTool.checkDuplicated together with the source, so a
    // subclass that does not override duplicate() is caught there rather than silently returning
    // an instance of the wrong class.
    return DuplicateTool.checkDuplicated(this, new AsnObjectIdentifier(this));
    }

  /**
   * Final and always false, which is the one difference from AsnRelativeOID; subclasses cannot
   * turn an absolute OID into a relative one.
   */
  public final boolean isRelative()
    {
    return false;
    }
  }
