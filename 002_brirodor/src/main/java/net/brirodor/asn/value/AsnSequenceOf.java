package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'Sequence Of' ASN.1 type.
 *
 */

public class AsnSequenceOf extends AsnComplexValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'Sequence Of' value.
   */

  public AsnSequenceOf()
    {
    super(AsnTypes.SEQUENCE_OF);
    }

  /**
   * Constructor for a new complex ASN.1 value which bases on a derived 'SequenceOf' type.
   *
   * @param pType the complex ASN.1 type upon which this class bases its values; this type must be of helper/alias base
   *              'SequenceOf'.
   */

  public AsnSequenceOf(AsnType pType)
    {
    // The type must derive from 'SequenceOf', which is kept apart from 'Sequence' even though both
    // share the same complex base.
    super(checkDerivedFrom(pType, AsnTypes.SEQUENCE_OF));
    }

  //====================================================================================================================
  // method overrides: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnSequenceOf(AsnSequenceOf pDuplicate)
    {
    super(pDuplicate);
    }

  public AsnSequenceOf duplicate()
    {
    // checkDuplicated confirms that the copy has the same class as the source.
    return DuplicateTool.checkDuplicated(this, new AsnSequenceOf(this));
    }
  }
