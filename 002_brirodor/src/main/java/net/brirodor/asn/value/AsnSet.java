package net.brirodor.asn.value;

import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'Set' ASN.1 type; the decoder also uses it for 'Set Of', which has the same tag.
 *
 */

public class AsnSet extends AsnComplexValueBase
  {
  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'Set' value.
   */

  public AsnSet()
    {
    // Set Of values decoded from BER get this type as well, since the two share one tag.
    super(AsnTypes.SET);
    }

  //====================================================================================================================
  // method overrides: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnSet(AsnSet pDuplicate)
    {
    // Copying the contents is left to AsnComplexValueBase.
    super(pDuplicate);
    }

  public AsnSet duplicate()
    {
    // duplicate builds an AsnSet, so a subclass that does not override it gets an AsnSet back.
    return DuplicateTool.checkDuplicated(this, new AsnSet(this));
    }
  }
