/*
 * Read-only list of ASN values with lookup of an item by tag, or by tag plus item class.
 */
package net.brirodor.asn;

import net.brirodor.util.ReadOnlyList;

public interface AsnContainerValueInfo extends ReadOnlyList<AsnValue> {

	AsnValue getItemByTag(AsnTag _Tag);

	AsnValue getItemByTagAndClass(AsnTag _Tag, Class _ItemClass);
}
