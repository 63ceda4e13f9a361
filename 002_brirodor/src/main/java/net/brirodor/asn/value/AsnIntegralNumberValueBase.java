/*
 * Stores an integral number and answers zero, sign and int-range questions about it. Each setter
 * for a wider class narrows step by step, BigInteger to Long to Integer to Short to Byte, while
 * the number fits, so setValueObject gets the narrowest of the five classes. verifyValueObject
 * rejects any other class. The sign checks and isValueAnInt branch on that runtime class.
 * setValue(AsnIntegralValueInfo) and assign route a value from elsewhere onto the typed setters.
 */
package net.brirodor.asn.value;

import java.math.BigInteger;

import net.brirodor.asn.AsnIntegralValue;
import net.brirodor.asn.AsnIntegralValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.util.Logger;

/**
 * Base class for all integral number types.
 * 
 */
public abstract class AsnIntegralNumberValueBase extends AsnObjectValueBase
    implements
        AsnIntegralValue
{
    /**
     * the application specific {@link Logger}
     */
    private static final Logger logger               = Logger
                                                         .getLogger(AsnIntegralNumberValueBase.class);

    // ========================================================================
    // Constructors

    // package constructor without a value
    AsnIntegralNumberValueBase(final AsnType pType) {
        super(pType);
    }

    // package type and concrete integer classes given a new value
    AsnIntegralNumberValueBase(final AsnType pType, final Byte value) {
        // The type is set first through the single-argument constructor, then the value goes
        // through the narrowing setter, so a BigInteger of 7 reaches setValueObject as a Byte.
        this(pType);
        setValue(value);
    }
    AsnIntegralNumberValueBase(final AsnType pType, final Short value) {
        this(pType);
        setValue(value);
    }
    AsnIntegralNumberValueBase(final AsnType pType, final Integer value) {
        this(pType);
        setValue(value);
    }
    AsnIntegralNumberValueBase(final AsnType pType, final Long value) {
        this(pType);
        setValue(value);
    }
    AsnIntegralNumberValueBase(final AsnType pType, final BigInteger value) {
        this(pType);
        setValue(value);
    }

    // package constructor duplicating the given integer value
    AsnIntegralNumberValueBase(final AsnIntegralNumberValueBase pOriginal) {
        super(pOriginal);
    }

    public final Number getValue() {
        // The cast holds for every object verifyValueObject admits, which is null or one of the
        // five integral classes; null passes through.
        return (Number) getValueObject();
    }

    public final boolean isZero() {
        // A null value yields false. Each boxed class is compared in its own width, and the last
        // case is a BigInteger compared with equals against ZERO.
        boolean lResult = false;
        final Number lValue = getValue();
        if (lValue != null) {
            if (lValue instanceof Byte) {
                lResult = (lValue.byteValue() == 0);
            }
            else if (lValue instanceof Short) {
                lResult = (lValue.shortValue() == 0);
            }
            else if (lValue instanceof Integer) {
                lResult = (lValue.intValue() == 0);
            }
            else if (lValue instanceof Long) {
                lResult = (lValue.longValue() == 0);
            }
            else {
                lResult = BigInteger.ZERO.equals(lValue);
            }
        }
        return lResult;
    }

    public final boolean isPositive() {
        boolean lResult = false;
        final Number lValue = getValue();
        if (lValue != null) {
            if (lValue instanceof Byte) {
                lResult = (lValue.byteValue() > 0);
            }
            else if (lValue instanceof Short) {
                lResult = (lValue.shortValue() > 0);
            }
            else if (lValue instanceof Integer) {
                lResult = (lValue.intValue() > 0);
            }
            else if (lValue instanceof Long) {
                lResult = (lValue.longValue() > 0);
            }
            else {
                // Any class not matched above is taken as BigInteger, the only other class
                // verifyValueObject admits. A negative result from ZERO's side means the value is
                // above zero.
                lResult = BigInteger.ZERO.compareTo((BigInteger) lValue) < 0;
            }
        }
        return lResult;
    }

    public final boolean isNegative() {
        boolean lResult = false;
        final Number lValue = getValue();
        if (lValue != null) {
            if (lValue instanceof Byte) {
                lResult = (lValue.byteValue() < 0);
            }
            else if (lValue instanceof Short) {
                lResult = (lValue.shortValue() < 0);
            }
            else if (lValue instanceof Integer) {
                lResult = (lValue.intValue() < 0);
            }
            else if (lValue instanceof Long) {
                lResult = (lValue.longValue() < 0);
            }
            else {
                lResult = BigInteger.ZERO.compareTo((BigInteger) lValue) > 0;
            }
        }
        return lResult;
    }

    public final boolean isValueAnInt() {
        final Number lValue = getValue();

        // && binds tighter than ||, so Integer, Short and Byte always qualify. A Long qualifies
        // only inside the int range, and a BigInteger only with bitLength at most 31, which is
        // exactly -2^31 to 2^31-1. Null matches nothing and gives false, and Long 3000000000 also
        // gives false.
        return (lValue instanceof Integer) || (lValue instanceof Short)
            || (lValue instanceof Byte) || (lValue instanceof Long)
            && lValue.longValue() >= Integer.MIN_VALUE
            && lValue.longValue() <= Integer.MAX_VALUE
            || (lValue instanceof BigInteger)
            && ((BigInteger) lValue).bitLength() <= 31;
    }

    public final int getValueAsInt() {
        // intValue keeps only the low 32 bits of a wider value, so Long 4294967297 comes back as
        // 1; isValueAnInt tells whether that can happen. A null value throws NullPointerException.
        return getValue().intValue();
    }

    @Override
    protected final void verifyValueObject(final Object pValue) {
        // The base check runs first. Null passes here, and a non-null object of any other class,
        // such as a Double, raises IllegalArgumentException naming that class.
        super.verifyValueObject(pValue);

        final boolean lIsCorrectType =
            (pValue instanceof Integer) || (pValue instanceof Long)
                || (pValue instanceof BigInteger) || (pValue instanceof Short)
                || (pValue instanceof Byte);
        if ((pValue != null) && !lIsCorrectType) {
            throw new IllegalArgumentException("unsupported value class: "
                + pValue.getClass().getName());
        }
    }

    public final void setValue(final Byte pValue) {
        setValueObject(pValue);
    }

    public final void setValue(final Short pValue) {
        // Unboxing makes a null Short throw NullPointerException. A value in -128..127 is
        // rewrapped as a Byte, so 100 becomes Byte 100 while 300 stays a Short.
        if (Byte.MIN_VALUE <= pValue.shortValue()
            && pValue.shortValue() <= Byte.MAX_VALUE) {
            setValue(Byte.valueOf(pValue.byteValue()));
        }
        else {
            setValueObject(pValue);
        }
    }

    public final void setValue(final Integer pValue) {
        // Values in the short range go down to setValue(Short), which may narrow again, so Integer
        // 5 ends as Byte 5 and Integer 1000 as Short 1000.
        if (Short.MIN_VALUE <= pValue.intValue()
            && pValue.intValue() <= Short.MAX_VALUE) {
            setValue(Short.valueOf(pValue.shortValue()));
        }
        else {
            setValueObject(pValue);
        }
    }

    public final void setValue(final Long pValue) {
        // Values inside the int range become an Integer and cascade further down, so Long 40000
        // ends as an Integer because it exceeds the short range.
        if (Integer.MIN_VALUE <= pValue && pValue <= Integer.MAX_VALUE) {
            setValue(Integer.valueOf(pValue.intValue()));
        }
        else {
            setValueObject(pValue);
        }
    }

    public final void setValue(final BigInteger pValue) {
        // A bitLength of 63 or less fits a long, so the value continues down the chain; 2^63 has
        // bitLength 64 and stays a BigInteger.
        if (pValue.bitLength() <= 63) {
            setValue(Long.valueOf(pValue.longValue()));
        }
        else {
            setValueObject(pValue);
        }
    }

    public final void setValue(final AsnIntegralValueInfo pValue) {
        // A null source and a source whose value is null both clear the stored value via
        // setValueObject(null).
        final Number lValue = pValue == null ? null : pValue.getValue();
        if (lValue != null) {
            if (lValue instanceof Integer) {
                setValue((Integer) lValue);
            }
            else if (lValue instanceof Long) {
                setValue((Long) lValue);
            }
            else if (lValue instanceof BigInteger) {
                setValue((BigInteger) lValue);
            }
            else if (lValue instanceof Short) {
                setValue((Short) lValue);
            }
            else if (lValue instanceof Byte) {
                setValue((Byte) lValue);
            }
            else {
                // log a warning
                logger.warn("unrecognized type in value: '"
                    + lValue.getClass().getName()
                    + "' -> using the result of longValue() which might lose precision");
                // Any other Number, such as a Double 2.9, is stored as longValue() 2 and then
                // narrowed to a Byte like any Long.
                setValue(Long.valueOf(lValue.longValue()));
            }
        }
        else {
            setValueObject(null);
        }
    }

    public final void assign(final AsnIntegralValueInfo pSource) {
        setValue(pSource);
    }
}
