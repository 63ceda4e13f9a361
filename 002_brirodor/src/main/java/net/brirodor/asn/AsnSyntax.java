/*
 * Top-level view that gives read-only access to modules as a named-item map.
 */
package net.brirodor.asn;

import net.brirodor.util.ReadOnlyNamedItemMap;

public interface AsnSyntax {

	ReadOnlyNamedItemMap<AsnModule> getModules();
}
