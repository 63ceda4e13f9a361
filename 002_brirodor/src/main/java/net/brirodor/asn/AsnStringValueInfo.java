/*
 * Read-only view that exposes a string value through getValue.
 */
package net.brirodor.asn;

public interface AsnStringValueInfo {
	String getValue();

}
