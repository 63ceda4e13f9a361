/*
 * Read-only OID view that exposes its components as a list, whether it is absolute or relative,
 * and a parent test.
 */
package net.brirodor.asn;

import net.brirodor.util.ReadOnlyList;

public interface AsnOIDValueInfo {

    boolean isAbsolute();

    boolean isRelative();

    ReadOnlyList<AsnIntegralNumber> getComponents();

    boolean isParentOf(AsnOIDValueInfo _ParentAnwaerter);
}
