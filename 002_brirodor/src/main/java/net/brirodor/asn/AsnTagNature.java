/*
 * Tag nature, either primitive or constructed; AsnTagImpl switches between the two through
 * setPrimitive and setConstructed.
 */
package net.brirodor.asn;

public enum AsnTagNature {
	PRIMITIVE, CONSTRUCTED;

	private static final long serialVersionUID = -4529164029690563581L;
}
