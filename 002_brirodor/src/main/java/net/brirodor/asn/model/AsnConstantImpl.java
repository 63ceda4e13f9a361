/*
 * Represents a named ASN.1 constant definition. The base class handles the name, and this class
 * adds a required value. The value takes part in equality and hashing, and appears in the text
 * form as name ::= value.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnConstant;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class AsnConstantImpl extends AsnItemBase implements AsnConstant {

	private static final long serialVersionUID2 = 5000932417154083560L;

	private final AsnValue value;

	public AsnConstantImpl(String pName, AsnValue pValue) {
		super(pName);
		// A null value is rejected here, so getValue, isEqual and computeHashCode always work with
		// a non-null value.
		value = ArgumentTool.nonNullArgument(pValue, "pValue");
	}

	@Override
	public final AsnValue getValue() {
		return value;
	}

	@Override
	protected boolean isEqual(Object pOther) {
		AsnConstantImpl vAnother = (AsnConstantImpl)pOther;
		return super.isEqual(pOther) && EqualTool.equals(value, vAnother.value);
	}

	@Override
	protected int computeHashCode() {
		return HashTool.combine(super.computeHashCode(), HashTool.compute(value));
	}

	@Override
	public String toString() {
		return super.toString() + " ::= " + value;
	}

}
