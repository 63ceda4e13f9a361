/*
 * Constraint contract: reports which types it depends on and can check, and validates a value into
 * a validation info.
 */
package net.brirodor.asn;

import net.brirodor.util.validation.ValidationInfoImpl;

public interface AsnConstraint {
	boolean dependsOn(AsnType _Source);
	
	boolean canValidate(AsnType _Target);
	
	void validate(AsnValue _Target, ValidationInfoImpl _VI);
}
