/*
 * Checks the character set of string values. Among the accepted string types, only NumericString
 * and PrintableString are tested against a pattern. Values of the other types, and null or empty
 * strings, pass without a check.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnStringValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * ASN.1 natural constraint of the string types which enforces
 * the charset.
 */
public final class AsnConstraintStringCharset extends AsnConstraintBase {

	@Override
	protected final boolean isValidationPossibleFor(AsnType pType) {
		boolean vResult = false;
		switch (pType.getRootType().getTag().getTagNumber().getValueAsInt()) {
		case 12: // UTF8String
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
		}
		return vResult;
	}

	/**
	 * Each pattern matches a string that holds at least one disallowed character. (?s) lets .* run
	 * over line breaks, so a disallowed character is found anywhere in the string. Example: 12 34
	 * passes as NumericString, while 12a fails.
	 */
	private static final String nonNumericPattern = "(?s)^.*[^0-9 ].*$";
	/**
	 * PrintableString allows letters, digits, space and the characters ' ( ) + , - . / : = ?.
	 */
	private static final String invalidCharPattern = "(?s)^.*[^a-zA-Z0-9 '\\(\\)\\+,\\-\\./:=\\?].*$";

	@Override
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		String vValue = ((AsnStringValueInfo)pValue).getValue();
		if (vValue != null && vValue.length() != 0) {
			String vPattern = null;
			switch (pValue.getType().getRootType().getTag().getTagNumber().getValueAsInt()) {
			case 18: // NumericString
				vPattern = nonNumericPattern;
				break;
			case 19: // PrintableString
				vPattern = invalidCharPattern;
				break;
			}
			// A match means an offending character was found, and the whole string is reported.
			if (vPattern != null && vValue.matches(vPattern)) {
				pInfo.add(AsnConstraintStringCharset.class, "contains_invalid_chars", vValue);
			}
		}
	}

	@Override
	public String toString() {
		return "MATCHES CHARSET";
	}
}
