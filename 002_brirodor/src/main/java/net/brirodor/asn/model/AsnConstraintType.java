/*
 * A constraint that passes a container value only when each of its children has exactly the
 * required type. It applies only to types whose root type carries tag number 16 or 17. Each child
 * whose type differs adds one entry to the validation result. Dependency checks, equality and
 * hashing plug into AsnConstraintBase through its protected hooks.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnContainerValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.validation.ValidationInfoImpl;

public final class AsnConstraintType extends AsnConstraintBase {
    private final AsnType requiredType;

    public AsnConstraintType(AsnType pRequiredType) {
        super();
        requiredType = ArgumentTool.nonNullArgument(pRequiredType, "pRequiredType");
    }

    public final AsnType getRequiredType() {
        return requiredType;
    }

    @Override
    protected boolean doesDependOn(AsnType pType) {
        // The constraint depends on a type exactly when its required type does, so a dependency on
        // the required type also counts for the constraint.
        return requiredType.dependsOn(pType);
    }

    @Override
    protected final boolean isValidationPossibleFor(AsnType pType) {
        // Only SEQUENCE (16) and SEQUENCE OF / SET (17) root types hold children
        switch(pType.getRootType().getTag().getTagNumber().getValueAsInt()) {
            case 16: // fall through
            case 17: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    protected final void doValidate(AsnValue pValue, ValidationInfoImpl pResult) {
        // The cast relies on the value being a container; any other value throws
        // ClassCastException. An empty container adds no entries.
        final AsnContainerValueInfo valueInfo = (AsnContainerValueInfo)pValue;
        for (int i = 0, count = valueInfo.size(); i < count; i++) {
            final AsnType elementType = valueInfo.get(i).getType();
            // The comparison uses equals and not dependsOn. For a required type INTEGER and
            // children typed INTEGER and BOOLEAN, index 1 fails and adds one entry with arguments
            // {1, "BOOLEAN", "INTEGER"}.
            if (!requiredType.equals(elementType)) {
                pResult.add(AsnConstraintType.class, "child_has_invalid_type",
                        new Object[]{i, elementType.getName(), requiredType.getName()});
            }
        }
    }

    @Override
    protected boolean isEqual(Object pOther) {
        // The cast relies on pOther being an AsnConstraintType; the base comparison runs first.
        final AsnConstraintType o = (AsnConstraintType) pOther;
        return super.isEqual(pOther)
               && requiredType.equals(o.requiredType);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(super.computeHashCode(),
                                HashTool.compute(requiredType));
    }

    @Override
    public String toString() {
        return "TYPE(" + requiredType.getName() + ")";
    }
}
