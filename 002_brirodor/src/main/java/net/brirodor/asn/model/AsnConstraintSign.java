/*
 * Restricts INTEGER, REAL and ENUMERATED values to one sign, either allowing or forbidding zero.
 * The four combinations exist as shared constants and the constructor is private, so no other
 * instances can be created. Validation first works out whether the value is a usable number, zero
 * or positive. It then picks at most one message key for the validation info.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnDecimalValueInfo;
import net.brirodor.asn.AsnIntegralValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.HashTool;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * Constraint which enforces that a value must be of a certain sign.
 */
public final class AsnConstraintSign extends AsnConstraintBase {

	public final static AsnConstraintSign POSITIVE_INCLUDING_ZERO = new AsnConstraintSign(true, true);
	public final static AsnConstraintSign POSITIVE_EXCLUDING_ZERO = new AsnConstraintSign(true, false);
	public final static AsnConstraintSign NEGATIVE_INCLUDING_ZERO = new AsnConstraintSign(false, true);
	public final static AsnConstraintSign NEGATIVE_EXCLUDING_ZERO = new AsnConstraintSign(false, false);

	/**
	 * When true, non-zero values must be positive; when false, they must be negative.
	 */
	private final boolean positive;
	/**
	 * When true, zero passes whichever sign is required.
	 */
	private final boolean includeZero;

	private AsnConstraintSign(boolean positive, boolean includeZero) {
		this.positive = positive;
		this.includeZero = includeZero;
	}

	public final boolean isPositive() {
		return positive;
	}
	
	public final boolean isIncludeZero() {
		return includeZero;
	}
	
	@Override
	protected final boolean isValidationPossibleFor(AsnType pType) {
		boolean vResult = false;
		switch (pType.getRootType().getTag().getTagNumber().getValueAsInt()) {
		case 2: // INTEGER
		case 9: // REAL
		case 10: // ENUMERATED
			vResult = true;
			break;
		}
		return vResult;
	}

	@Override
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		Number vNumber = null;
		boolean vValid = false;
		boolean vZero = false;
		boolean vPositive = false;
		// Integral values are usable when non-null, and decimal values when isValidNumber says so.
		// Any other value stays unusable and is reported as invalid with a null number.
		if (pValue instanceof AsnIntegralValueInfo) {
			AsnIntegralValueInfo vValue = (AsnIntegralValueInfo)pValue;
			vNumber = vValue.getValue();
			vValid = vNumber != null;
			if (vValid) {
				vZero = vValue.isZero();
				vPositive = vValue.isPositive();
			}
		} else if (pValue instanceof AsnDecimalValueInfo) {
			AsnDecimalValueInfo vValue = (AsnDecimalValueInfo)pValue;
			vNumber = vValue.getValue();
			vValid = vValue.isValidNumber();
			if (vValid) {
				vZero = vValue.isZero();
				vPositive = vValue.isPositive();
			}
		}
		String vKey = null;
		if (vValid) {
			// Zero is decided before sign, so for zero only includeZero matters.
			if (vZero) {
				if (!includeZero) {
					vKey = "zero";
				}
			} else {
				// Example: NEGATIVE_EXCLUDING_ZERO with 3 gives a positive value while positive is
				// false, so the key is positive. With -3, no key is set and nothing is reported.
				if (vPositive) {
					if (!positive) {
						vKey = "positive";
					}
				} else {
					if (positive) {
						vKey = "negative";
					}
				}
			}
		} else {
			vKey = "invalid";
		}
		if (vKey != null) {
			pInfo.add(AsnConstraintSign.class, vKey, vNumber);
		}
	}

	@Override
	protected boolean isEqual(Object pOther) {
		AsnConstraintSign vAnother = (AsnConstraintSign)pOther;
		return super.isEqual(pOther) && positive == vAnother.positive && includeZero == vAnother.includeZero;
	}

	@Override
	protected int computeHashCode() {
		return HashTool.combine(super.computeHashCode(), HashTool.compute(positive), HashTool.compute(includeZero));
	}

	@Override
	public String toString() {
		StringBuilder vResult = new StringBuilder();
		// Produces text such as POSITIVE INCLUDING ZERO or NEGATIVE EXCLUDING ZERO.
		vResult.append(positive ? "POSITIVE" : "NEGATIVE");
		vResult.append(includeZero ? " INCLUDING" : " EXCLUDING");
		vResult.append(" ZERO");
		return vResult.toString();
	}
}
