package net.brirodor.asn.value;

import java.math.BigDecimal;

import net.brirodor.asn.AsnDecimalValue;
import net.brirodor.asn.AsnDecimalValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.CompareTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

//======================================================================================================================
// class declaration
//======================================================================================================================

/**
 * This is the implementation of the 'Real' ASN.1 type.
 *
 */

public class AsnReal extends AsnObjectValueBase implements AsnDecimalValue
  {
  //====================================================================================================================
  // logger
  //====================================================================================================================

  /** the Logger for this class */
  private static final Logger logger = Logger.getLogger(AsnReal.class);

  //====================================================================================================================
  // members
  //====================================================================================================================

  private boolean binary = true;
  /**
   * Kept only while the value matches what was decoded; verifyValueObject drops it as soon as a
   * different value is set.
   */
  private byte[]  originalEncoding;

  //====================================================================================================================
  // constructor overloads
  //====================================================================================================================

  /**
   * Constructor for a new ASN.1 'Real' value.
   */

  public AsnReal()
    {
    // Starts with a null value and binary encoding, since binary defaults to true.
    super(AsnTypes.REAL);
    }

  /**
   * Constructor for a new ASN.1 'Real' value.
   *
   * @param pValue the initial value.
   */

  public AsnReal(Float pValue)
    {
    this();
    // Goes through setValue so that verifyValueObject is applied to the initial value, the same as
    // for any later assignment.
    setValue(pValue);
    }

  /**
   * Constructor for a new ASN.1 'Real' value.
   *
   * @param pValue the initial value.
   */

  public AsnReal(Double pValue)
    {
    this();
    setValue(pValue);
    }

  /**
   * Constructor for a new ASN.1 'Real' value.
   *
   * @param pValue the initial value.
   */

  public AsnReal(BigDecimal pValue)
    {
    this();
    setValue(pValue);
    }

  /**
   * Constructor for a new simple ASN.1 value.
   *
   * @param pType the simple ASN.1 type upon which this class bases its value; this type must be of helper/alias base
   *              'Real'.
   */

  public AsnReal(AsnType pType)
    {
    super(checkDerivedFrom(pType, AsnTypes.REAL));
    }

  /**
   * Constructor for a new ASN.1 'Real' value which bases on a derived 'Real' type.
   *
   * @param pType   the simple ASN.1 type upon which this class bases its values; this type must be of helper/alias base
   *                'Real'.
   * @param pValue  the initial value.
   */

  public AsnReal(AsnType pType, Float pValue)
    {
    super(checkDerivedFrom(pType, AsnTypes.REAL));
    // The type is checked before the value is set, so a bad type fails before any value is stored.
    setValue(pValue);
    }

  /**
   * Constructor for a new ASN.1 'Real' value which bases on a derived 'Real' type.
   *
   * @param pType   the simple ASN.1 type upon which this class bases its values; this type must be of helper/alias base
   *                'Real'.
   * @param pValue  the initial value.
   */

  public AsnReal(AsnType pType, Double pValue)
    {
    super(checkDerivedFrom(pType, AsnTypes.REAL));
    setValue(pValue);
    }

  /**
   * Constructor for a new ASN.1 'Real' value which bases on a derived 'Real' type.
   *
   * @param pType   the simple ASN.1 type upon which this class bases its values; this type must be of helper/alias base
   *                'Real'.
   * @param pValue  the initial value.
   */

  public AsnReal(AsnType pType, BigDecimal pValue)
    {
    super(checkDerivedFrom(pType, AsnTypes.REAL));
    setValue(pValue);
    }

  //====================================================================================================================
  // method: duplicate
  //====================================================================================================================

  /**
   * Helper constructor for duplication only.
   *
   * @param pDuplicate the master.
   */

  public AsnReal(AsnReal pDuplicate)
    {
    super(pDuplicate);
    binary           = pDuplicate.binary;
    // The byte array is shared with the source rather than cloned; this is harmless only because
    // the array is never changed in place and setOriginalEncoding always stores a fresh clone.
    originalEncoding = pDuplicate.originalEncoding;
    }

  public AsnReal duplicate()
    {
    return DuplicateTool.checkDuplicated(this, new AsnReal(this));
    }

  //====================================================================================================================
  // method: hasSameNumericalValue, isZero, isPositive, isNegative
  //====================================================================================================================

  public final boolean hasSameNumericalValue(AsnDecimalValueInfo pInfo)
    {
    // The default tolerance is 1E-7, so 1.0 and 1.00000005 count as the same, while 1.0 and
    // 1.000001 do not.
    return hasSameNumericalValue(pInfo != null ? pInfo.getValue() : null, 1E-7);
    }


  public final boolean hasSameNumericalValue(AsnDecimalValueInfo pInfo, double pPrecision)
    {
    return hasSameNumericalValue(pInfo != null ? pInfo.getValue() : null, pPrecision );
    }

  public final boolean hasSameNumericalValue(Number pNumber)
    {
    return hasSameNumericalValue(pNumber, 1E-7);
    }

  /**
   * Null and NaN are treated as the same "no number" state, in both directions. Comparison happens
   * in the precision of this value's own class, Float or Double; any other class takes the
   * BigDecimal path.
   */
  public final boolean hasSameNumericalValue(Number pNumber, double pPrecision)
    {
    boolean lResult;
    Number  lThis = getValue();

    if (pNumber == null)
      {
      lResult = (lThis == null) || (lThis instanceof Float && ((Float)lThis).isNaN())
                || (lThis instanceof Double && ((Double)lThis).isNaN());
      }
    else
      {
      if (lThis == null)
        {
        lResult = (pNumber instanceof Float && ((Float)pNumber).isNaN())
                  || (pNumber instanceof Double && ((Double)pNumber).isNaN());
        }
      else
        {
        if (lThis instanceof Float)
          {
          // The other number is narrowed to float, so a double argument loses digits before the
          // two are compared.
          float lNumber1 = lThis.floatValue(), lNumber2 = pNumber.floatValue();

          // Exact equality is checked first because two infinities of the same sign subtract to
          // NaN, which would fail the tolerance test.
          if (lNumber1 == lNumber2)
            {
            lResult = true; // equality, like +/-INF on both sides or same field precision
            }
          else
            {
            if (Float.isNaN(lNumber1) || Float.isNaN(lNumber2))
              {
              // NaN never equals itself under ==, so a matching pair of NaNs has to be recognised
              // explicitly.
              lResult = Float.isNaN(lNumber1) && Float.isNaN(lNumber2);
              }
            else
              {
              lResult = Math.abs(lNumber1 - lNumber2) <= pPrecision;
              }
            } /* if */
          }
        else
          {
          if (lThis instanceof Double)
            {
            double lNumber1 = lThis.doubleValue(), lNumber2 = pNumber.doubleValue();

            if (lNumber1 == lNumber2)
              {
              lResult = true; // equality, like +/-INF on both sides or same field precision
              }
            else
              {
              if (Double.isNaN(lNumber1) || Double.isNaN(lNumber2))
                {
                lResult = Double.isNaN(lNumber1) && Double.isNaN(lNumber2);
                }
              else
                {
                lResult = Math.abs(lNumber1 - lNumber2) <= pPrecision;
                }
              } /* if */
            }
          else
            {
            // BigDecimal.equals() also compares the scale ("2" versus "2.0"), so the difference is checked as well
            if (lThis.equals(pNumber) || (Math.abs(lThis.doubleValue() - pNumber.doubleValue()) <= pPrecision))
              {
              lResult = true; // it is equal in either case
              }
            else
              {
              lResult = false; // inequality
              }
            }
          }
        } /* if */
      } /* if */

    return lResult;
    }

  public final boolean isZero()
    {
    boolean lResult = false;
    Number  lNumber = getValue();

    if (lNumber != null)
      {
      if (lNumber instanceof Float)
        {
        lResult = ((Float)lNumber).floatValue() == 0;
        }
      else
        {
        if (lNumber instanceof Double)
          {
          lResult = ((Double)lNumber).doubleValue() == 0;
          }
        else
          {
          // BigDecimal.compareTo ignores the scale, so a value of 0.0 (scale 1) counts as zero here,
          // consistent with isPositive and isNegative.
          lResult = BigDecimal.ZERO.compareTo((BigDecimal)lNumber) == 0;
          }
        } /* if */
      } /* if */

    return lResult;
    }

  public final boolean isPositive()
    {
    boolean lResult = false;
    Number  lNumber = getValue();

    if (lNumber != null)
      {
      if (lNumber instanceof Float)
        {
        lResult = ((Float)lNumber).floatValue() > 0;
        }
      else
        {
        if (lNumber instanceof Double)
          {
          lResult = ((Double)lNumber).doubleValue() > 0;
          }
        else
          {
          // Any Number that is neither Float nor Double is assumed to be a BigDecimal;
          // verifyValueObject guarantees this for values that were set through it.
          lResult = BigDecimal.ZERO.compareTo((BigDecimal)lNumber) < 0;
          }
        } /* if */
      } /* if */

    return lResult;
    }

  public final boolean isNegative()
    {
    boolean lResult = false;
    Number  lNumber = getValue();

    if (lNumber != null)
      {
      if (lNumber instanceof Float)
        {
        lResult = ((Float)lNumber).floatValue() < 0;
        }
      else
        {
        if (lNumber instanceof Double)
          {
          lResult = ((Double)lNumber).doubleValue() < 0;
          }
        else
          {
          lResult = BigDecimal.ZERO.compareTo((BigDecimal)lNumber) > 0;
          }
        } /* if */
      } /* if */

    return lResult;
    }

  //====================================================================================================================
  // method: isNegativeInfinity, isPositiveInfinity, isInfinity, isValidNumber
  //====================================================================================================================

  public final boolean isNegativeInfinity()
    {
    // A BigDecimal cannot be infinite, so it always gives false; NaN gives false as well.
    boolean lResult = false;
    Number  lNumber = getValue();

    if (lNumber != null)
      {
      if (lNumber instanceof Float)
        {
        lResult = ((Float)lNumber).floatValue() == Float.NEGATIVE_INFINITY;
        }
      else
        {
        if (lNumber instanceof Double)
          {
          lResult = ((Double)lNumber).doubleValue() == Double.NEGATIVE_INFINITY;
          }
        } /* if */
      } /* if */

    return lResult;
    }


  public final boolean isPositiveInfinity()
    {
    boolean lResult = false;
    Number  lNumber = getValue();

    if (lNumber != null)
      {
      if (lNumber instanceof Float)
        {
        lResult = ((Float)lNumber).floatValue() == Float.POSITIVE_INFINITY;
        }
      else
        {
        if (lNumber instanceof Double)
          {
          lResult = ((Double)lNumber).doubleValue() == Double.POSITIVE_INFINITY;
          }
        } /* if */
      } /* if */

    return lResult;
    }


  public final boolean isInfinity()
    {
    Number lNumber = getValue();

    return (lNumber instanceof Float && ((Float)lNumber).isInfinite())
           || (lNumber instanceof Double && ((Double)lNumber).isInfinite());
    }

  public final boolean isValidNumber()
    {
    Number lNumber = getValue();

    // Valid means the value is neither null nor NaN; infinities still count as valid numbers.
    return (lNumber == null || (lNumber instanceof Float && ((Float)lNumber).isNaN())
            || (lNumber instanceof Double && ((Double)lNumber).isNaN())) == false;
    }

  //====================================================================================================================
  // methods: getValue, verifyValueObject, set value overloads
  //====================================================================================================================

  public final Number getValue()
    {
    return (Number)getValueObject();
    }

  /**
   * Final so that subclasses cannot loosen the rule that only Double, Float, BigDecimal or null
   * may be stored.
   */
  protected final void verifyValueObject(Object pValue)
    {
    super.verifyValueObject(pValue);

    if (pValue != null && (pValue instanceof Double || pValue instanceof Float
                           || pValue instanceof BigDecimal) == false)
      {
      throw new IllegalArgumentException("unsupported value class: " + pValue.getClass().getName());
      } /* if */

    // getValueObject still returns the old value at this point because setValueObject assigns only
    // after verification; setting an equal value again keeps the original encoding.
    if (originalEncoding != null && EqualTool.equals(getValueObject(), pValue) == false)
      {
      originalEncoding = null; // forget about the change as the value was different
      } /* if */
    }

  public final void setValue(Float pValue)
    {
    setValueObject(pValue);
    }

  public final void setValue(Double pValue)
    {
    setValueObject(pValue);
    }

  public final void setValue(BigDecimal pValue)
    {
    setValueObject(pValue);
    }

  public final void setValue(AsnDecimalValueInfo pValue)
    {
    Number lNumber = pValue == null ? null : pValue.getValue();

    if (lNumber != null)
      {
      if (lNumber instanceof Double)
        {
        setValue((Double)lNumber);
        }
      else
        {
        if (lNumber instanceof Float)
          {
          setValue((Float)lNumber);
          }
        else
          {
          if (lNumber instanceof BigDecimal)
            {
            setValue((BigDecimal)lNumber);
            }
          else
            {
            // Other Number classes, such as Integer, are converted to Double, since
            // verifyValueObject would reject them as they are.
            logger.warn("unrecognized type in value: '" + lNumber.getClass().getName() + "' -> using the result of "
                        + "doubleValue() which might lose precision");

            setValue(lNumber.doubleValue());
            }
          } /* if */
        } /* if */
      }
    else
      {
      setValueObject(null);
      } /* if */
    }

  //====================================================================================================================
  // Field: 'Binary'
  //====================================================================================================================

  /**
   * Helper method in order to figure out whether this value is binary or not.
   *
   * @return <code>true</code> in case the value is binary encoded (== not string).
   */

  public final boolean isBinary()
    {
    return binary;
    }

  /**
   * Helper method in order to make this value binary.
   *
   * @param pBinary <code>true</code> in case the value is to be binary encoded (== not string).
   */

  public final void setBinary(boolean pBinary)
    {
    binary = pBinary;
    }

  //====================================================================================================================
  // Field: 'Original Encoding'
  //====================================================================================================================

  /**
   * Helper method in order to figure out whether this value still holds its original encoding.
   *
   * @return <code>true</code> in case this value holds its original encoding still.
   */

  public final boolean hasOriginalEncoding()
    {
    // An empty array counts as no original encoding, even though getOriginalEncoding still returns
    // it.
    return originalEncoding != null && originalEncoding.length > 0;
    }

  /**
   * Helper method which provides the original encoding of this value.
   *
   * @return a copy of the original encoding or <code>null</code> if there is none.
   */

  public final byte[] getOriginalEncoding()
    {
    // A clone is handed out so that callers cannot change the stored encoding.
    return originalEncoding == null ? null : originalEncoding.clone();
    }

  /**
   * Helper method in order to set the original encoding of this value.
   *
   * @param pOriginalEncoding the original encoding, which is copied; <code>null</code> clears it.
   */

  public final void setOriginalEncoding(byte[] pOriginalEncoding)
    {
    originalEncoding = pOriginalEncoding == null ? null : pOriginalEncoding.clone();
    }

  //====================================================================================================================
  // method: assign
  //====================================================================================================================

  @Override
  public final void assign(AsnDecimalValueInfo pInfo)
    {
    setValue(pInfo);

    if (pInfo instanceof AsnReal)
      {
      // The encoding is taken after setValue, because setValue may already have cleared it. The
      // source's array is shared rather than cloned, and a null in the source clears this one.
      originalEncoding = ((AsnReal)pInfo).originalEncoding;
      } /* if */
    }

  //====================================================================================================================
  // method overrides: compareMembers, isEqual, computeHashCode, toString
  //====================================================================================================================

  @Override
  protected int compareMembers(Object pOther)
    {
    int lResult = super.compareMembers(pOther);

    if (lResult == 0)
      {
      AsnReal lReal = (AsnReal)pOther;

      // The encoding style is part of the ordering; originalEncoding is deliberately left out of
      // compare, equality and hashing.
      if ((lResult = CompareTool.compare(binary, lReal.binary)) == 0)
        {
        }
      } /* if */

    return lResult;
    }

  @Override
  protected boolean isEqual(Object pOther)
    {
    AsnReal lReal = (AsnReal)pOther;

    // Two reals that hold the same number but use different encodings are not equal.
    return super.isEqual(pOther) && binary == lReal.binary;
    }

  @Override
  protected int computeHashCode()
    {
    return HashTool.combine(super.computeHashCode(), HashTool.compute(binary));
    }

  @Override
  public String toString()
    {
    return super.toString();
    }
  }
