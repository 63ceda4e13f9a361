/*
 * Base for ASN.1 value constraints, built as a template. The public final methods handle null
 * input and then hand off to protected hooks that subclasses override. validate passes a value to
 * doValidate only when the value is non-null and its type is accepted by isValidationPossibleFor,
 * so subclasses may cast there without further checks. Equality requires the exact same runtime
 * class, and the hash mixes in the class hash. As a result, a subclass with no fields of its own
 * treats all of its instances as equal.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.validation.ValidationInfoImpl;

public abstract class AsnConstraintBase implements AsnConstraint {

	protected AsnConstraintBase() {
	}

	@Override
	public final boolean dependsOn(AsnType pType) {
		return pType != null && doesDependOn(pType);
	}

	protected boolean doesDependOn(AsnType pType) {
		return false;
	}

	@Override
	public final boolean canValidate(AsnType pType) {
		return pType != null && isValidationPossibleFor(pType);
	}

	protected abstract boolean isValidationPossibleFor(AsnType pType);

	@Override
	public final void validate(AsnValue pValue, ValidationInfoImpl pInfo) {

		// Only pInfo is required here. A null value is recorded in pInfo as value_is_null rather
		// than thrown.
		ArgumentTool.nonNullArgument(pInfo, "pInfo");

		if (pValue == null) {
			pInfo.add(AsnConstraintBase.class, "value_is_null");
		} else {
			if (!canValidate(pValue.getType())) {
				pInfo.add(AsnConstraintBase.class, "unsupported", pValue.getType());
			} else {
				doValidate(pValue, pInfo);
			}
		}
	}

	protected abstract void doValidate(AsnValue pValue, ValidationInfoImpl pInfo);

	@Override
	public final boolean equals(Object pOther) {
		if (pOther == this) {
			return true;
		}
		if (pOther == null || getClass() != pOther.getClass()) {
			return false;
		}
		return isEqual(pOther);
	}

	protected boolean isEqual(Object pOther) {
		// there may be no other fields to compare 
		return true;
	}

	@Override
	public final int hashCode() {
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode() {
		// there may be no other fields to create a hash code from
		return 0;
	}
}
