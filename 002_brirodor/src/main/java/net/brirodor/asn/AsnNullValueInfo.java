/*
 * Interface with no members, serving as the read-only side of AsnNullValue.
 */
package net.brirodor.asn;

public interface AsnNullValueInfo {
}
