/*
 * Marker interface: a NamedItem that adds no members, and the parent of AsnConstant.
 */
package net.brirodor.asn;

import net.brirodor.util.NamedItem;

public interface AsnItem extends NamedItem {
}
