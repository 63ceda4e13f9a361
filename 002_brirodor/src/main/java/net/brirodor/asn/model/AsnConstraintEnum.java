/*
 * Holds a set of named enum values, each unique by name and by number, and checks INTEGER,
 * ENUMERATED and BIT STRING values against that set. An integral value must equal one of the known
 * numbers. For a bit string, the index of each set bit must be a known number. Failures are added
 * to the validation info unless the value's type allows extensions.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnEnumValue;
import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnIntegralNumberImpl;
import net.brirodor.asn.AsnIntegralValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.value.AsnBitString;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableNamedItemMap;
import net.brirodor.util.ToStringTool;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * Restricts values to a predefined set of well known values.
 */
public final class AsnConstraintEnum extends AsnConstraintBase {

	/**
	 * Filled only through add, which keeps names and numbers unique. Callers get it only as a
	 * read-only map.
	 */
	private final ShieldableNamedItemMap<AsnEnumValue> knownValues = new ShieldableNamedItemMap<AsnEnumValue>();

	public AsnConstraintEnum(AsnEnumValue... pKnownValues) {
		// A null varargs array gives an empty constraint, while a null element still fails in add.
		if (pKnownValues != null) {
			for (AsnEnumValue vKnownValue : pKnownValues) {
				add(vKnownValue);
			}
		}
	}

	public final ReadOnlyNamedItemMap<AsnEnumValue> getKnownValues() {
		return knownValues;
	}

	public final void add(AsnEnumValue pKnownValue) {
		ArgumentTool.nonNullArgument(pKnownValue, "pKnownValue");
		String vName = pKnownValue.getName();
		Number vValue = pKnownValue.getValue().getValue();
		// For each entry already held, the name is compared before the number. An add therefore
		// makes one full pass over the current entries.
		for (AsnEnumValue vKnownValue : knownValues) {
			if (vKnownValue.getName().equals(vName)) {
				throw new IllegalArgumentException("duplicate enum name: '" + vName+"'");
			}
			if (vKnownValue.getValue().hasSameNumericalValue(vValue)) {
				throw new IllegalArgumentException("duplicate enum value: '" + vValue+"'");
			}
		}
		knownValues.add(pKnownValue);
	}

	/**
	 * Gets the name for a supplied numerical enum value.
	 *
	 * @param pNumericalEnumValue the numerical enum value for which to get the name
	 * @return the name for the supplied numerical enum value, if any.
	 *         {@code null} else.
	 */
	public final String getNameForValue(AsnIntegralNumber pNumericalEnumValue) {
		String vResult = null;
		if (pNumericalEnumValue != null) {
			Number vValue = pNumericalEnumValue.getValue();
			// Returns the first entry whose number matches. Because add keeps numbers unique, at
			// most one entry can match.
			for (AsnEnumValue vKnownValue : knownValues) {
				if (vKnownValue.getValue().hasSameNumericalValue(vValue)) {
					vResult = vKnownValue.getName();
					break;
				}
			}
		}
		return vResult;
	}

	@Override
	protected final boolean isValidationPossibleFor(AsnType pType) {
		boolean vResult = false;
		switch (pType.getRootType().getTag().getTagNumber().getValueAsInt()) {
		case 2: // INTEGER
		case 3: // BIT STRING
		case 10: // ENUMERATED
			vResult = true;
			break;
		}
		return vResult;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		boolean vValid = true;
		if (pValue instanceof AsnIntegralValueInfo) {
			Number vValue = ((AsnIntegralValueInfo)pValue).getValue();
			try {
				// Assumes failure until a known number matches.
				vValid = false;
				for (AsnEnumValue vKnownValue: knownValues) {
					if (vKnownValue.getValue().hasSameNumericalValue(vValue)) {
						vValid = true;
						break;
					}
				}
			} catch (IllegalArgumentException e) {
				pInfo.add(AsnConstraintEnum.class, "negative_enum", vValue);
			}
			if (!vValid && !pValue.getType().isExtensionAllowed()) {
				pInfo.add(AsnConstraintEnum.class, "unknown_enum", vValue, this.toString());
			}
		} else {
			// Values that are not integral are cast to bit strings. When extensions are allowed,
			// their bits are not checked at all.
			if (!pValue.getType().isExtensionAllowed()) {
				AsnBitString vBitString = (AsnBitString)pValue;
				long vBitCount = vBitString.getValidBitCount();
				// Example: known numbers {0, 1} with bits 0 and 3 set. Bit 0 maps to a name; bit 3
				// does not, so unknown_enum is added with index 3.
				for (int vBit=0; vBit < vBitCount; vBit++) {
					if (vBitString.getBit(vBit)) {
						String vName = getNameForValue(new AsnIntegralNumberImpl(vBit));
						if (vName == null) {
							pInfo.add(AsnConstraintEnum.class, "unknown_enum", vBit, this.toString());
						}
					}
				}
			}
		}
	}

	@Override
	protected boolean isEqual(Object pOther) {
		AsnConstraintEnum vAnother = (AsnConstraintEnum)pOther;
		return super.isEqual(pOther) && EqualTool.equals(knownValues, vAnother.knownValues);
	}

	@Override
	protected int computeHashCode() {
		return HashTool.combine(super.computeHashCode(), HashTool.compute(knownValues));	
	}

	@Override
	public String toString() {
		// Lists the known values; the same text is attached to every unknown_enum report.
		return ToStringTool.combine(knownValues.valueIterator());
	}
}
