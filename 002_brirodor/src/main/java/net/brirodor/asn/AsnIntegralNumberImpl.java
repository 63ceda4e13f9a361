/*
 * Holds a whole number in the smallest Java form: an int in smallValue while it fits, otherwise a
 * Long or BigInteger in largeValue. The setters reject negatives and keep this split fixed, so
 * each number has one field layout. Because of that, equals and hashCode can compare the raw
 * fields, and compareTo can pick int, long or BigInteger comparison from the form each side uses.
 * Plain Numbers go through fromNumber for both equality and ordering; when it cannot convert them,
 * ordering falls back to comparing doubles.
 */
package net.brirodor.asn;

import java.math.BigDecimal;
import java.math.BigInteger;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class AsnIntegralNumberImpl implements AsnIntegralNumber {
    /** effective value if fitting into an integer */
    private int smallValue;
    /** if null the smallValue is used */
    private Number largeValue;

    /**
     * Leaves the value at zero, because smallValue defaults to 0 and largeValue to null.
     */
    public AsnIntegralNumberImpl() {
    }

    public AsnIntegralNumberImpl(int _Value) {
        this.setValueAsInt(_Value);
    }

    /**
     * Values up to Integer.MAX_VALUE end up in the int form, so new AsnIntegralNumberImpl(5L)
     * holds smallValue 5 and equals new AsnIntegralNumberImpl(5).
     */
    public AsnIntegralNumberImpl(long _Value) {
        this.setValueLarge(Long.valueOf(_Value));
    }

    /**
     * The form is picked from the bit length; null or negative input throws
     * IllegalArgumentException.
     */
    public AsnIntegralNumberImpl(BigInteger _Value) {
        this.setValueLarge(_Value);
    }

    /**
     * Copies whichever form the source reports, without the null and sign checks the setters
     * perform.
     */
    public AsnIntegralNumberImpl(AsnIntegralNumber _Source) {
        if (_Source.isValueAnInt()) {
            this.smallValue = _Source.getValueAsInt();
        } else {
            this.largeValue = _Source.getValueLarge();
        }
    }

    @Override
    public final Number getValue() {
        // Returns the boxed int when no large value is set, otherwise the large value object
        // itself.
        return (this.largeValue == null) ? Integer.valueOf(this.smallValue) : this.largeValue;
    }

    /**
     * Returns null for a negative, fractional or unsupported Number, so hasSameNumericalValue is
     * false for it.
     */
    private static AsnIntegralNumber fromNumber(Number _Source) {
        AsnIntegralNumberImpl result = null;
        // The sign test uses doubleValue, so it covers every Number type; a null source fails
        // every instanceof test below and also yields null.
        if (_Source != null && _Source.doubleValue() < 0) {
            // a negative number has no form here, so the result stays null
        } else if (_Source instanceof Integer) {
            result = new AsnIntegralNumberImpl(_Source.intValue());
        } else if (_Source instanceof Long) {
            result = new AsnIntegralNumberImpl(_Source.longValue());
        } else if (_Source instanceof BigInteger) {
            result = new AsnIntegralNumberImpl((BigInteger) _Source);
        } else if (_Source instanceof Short) {
            result = new AsnIntegralNumberImpl(_Source.intValue());
        } else if (_Source instanceof Byte) {
            result = new AsnIntegralNumberImpl(_Source.intValue());
        } else if (_Source instanceof Float) {
            // A Float or Double is accepted only when truncating it to long loses nothing: 3.0f
            // gives 3L and equals (float) 3L, while 3.5f truncates to 3 and fails the test.
            long tempLong = _Source.longValue();
            if (_Source.equals((float) tempLong)) {
                result = new AsnIntegralNumberImpl(tempLong);
            }
        } else if (_Source instanceof Double) {
            long tempLong = _Source.longValue();
            if (_Source.equals((double) tempLong)) {
                result = new AsnIntegralNumberImpl(tempLong);
            }
        } else if (_Source instanceof BigDecimal) {
            long tempLong = _Source.longValue();
            if (_Source.equals(new BigDecimal(tempLong))) {
                result = new AsnIntegralNumberImpl(tempLong);
            }
        }
        return result;
    }

    @Override
    public final boolean hasSameNumericalValue(Number _Source) {
        // Converts the Number and relies on equals, so Integer 7, Long 7L and Double 7.0 all match
        // an instance holding 7; when conversion yields null, equals returns false.
        return this.equals(fromNumber(_Source));
    }

    @Override
    public final boolean isValueAnInt() {
        return (this.largeValue == null);
    }

    @Override
    public final int getValueAsInt() {
        // Callers test isValueAnInt first; the large form throws rather than truncating.
        if (this.largeValue != null) {
            throw new IllegalStateException("value is too large for a java int");
        }
        return this.smallValue;
    }

    public final void setValueAsInt(int _Value) {
        if (_Value < 0) {
            throw new IllegalArgumentException("value may not be below zero: " + _Value);
        }
        this.smallValue = _Value;
        // Clearing largeValue is what switches the instance back to the int form; otherwise a
        // previous large value would still be returned by the getters.
        this.largeValue = null;
    }

    @Override
    public final Number getValueLarge() {
        // Mirror of getValueAsInt: the int form throws here.
        if (this.largeValue == null) {
            throw new IllegalStateException("value is a java int");
        }
        return this.largeValue;
    }

    public final void setValueLarge(Long _Value) {
        if (_Value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
        if (_Value < 0) {
            throw new IllegalArgumentException("value may not be below zero: " + _Value);
        }
        // 2147483647L fits and becomes an int, while 2147483648L is kept as a Long.
        if (_Value <= Integer.MAX_VALUE) {
            this.smallValue = _Value.intValue();
            this.largeValue = null;
        } else {
            // smallValue is zeroed in the large form so that equals and hashCode see the same
            // fields for the same number.
            this.smallValue = 0;
            this.largeValue = _Value;
        }
    }

    public final void setValueLarge(BigInteger _Value) {
        if (_Value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
        if (_Value.signum() < 0) {
            throw new IllegalArgumentException("value may not be below zero: " + _Value);
        }
        // bitLength excludes the sign, so 31 bits fit an int and 63 fit a long; 2^31 has bit
        // length 32 and is stored as the Long 2147483648.
        int bitCount = _Value.bitLength();
        if (bitCount <= 31) {
            this.smallValue = _Value.intValue();
            this.largeValue = null;
        } else if (bitCount <= 63) {
            this.smallValue = 0;
            this.largeValue = _Value.longValue();
        } else {
            this.smallValue = 0;
            // Only numbers of more than 63 bits stay BigInteger.
            this.largeValue = _Value;
        }
    }

    @Override
    public int compareTo(Object _Right) {
        int result;
        if (_Right == null) {
            result = 1;
        } else {
            AsnIntegralNumber foreignRight;
            if (_Right instanceof AsnIntegralNumber) {
                foreignRight = (AsnIntegralNumber) _Right;
            } else if (_Right instanceof Number) {
                foreignRight = fromNumber((Number) _Right);
                if (foreignRight == null) {
                    // a negative or fractional number has no form here, so the values are compared
                    return Double.compare(this.getValue().doubleValue(), ((Number) _Right).doubleValue());
                }
            } else {
                // Unrelated objects are ordered by comparing their class names.
                return this.getClass().getName().compareTo(_Right.getClass().getName());
            }
            // From here the branch depends on the form of each side, and each side is widened to
            // the wider type before comparing.
            if (this.largeValue == null) {
                if (foreignRight.isValueAnInt()) {
                    result = Integer.valueOf(this.smallValue).compareTo(Integer.valueOf(foreignRight.getValueAsInt()));
                } else {
                    Number largeRight = foreignRight.getValueLarge();
                    // The int is widened to long or BigInteger to match the right side's large
                    // form.
                    if (largeRight instanceof Long) {
                        result = Long.valueOf(this.smallValue).compareTo(Long.valueOf(largeRight.longValue()));
                    } else if (largeRight instanceof BigInteger) {
                        result = BigInteger.valueOf(this.smallValue).compareTo((BigInteger) largeRight);
                    } else {
                        throw new RuntimeException("unsupported large value: " + largeRight.getClass());
                    }
                }
            } else {
                if (this.largeValue instanceof Long) {
                    if (foreignRight.isValueAnInt()) {
                        // An int-form right side is below any Long large value the setters store,
                        // because they keep only values above Integer.MAX_VALUE as Long.
                        result = 1;
                    } else {
                        Number largeRight = foreignRight.getValueLarge();
                        if (largeRight instanceof Long) {
                            result = ((Long) this.largeValue).compareTo((Long) largeRight);
                        } else {
                            result = BigInteger.valueOf(((Long) this.largeValue).longValue()).compareTo((BigInteger) largeRight);
                        }
                    }
                } else {
                    if (foreignRight.isValueAnInt()) {
                        // A BigInteger large value from the setters has more than 63 bits, so it
                        // exceeds any int or Long form.
                        result = 1;
                    } else {
                        Number largeRight = foreignRight.getValueLarge();
                        if (largeRight instanceof Long) {
                            result = 1;
                        } else {
                            result = ((BigInteger) this.largeValue).compareTo((BigInteger) largeRight);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object _Target) {
        boolean status;
        if (_Target == this) {
            status = true;
        } else if ((_Target == null) || (this.getClass() != _Target.getClass())) {
            status = false;
        } else {
            status = this.equalsImpl(_Target);
        }
        return status;
    }

    private boolean equalsImpl(Object _Target) {
        boolean status;
        AsnIntegralNumberImpl target = (AsnIntegralNumberImpl) _Target;
        if (this.smallValue != target.smallValue) {
            status = false;
        } else if (!EqualTool.equals(this.largeValue, target.largeValue)) {
            status = false;
        } else {
            status = true;
        }
        return status;
    }

    @Override
    public final int hashCode() {
        // Mixes the class hash with the same two fields that equals compares, keeping hashCode
        // consistent with equals.
        return HashTool.combine(this.getClass().hashCode(), this.computeHash());
    }

    private int computeHash() {
        return HashTool.combine(HashTool.compute(this.smallValue), HashTool.compute(this.largeValue));
    }

    @Override
    public String toString() {
        return (this.largeValue == null) ? Integer.toString(this.smallValue) : this.largeValue.toString();
    }

    /**
     * Gives lowercase hex without a prefix or padding, so 255 becomes ff; AsnTagImpl.toString adds
     * the 0x.
     */
    public String toHexString() {
        String result;
        if (this.largeValue == null) {
            result = Integer.toHexString(this.smallValue);
        } else if (this.largeValue instanceof BigInteger) {
            result = ((BigInteger) this.largeValue).toString(16);
        } else {
            result = Long.toHexString(((Long) this.largeValue).longValue());
        }
        return result;
    }
}
