package net.brirodor.asn;

/**
 * Interface for performing operations around ASN integer values due to their
 * capabilities of being larger than long or double. In case a smaller java
 * representation is possible this one shall be returned.
 */
public interface AsnIntegralNumber extends Comparable<Object> {

    /**
     * The returned Number is an Integer when the value fits in an int.
     */
    Number getValue();

    boolean hasSameNumericalValue(Number _Source);

    boolean isValueAnInt();

    int getValueAsInt();

    Number getValueLarge();
}
