/*
 * Checks the children of SEQUENCE, SET and similar structured values against the fields of their
 * type. This applies only when the type requires unique tags and declares fields. A first pass
 * walks the children: it rejects repeated tags, flags unknown or wrongly typed children, and runs
 * each matching field's own constraints. A second pass walks the declared fields to find missing
 * mandatory fields and children out of declaration order. Messages are nested under the type name
 * and the field name, which are pushed as context.
 */
package net.brirodor.asn.model;

import java.util.HashMap;
import java.util.Map;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnContainerValueInfo;
import net.brirodor.asn.AsnField;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.Pair;
import net.brirodor.util.validation.ValidationInfoImpl;

public final class AsnConstraintStructure extends AsnConstraintBase {

	@Override
	protected final boolean isValidationPossibleFor(AsnType pType) {
		boolean vResult = false;
		switch (pType.getRootType().getTag().getTagNumber().getValueAsInt()) {
		case 8: // EXTERNAL
		case 11: // EMBEDDED PDV
		case 16: // SEQUENCE
		case 17: // SET
		case 29: // CHARACTER STRING
			vResult = true;
			break;
		}
		return vResult;
	}

	@Override
	protected final void doValidate(AsnValue pValue, ValidationInfoImpl pInfo) {
		AsnType vValueType = pValue.getType();
		if (vValueType.isUniqueTagsRequired() && vValueType.hasFields()) {
			pInfo.pushContext(vValueType.getName());
			try {
				AsnContainerValueInfo vStructure = (AsnContainerValueInfo)pValue;
				// Maps each child tag to its position and value; the second pass uses these
				// positions for the order check.
				Map<AsnTag,Pair<Integer,AsnValue>> vPositionedValues = new HashMap<AsnTag,Pair<Integer,AsnValue>>();
				int vItemIndex = 0;
				for (AsnValue vChildValue: vStructure) {
					AsnTag vTag = vChildValue.getTag();
					if (vPositionedValues.containsKey(vTag)) {
						pInfo.add(AsnConstraintStructure.class, "duplicate_child_tag", vTag);
						// A repeated tag stops all further checks, and the finally block still
						// pops the pushed context.
						return;
					}
					vPositionedValues.put(vTag, new Pair<Integer,AsnValue>(vItemIndex, vChildValue));
					AsnField vField = vValueType.getFieldByTag(vTag);
					if (vField == null) {
						if (!vValueType.isExtensionAllowed()) {
							pInfo.add(AsnConstraintStructure.class, "unspecified_child_at", vItemIndex, vTag);
						}
					} else {
						if (!vField.getType().equals(vChildValue.getType())) {
							pInfo.add(AsnConstraintStructure.class, "child_has_invalid_type", vItemIndex, vChildValue.getType().getName(), vField.getType().getName());
						}
					}
					vItemIndex++;
					// Field constraints run even when the child's type differs from the field
					// type.
					if (vField != null) {
						if (vField.hasConstraints()) {
							pInfo.pushContext(vField.getName());
							try {
								for (AsnConstraint vConstraint: vField.getConstraints()) {
									vConstraint.validate(vChildValue, pInfo);
								}
							} finally {
								pInfo.popContext();
							}
						}
					}
				}
				// fields must appear in the order of their declaration
				int vLastSeenIndex = -1;
				String vLastSeenFieldName = null;
				// Example: fields a, b, c with children in tag order a, c, b give indexes 0, 2, 1.
				// At field c, the last seen index 2 is not below 1, so child_out_of_sequence is
				// added with 2 and b.
				for (AsnField vField: vValueType.getFields()) {
					Pair<Integer,AsnValue> vValuePositionForTag = vPositionedValues.remove(vField.getTag());
					if (vValuePositionForTag == null) {
						if (!vField.isOptional()) {
							pInfo.add(AsnConstraintStructure.class, "missing_non_optional_field", vField.getName());
						}
					} else {
						int vIndex = vValuePositionForTag.getFirst();
						if (vLastSeenIndex >= vIndex) {
							pInfo.add(AsnConstraintStructure.class, "child_out_of_sequence", vLastSeenIndex, vLastSeenFieldName);
						}
						vLastSeenIndex = vIndex;
					}
					vLastSeenFieldName = vField.getName();
				}
			} finally {
				pInfo.popContext();
			}
		}
	}

	@Override
	public String toString() {
		return "STRUCTURE";
	}
}
