/*
 * Broad categories that a type's values fall into, as returned by AsnType.getKind.
 */
package net.brirodor.asn;

public enum AsnValueKind {

	UNDEFINED,
	BINARY,
	BOOLEAN,
	DECIMAL,
	INTEGER,
	LIST,
	NULL,
	OID,
	STRING,
	TIME;

	private static final long serialVersionUID = -3367566700842051001L;

}
