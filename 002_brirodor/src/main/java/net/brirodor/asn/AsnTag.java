package net.brirodor.asn;

/**
 * ASN.1 tag: a class, a nature (primitive or constructed) and a non-negative tag number.
 * <p>
 * {@link #equals(Object)} takes all three parts into account, {@link #isSame(AsnTag)} ignores the
 * nature. Tags are ordered by class (UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC, PRIVATE), then by
 * number.
 *
 * @see AsnTagImpl
 * @see AsnTags
 */
public interface AsnTag extends Comparable<AsnTag> {

	AsnTagClass getTagClass();

	/**
	 * Setters change a tag in place; a tag held in a hashed or sorted collection must not be
	 * changed while it is there.
	 */
	void setTagClass(AsnTagClass _TagClass);

	AsnTagNature getTagNature();

	void setTagNature(AsnTagNature _TagNature);

	/**
	 * The nature is either primitive or constructed, so exactly one of isConstructed and
	 * isPrimitive is true.
	 */
	boolean isConstructed();

	/**
	 * <code>false</code> switches to {@link AsnTagNature#PRIMITIVE}.
	 */
	void setConstructed(boolean _Status);

	boolean isPrimitive();

	/**
	 * <code>false</code> switches to {@link AsnTagNature#CONSTRUCTED}.
	 */
	void setPrimitive(boolean _Status);

	/**
	 * Returns <code>true</code> if this tag is of class CONTEXT_SPECIFIC and has the given number.
	 */
	boolean hasContextSpecificTagValue(int _TagValue);

	/**
	 * Returns <code>true</code> if the given tag has the same class and number as this one; the
	 * nature is not compared.
	 */
	boolean isSame(AsnTag _Tag);

	AsnIntegralNumber getTagNumber();

}
