/*
 * Writable null value: it is assignable from a null value info but has no setters of its own.
 */
package net.brirodor.asn;

import net.brirodor.util.Assignable;

public interface AsnNullValue extends AsnNullValueInfo, Assignable<AsnNullValueInfo> {
}
