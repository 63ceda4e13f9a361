package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.util.ArgumentTool;

/**
 * This is the base class for all ASN.1 simple (sub)types.
 *
 */

public abstract class AsnSimpleValueBase extends AsnValueBase
  {
  //====================================================================================================================
  // constructor
  //====================================================================================================================

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value.
   */

  AsnSimpleValueBase(AsnType pType)
    {
    // The check runs inside the super() argument, so a null or complex type is rejected before
    // AsnValueBase is set up.
    super(checkSimpleType(pType));
    }

  //====================================================================================================================
  // helper constructor
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  AsnSimpleValueBase(AsnSimpleValueBase pDuplicate)
    {
    super(pDuplicate);
    }

  //====================================================================================================================
  // helper function: checkSimpleType
  //====================================================================================================================

  private static AsnType checkSimpleType(AsnType pType)
    {
    // A null type fails in nonNullArgument, which names the argument "pType", before isSimple is
    // called.
    if (ArgumentTool.nonNullArgument(pType, "pType").isSimple() == false)
      {
      throw new IllegalArgumentException("type '" + pType + "' is complex but must be simple");
      } /* if */

    return pType;
    }
  }
