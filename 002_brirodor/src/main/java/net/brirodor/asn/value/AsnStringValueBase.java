package net.brirodor.asn.value;

import net.brirodor.asn.AsnStringValue;
import net.brirodor.asn.AsnStringValueInfo;
import net.brirodor.asn.AsnType;

/**
 * This is the base class for all classes which implement a derived straight string ASN.1 type. This base manages a
 * String value object, so derived classes only need to provide an appropriate type for the value (the type itself) and
 * optionally an additional constraint by which the assigned value object is checked for validity.
 *
 */

public abstract class AsnStringValueBase extends AsnObjectValueBase implements AsnStringValue
  {
  //====================================================================================================================
  // constructors
  //====================================================================================================================

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value.
   */

  AsnStringValueBase(AsnType pType)
    {
    super(pType);
    }

  /**
   * Constructor for a new ASN.1 string value.
   *
   * @param pType  the simple ASN.1 type upon which this class bases its value.
   * @param pValue the initial value.
   */

  AsnStringValueBase(AsnType pType, String pValue)
    {
    this(pType);
    // Goes through the final setValue, so verifyValueObject applies to the initial string and null
    // is allowed.
    setValue(pValue);
    }

  //====================================================================================================================
  // helper constructor
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  AsnStringValueBase(AsnStringValueBase pDuplicate)
    {
    super(pDuplicate);
    }

  //====================================================================================================================
  // method overrides: getValue
  //====================================================================================================================

  public final String getValue()
    {
    return (String)getValueObject();
    }

  //====================================================================================================================
  // method overrides: setValue
  //====================================================================================================================

  public final void setValue(String pValue)
    {
    setValueObject(pValue);
    }

  //====================================================================================================================
  // method: assign () overloads
  //====================================================================================================================

  public final void setValue(AsnStringValueInfo pValue)
    {
    // Behaves the same as assign; a null info clears the value.
    assign(pValue);
    }

  public final void assign(AsnStringValueInfo pInfo)
    {
    setValue(pInfo == null ? null : pInfo.getValue());
    }

  //====================================================================================================================
  // method overrides: toString
  //====================================================================================================================

  @Override
  public String toString()
    {
    // Wraps the text in quotes, so a null value prints as '[null]' and can be told apart from the
    // literal text.
    return '\'' + super.toString() + '\'';
    }
  }
