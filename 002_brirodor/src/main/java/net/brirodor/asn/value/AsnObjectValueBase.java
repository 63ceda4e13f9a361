package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.util.CompareTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * This is the base class for all ASN.1 type value classes whose value object is held as an object. This base manages a
 * {@link #getValueObject() value object}, so derived classes only need to provide the appropriate typed ('get' and
 * 'set') methods wrapping that object.
 *
 */

public abstract class AsnObjectValueBase extends AsnSimpleValueBase
  {
  //====================================================================================================================
  // members
  //====================================================================================================================

  /** the value */
  private Object value;

  //====================================================================================================================
  // constructor
  //====================================================================================================================

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value.
   */

  AsnObjectValueBase(AsnType pType)
    {
    super(pType);
    }

  //====================================================================================================================
  // helper constructor
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  AsnObjectValueBase(AsnObjectValueBase pDuplicate)
    {
    super(pDuplicate);
    // copyValueObject is virtual, so a subclass holding a mutable value (AsnTimeValueBase copies
    // its Date) gives the duplicate its own instance instead of sharing one.
    value = pDuplicate.copyValueObject();
    }

  //====================================================================================================================
  // method overrides: copyValueObject
  //====================================================================================================================

  /**
   * Helper method for duplication only: This method creates a deep copy of the value object.
   *
   * @return the deep copy of the value object or <code>null</code> if the value object is <code>null</code>.
   */

  protected Object copyValueObject()
    {
    // The default returns the same reference, which is only a real copy for immutable values such
    // as String, Float, Double or BigDecimal; subclasses holding mutable objects must override
    // this.
    return value;
    }

  //====================================================================================================================
  // method: getValueObject, setValueObject
  //====================================================================================================================

  /**
   * Helper method which provides access to the value object for consequent 'get' accessors.
   *
   * @return the value object.
   */

  protected final Object getValueObject()
    {
    return value;
    }

  /**
   * Helper method which assigns the pValue object during a consequent 'set' function. On invocation a check is done to
   * see if the respective derived classes expect the pValue object to be of another implemented class that holds the
   * value object. If that is not the case, an exception is thrown.
   *
   * @param pValue the new value that is to be assigned to the value object.
   */

  protected final void setValueObject(Object pValue)
    {
    // Verification runs before the assignment, so a rejected value leaves the previous value in
    // place; subclasses can also compare the old and new value here because the field still holds
    // the old one.
    verifyValueObject(pValue);

    // Null is stored as given; the default verifyValueObject accepts it, and toString prints it as
    // "[null]".
    value = pValue;
    }

  //====================================================================================================================
  // extra method: verifyValueObject
  //====================================================================================================================

  /**
   * Helper method which provides the ability to verify the pValue object for correctness during a consequent 'set'
   * function. On invocation a check is done to see whether the respective derived classes expect the pValue object to
   * be of another implemented class that holds the value object. In case of invalid values an exception is thrown. In
   * default the method has no effect and derived classes must provide an overload.
   *
   * @param pValue the new value that is to be assigned to the value object.
   *
   * @throws IllegalArgumentException in case the pValue object is not acceptable.
   */

  @SuppressWarnings ("UnusedParameters")
  protected void verifyValueObject(Object pValue)
    throws IllegalArgumentException
    {
    }

  //====================================================================================================================
  // method overrides: compareMembers, isEqual, computeHashCode, toString
  //====================================================================================================================

  protected int compareMembers(Object pOther)
    {
    // Base-class members are compared first, and the value only breaks a tie; pOther is assumed to
    // be an AsnObjectValueBase once the base comparison has passed.
    int lResult = super.compareMembers(pOther);

    if (lResult == 0)
      {
      AsnObjectValueBase lObject = (AsnObjectValueBase)pOther;

      // The empty branch marks where further members would be compared if the base ever gained
      // any; the value comparison alone decides the result.
      if ((lResult = CompareTool.compare(value, lObject.value)) == 0)
        {
        // this is not really needed as we simply do not add derived members
        }
      } /* if */

    return lResult;
    }

  protected boolean isEqual(Object pOther)
    {
    // The cast comes before the base check is evaluated, so pOther must already be an
    // AsnObjectValueBase whenever this is called.
    AsnObjectValueBase lObject = (AsnObjectValueBase)pOther;

    return super.isEqual(pOther) && EqualTool.equals(value, lObject.value);
    }

  protected int computeHashCode()
    {
    // Combines with the base hash so that values which are equal under isEqual also produce equal
    // hash codes.
    return HashTool.combine(super.computeHashCode(), HashTool.compute(value));
    }

  public String toString()
    {
    return (value != null) ? value.toString() : "[null]";
    }
  }
