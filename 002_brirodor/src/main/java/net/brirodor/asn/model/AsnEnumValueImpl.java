/*
 * A named enumeration entry that pairs a name with an integral number. The name part comes from
 * NamedItemBaseSimple, and equality, hashing and text output each add the number to the base
 * result.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnEnumValue;
import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnIntegralNumberImpl;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.NamedItemBaseSimple;

public final class AsnEnumValueImpl
        extends NamedItemBaseSimple
        implements AsnEnumValue {
    private static final long serialVersionUID = -9076188746150049586L;
    private final AsnIntegralNumber value;

    /**
     * Convenience form that wraps a plain int into an AsnIntegralNumberImpl before delegating.
     */
    public AsnEnumValueImpl(String pValueName, int pValue) {
        this(pValueName, new AsnIntegralNumberImpl(pValue));
    }

    public AsnEnumValueImpl(String pValueName, AsnIntegralNumber pValue) {
        super(pValueName);
        value = ArgumentTool.nonNullArgument(pValue, "pValue");
    }

    public final AsnIntegralNumber getValue() {
        return value;
    }

    @Override
    protected boolean isEqual(Object pOther) {
        final AsnEnumValueImpl o = (AsnEnumValueImpl)pOther;
        return super.isEqual(pOther)
               && value.equals(o.value);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(super.computeHashCode(),
                                HashTool.compute(value));
    }

    @Override
    public String toString() {
        // The number is appended in parentheses after the base text, giving for example
        // "<name>(3)".
        return super.toString() + "(" + value + ")";
    }

}
