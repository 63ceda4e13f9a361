/*
 * ASN.1 value that knows its type and tag, and can be copied, ordered and validated.
 */
package net.brirodor.asn;

import net.brirodor.util.Duplicatable;
import net.brirodor.util.validation.Validatable;

public interface AsnValue extends Comparable<AsnValue>, Duplicatable<AsnValue>, Validatable {

	AsnValue duplicate();

	AsnType getType();

	AsnTag getTag();

}
