package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'Sequence' ASN.1 type.
 *
 */

public class AsnSequence extends AsnComplexValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'Sequence' value.
   */

  public AsnSequence()
    {
    super(AsnTypes.SEQUENCE);
    }

  /**
   * Constructor for a new complex ASN.1 value.
   *
   * @param pType the complex ASN.1 type upon which this class shall define its value; this type must be of helper/alias
   *              base 'Sequence'.
   */

  public AsnSequence(AsnType pType)
    {
    // The type must derive from 'Sequence'; the complex base class holds the components.
    super(checkDerivedFrom(pType, AsnTypes.SEQUENCE));
    }

  //====================================================================================================================
  // method overrides: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnSequence(AsnSequence pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnSequence duplicate()
    {
    // Nothing beyond the base-class state is copied; checkDuplicated confirms the class of the
    // result.
    return DuplicateTool.checkDuplicated(this, new AsnSequence(this));
    }
  }
