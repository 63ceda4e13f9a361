/*
 * Applies the built-in form rules of OBJECT IDENTIFIER and RELATIVE-OID values. An absolute OID
 * needs at least two arcs and a first arc of 0, 1 or 2. Unless the first arc is 2, its second arc
 * must be at most 39. A relative OID needs at least one component.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnOIDValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * ASN.1 natural constraint of the type OID or ROID
 */
public final class AsnConstraintOID extends AsnConstraintBase {

	@Override
	protected final boolean isValidationPossibleFor(AsnType pType) {
		boolean vResult = false;
		switch (pType.getRootType().getTag().getTagNumber().getValueAsInt()) {
		case 6: // OBJECT IDENTIFIER
		case 13: // RELATIVE-OID
			vResult = true;
			break;
		}
		return vResult;
	}

	@Override
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		AsnOIDValueInfo vValue = (AsnOIDValueInfo)pValue;
		ReadOnlyList<AsnIntegralNumber> vComponents = vValue.getComponents();
		int vCount = vComponents.size();
		if (vValue.isAbsolute()) {
			// Example: components 1.40 have a valid first arc of 1, but the second arc 40 is above
			// 39, so oid_top_invalid is added with 1 and 40.
			if (vCount < 2) {
				pInfo.add(AsnConstraintOID.class, "oid_too_short", vCount);
			} else {
				AsnIntegralNumber vFirst = vComponents.get(0);
				if (!vFirst.isValueAnInt() || vFirst.getValueAsInt() > 2) {
					pInfo.add(AsnConstraintOID.class, "oid_root_invalid", vFirst.getValue());
				}
				if (vFirst.getValueAsInt() != 2) {
					AsnIntegralNumber vSecond = vComponents.get(1);
					if (!vSecond.isValueAnInt() || vSecond.getValueAsInt() > 39) {
						pInfo.add(AsnConstraintOID.class, "oid_top_invalid", vFirst.getValue(), vSecond.getValue());
					}
				}
			}
		} else {
			// Values that are neither absolute nor relative get no check here.
			if (vValue.isRelative() && vCount < 1) {
				pInfo.add(AsnConstraintOID.class, "roid_too_short");
			}
		}
	}

	public String toString() {
		return "OID";
	}
}
