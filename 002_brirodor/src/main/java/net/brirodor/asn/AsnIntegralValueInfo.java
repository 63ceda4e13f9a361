/*
 * Numeric value view that adds a test for whether the value fits an int, and an int accessor.
 */
package net.brirodor.asn;

public interface AsnIntegralValueInfo extends AsnNumericalValueInfo {
    boolean isValueAnInt();

    int getValueAsInt();
}
