package net.brirodor.asn.value;

import java.util.Date;

import net.brirodor.asn.AsnTimeValue;
import net.brirodor.asn.AsnTimeValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.util.DateTool;

/**
 * This is the base class for all ASN.1 time value types. It provides all necessary methods in order to implement those
 * time types.
 *
 */

public abstract class AsnTimeValueBase extends AsnObjectValueBase implements AsnTimeValue
  {
  //====================================================================================================================
  // members
  //====================================================================================================================

  /** format to print dates */
  private static final String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS Z";

  //====================================================================================================================
  // constructors
  //====================================================================================================================

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value.
   */

  AsnTimeValueBase(AsnType pType)
    {
    super(pType);
    }

  /**
   * Constructor for a new ASN.1 time value.
   *
   * @param pType  the simple ASN.1 type upon which this class bases its value.
   * @param pValue the initial value.
   */

  AsnTimeValueBase(AsnType pType, Date pValue)
    {
    super(pType);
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

  AsnTimeValueBase(AsnTimeValueBase pDuplicate)
    {
    super(pDuplicate);
    }

  //====================================================================================================================
  // method override: copyValueObject
  //====================================================================================================================

  protected Object copyValueObject()
    {
    // Date is mutable, so both duplicates and getValue receive a separate instance holding the
    // same millisecond value.
    Date lValue = (Date)super.copyValueObject();

    return lValue != null ? new Date(lValue.getTime()) : null;
    }

  //====================================================================================================================
  // method overrides: getValue
  //====================================================================================================================

  public final Date getValue()
    {
    // A copy is returned so that callers changing the Date cannot alter the stored value behind
    // setValueObject.
    return (Date)copyValueObject();
    }

  //====================================================================================================================
  // method overrides: setValue
  //====================================================================================================================

  public final void setValue(long pValue)
    {
    setValueObject(new Date(pValue));
    }

  public final void setValue(Date pValue)
    {
    // The caller's Date is copied before storing, so later changes to it have no effect; null
    // clears the value.
    setValueObject(pValue == null ? null : new Date(pValue.getTime()));
    }

  //====================================================================================================================
  // method: assign () overloads
  //====================================================================================================================

  public final void setValue(AsnTimeValueInfo pValue)
    {
    assign(pValue);
    }

  public final void assign(AsnTimeValueInfo pInfo)
    {
    setValue(pInfo == null ? null : pInfo.getValue());
    }

  //====================================================================================================================
  // method overrides: toString
  //====================================================================================================================

  public String toString()
    {
    Date lValue = (Date)getValueObject();

    // Uses the stored Date directly with no copy, because formatting does not change it; null
    // falls back to "[null]".
    return lValue != null ? DateTool.format(dateFormat, lValue) : super.toString();
    }
  }
