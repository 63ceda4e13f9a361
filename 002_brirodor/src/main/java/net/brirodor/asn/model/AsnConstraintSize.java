/*
 * Limits the size of string, container and binary values to an inclusive range [min, max] of
 * non-negative counts. What is counted depends on the kind of value: characters of a string, items
 * of a container, bytes of content whose unit size is 8, or valid bits otherwise. The message key
 * is built from the kind of count plus _too_small or _too_large.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnBinaryValueInfo;
import net.brirodor.asn.AsnContainerValueInfo;
import net.brirodor.asn.AsnStringValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.HashTool;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * Constraint which enforces that a value must have one of certain sizes.
 */
public final class AsnConstraintSize extends AsnConstraintBase {

	private final long min;
	private final long max;
	
	public AsnConstraintSize(long pnValue) {
		this(pnValue, pnValue);
	}

	public AsnConstraintSize(long pnMin, long pnMax) {
		// Sizes are counts, so a negative minimum is rejected. With equal bounds, the size is
		// fixed.
		if (pnMin < 0) {
			throw new IllegalArgumentException("pnMin must be >= 0 but is "+pnMin);
		}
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
		boolean vResult = false;
		AsnType vRootType = pType.getRootType();
		switch (vRootType.getTag().getTagNumber().getValueAsInt()) {
		case 3: // BIT STRING
		case 4: // OCTET STRING
		case 12: // UTF8String
		case 16: // SEQUENCE
		case 17: // SET
		case 18: // NumericString
		case 19: // PrintableString
		case 20: // TeletexString
		case 21: // VideotexString
		case 22: // IA5String
		case 25: // GraphicString
		case 26: // VisibleString
		case 27: // GeneralString
		case 28: // UniversalString
		case 30: // BMPString
			vResult = true;
			break;
		default:
			// Types outside the listed tags qualify only when the root type is named CHOICE.
			vResult = "CHOICE".equals(vRootType.getName());
			break;
		}
		return vResult;
	}

	@SuppressWarnings("synthetic-access")
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		long vSize = -1;
		String vKey = null;
		if (pValue instanceof AsnStringValueInfo) {
			String vS = ((AsnStringValueInfo)pValue).getValue();
			// A null string counts as size 0. length() counts UTF-16 chars, so a character outside
			// the Basic Multilingual Plane counts as two.
			vSize = vS != null ? vS.length() : 0;
			vKey = "string_length";
		} else if (pValue instanceof AsnContainerValueInfo) {
			vSize = ((AsnContainerValueInfo)pValue).size();
			vKey = "item_count";			
		} else if (pValue instanceof AsnBinaryValueInfo) {
			AsnBinaryValueInfo vBinaryValue = (AsnBinaryValueInfo)pValue;
			// units of 8 bits are counted as bytes
			if (vBinaryValue.getBinaryUnitSize() == 8) {
				vSize = vBinaryValue.getContent().getSize();
				vKey = "content_length";
			} else {
				vSize = vBinaryValue.getValidBitCount();
				vKey = "bit_count";
			}
		} 
		if (vKey != null) {
			// Example: SIZE(1..4) with the string hello gives size 5, which is above 4, so
			// string_length_too_large is added with 5 and 4.
			if (vSize < min) {
				pInfo.add(AsnConstraintSize.class, vKey+"_too_small", vSize, min);
			} else {
				if (vSize > max) {
					pInfo.add(AsnConstraintSize.class, vKey+"_too_large", vSize, max);
				}
			}
		}
	}

	@Override
	protected boolean isEqual(Object pOther) {
		AsnConstraintSize vAnother = (AsnConstraintSize)pOther;
		return super.isEqual(pOther) && min == vAnother.min && max == vAnother.max;
	}

	@Override
	protected int computeHashCode() {
		return HashTool.combine(super.computeHashCode(), HashTool.compute(min), HashTool.compute(max));
	}

	@Override
	public String toString() {
		StringBuilder vResult = new StringBuilder();
		vResult.append("SIZE(");
		// Prints SIZE(n) when min equals max, and MAX for Long.MAX_VALUE, as in SIZE(0..MAX).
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
