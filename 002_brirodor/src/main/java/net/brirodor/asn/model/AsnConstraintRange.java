/*
 * Limits INTEGER values to an inclusive long range [min, max], with min equal to max for a single
 * allowed value. The constructor rejects an inverted range. Validation reports a null, too small
 * or too large value into the validation info, together with the bound involved.
 */
package net.brirodor.asn.model;

import java.math.BigInteger;

import net.brirodor.asn.AsnIntegralValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.HashTool;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * Constraint which enforces that a value must be within a given range.
 */
public final class AsnConstraintRange extends AsnConstraintBase {

	private final long min;
	private final long max;

	public AsnConstraintRange(long pnValue) {
		this(pnValue, pnValue);
	}

	public AsnConstraintRange(long pnMin, long pnMax) {
		// Equal bounds are allowed and give a one-value range.
		if (pnMax < pnMin) {
			throw new IllegalArgumentException("pnMax must be >= pnMin but is "+pnMax+" with pnMin "+pnMin);
		}
		this.min = pnMin;
		this.max = pnMax;
	}

	public final long getMin() {
		return min;
	}
	
	public final long getMax() {
		return max;
	}
	
	@Override
	protected final boolean isValidationPossibleFor(AsnType pType) {
		// 2 = INTEGER
		return 2 == pType.getRootType().getTag().getTagNumber().getValueAsInt();
	}

	@Override
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		Number vValue = ((AsnIntegralValueInfo)pValue).getValue();
		if (vValue == null) {
			pInfo.add(AsnConstraintRange.class, "null_not_in_range", min, max);
		} else {
			// A BigInteger needing more than 63 bits does not fit in a long, and longValue() would
			// keep only its low bits. Such a value is therefore reported as value_too_large,
			// whatever its sign.
			if (vValue instanceof BigInteger && ((BigInteger)vValue).bitLength() > 63) {
				pInfo.add(AsnConstraintRange.class, "value_too_large", vValue, max);
			} else {
				// Example: for range (0..10), the value 12 gives value_too_large with 12 and 10,
				// and -1 gives value_too_small with -1 and 0.
				long vnValue = vValue.longValue();
				if (vnValue < min) {
					pInfo.add(AsnConstraintRange.class, "value_too_small", vnValue, min);
				} else {
					if (vnValue > max) {
						pInfo.add(AsnConstraintRange.class, "value_too_large", vnValue, max);
					}
				}
			}
		}
	}

	@Override
	protected boolean isEqual(Object pOther) {
		AsnConstraintRange vAnother = (AsnConstraintRange)pOther;
		return super.isEqual(pOther) && min == vAnother.min && max == vAnother.max;
	}

	@Override
	protected int computeHashCode() {
		return HashTool.combine(super.computeHashCode(), HashTool.compute(min), HashTool.compute(max));
	}

	@Override
	public String toString() {
		StringBuilder vResult = new StringBuilder();
		vResult.append('(');
		// Long.MIN_VALUE prints as MIN and Long.MAX_VALUE as MAX, and the upper part is left out
		// when min equals max. Examples: (5), (0..MAX), (MIN..10).
		if (min == Long.MIN_VALUE) {
			vResult.append("MIN");
		} else {
			vResult.append(min);
		}
		if (max > min) {
			vResult.append("..");
			if (max == Long.MAX_VALUE) {
				vResult.append("MAX");
			} else {
				vResult.append(max);
			}
		}
		vResult.append(')');
		return vResult.toString();
	}
}
