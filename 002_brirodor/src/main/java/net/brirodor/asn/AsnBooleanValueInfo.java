/*
 * Read-only view that exposes a boolean value as a Boolean object.
 */
package net.brirodor.asn;

public interface AsnBooleanValueInfo {
    Boolean getValue();
}
