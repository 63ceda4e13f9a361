/*
 * Read-only decimal view that adds equality checks against decimal values or plain Numbers, each
 * with or without an explicit tolerance, plus tests for positive or negative infinity and for a
 * valid number.
 */
package net.brirodor.asn;

public interface AsnDecimalValueInfo extends AsnNumericalValueInfo {
    final double VALUE_COMPARISON_RANGE = 0.0000001d;

    boolean hasSameNumericalValue(AsnDecimalValueInfo _Source);

    boolean hasSameNumericalValue(AsnDecimalValueInfo _Source, double _Range);

    boolean hasSameNumericalValue(Number _Source);

    boolean hasSameNumericalValue(Number _Source, double _Range);

    boolean isNegativeInfinity();

    boolean isPositiveInfinity();

    boolean isInfinity();

    boolean isValidNumber();
}
