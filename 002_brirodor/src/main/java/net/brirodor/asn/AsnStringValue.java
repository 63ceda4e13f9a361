/*
 * Writable string value, set from a String or copied from another string value's info.
 */
package net.brirodor.asn;

import net.brirodor.util.Assignable;

public interface AsnStringValue extends AsnStringValueInfo, Assignable<AsnStringValueInfo> {
	void setValue(String _Value);

	void setValue(AsnStringValueInfo _Value);
}
