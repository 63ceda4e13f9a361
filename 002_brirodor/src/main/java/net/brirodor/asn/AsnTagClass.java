/*
 * The four tag classes; AsnTagImpl.compareTo orders them in this declaration order.
 */
package net.brirodor.asn;

public enum AsnTagClass {
	UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC, PRIVATE;

	private static final long serialVersionUID = -2687654504978640311L;
}
