/*
 * Shared numeric view: the value as a Number, plus zero and sign tests.
 */
package net.brirodor.asn;

public interface AsnNumericalValueInfo {
	Number getValue();

	boolean isZero();

	boolean isPositive();

	boolean isNegative();
}
