package net.brirodor.asn.codec.ber;

/**
 * Length octets of a BER node: either definite, with the number of content bytes, or indefinite,
 * with the content ended by an end-of-contents marker.
 */
public interface AsnBerTagLength {

    boolean isIndefinite();

    /**
     * Returns the number of content bytes: an Integer when it fits into an int, else a Long or a
     * BigInteger; 0 for an indefinite length.
     */
    Number getTagLength();

    /**
     * True exactly when getTagLength returns an Integer; only then may getTagLengthAsInt be
     * called.
     */
    boolean isTagLengthAnInt();

    /**
     * @throws IllegalStateException if the length does not fit into an int
     */
    int getTagLengthAsInt();

}
