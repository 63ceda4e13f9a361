package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.util.ArgumentTool;

/**
 * Base class for complex ASN.1 values.
 *
 *
 */
public abstract class AsnComplexValueBase extends AsnContainerValueBase {

    /**
     * Creates an instance.
     *
     * @param aType a complex type
     */
    AsnComplexValueBase(AsnType aType) {
        // Simple types are rejected before reaching the container base, so every complex value has
        // a non-simple type.
        super(requireComplex(aType));
    }

    /**
     * It's a copy constructor.
     *
     * @param aOther the other value
     */
    AsnComplexValueBase(AsnComplexValueBase aOther) {
        super(aOther);
    }

    /**
     * Checks if the provided type is a complex type and returns it or throws an exception if not so.
     *
     * @param aType a type intended to be complex
     * @return the provided complex type
     */
    private static AsnType requireComplex(AsnType aType) {

        // A null type fails the non-null check before isSimple is called.
        if (ArgumentTool.nonNullArgument(aType, "pType").isSimple()) {
            throw new IllegalArgumentException("type '" + aType + "' is simple but must be complex");
        }
        return aType;
    }

}
