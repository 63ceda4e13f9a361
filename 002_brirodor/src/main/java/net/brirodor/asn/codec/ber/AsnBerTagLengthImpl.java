package net.brirodor.asn.codec.ber;

import java.math.BigInteger;

/**
 * Writable {@link AsnBerTagLength}, filled by {@link AsnBerInputStream#readTagLength()}.
 */
public final class AsnBerTagLengthImpl implements AsnBerTagLength {

    private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);

    private boolean definite;

    /** Integer, Long or BigInteger; never negative */
    private Number tagLength;

    // ctors

    public AsnBerTagLengthImpl(boolean pDefinite, int pTagLength) {
        this.definite = pDefinite;
        setTagLengthAsInt(pTagLength);
    }

    // AsnBerTagLength

    @Override
    public boolean isIndefinite() {
        return !this.definite;
    }

    @Override
    public Number getTagLength() {
        return this.tagLength;
    }

    @Override
    public boolean isTagLengthAnInt() {
        return this.tagLength instanceof Integer;
    }

    @Override
    public int getTagLengthAsInt() {
        if (!isTagLengthAnInt()) {
            throw new IllegalStateException("tag length does not fit into an int: " + this.tagLength);
        }
        return this.tagLength.intValue();
    }

    // public

    public void setDefinite(boolean pDefinite) {
        this.definite = pDefinite;
    }

    /**
     * Sets the length from an int; a negative int holds the four length octets of a value above
     * Integer.MAX_VALUE and is read as unsigned.
     */
    public void setTagLengthAsInt(int pTagLength) {
        if (pTagLength >= 0) {
            this.tagLength = Integer.valueOf(pTagLength);
        } else {
            // The int is read as unsigned: -1 becomes 4294967295 and 0x80000000 becomes
            // 2147483648.
            this.tagLength = Long.valueOf(pTagLength & 0xFFFFFFFFL);
        }
    }

    /**
     * Sets a length that may exceed an int; it is stored in the smallest of Integer, Long and
     * BigInteger that holds it.
     */
    public void setTagLengthLarge(BigInteger pTagLength) {
        if (pTagLength.signum() < 0) {
            throw new IllegalArgumentException("tag length may not be negative: " + pTagLength);
        }
        // Fewer than 32 bits fits a non-negative int; 2^31 has 32 bits and goes to Long.
        if (pTagLength.bitLength() < Integer.SIZE) {
            this.tagLength = Integer.valueOf(pTagLength.intValue());
        } else if (pTagLength.compareTo(MAX_LONG) <= 0) {
            this.tagLength = Long.valueOf(pTagLength.longValue());
        } else {
            // Only lengths above Long.MAX_VALUE stay BigInteger.
            this.tagLength = pTagLength;
        }
    }

    // Object

    @Override
    public boolean equals(Object pOther) {
        if (pOther == this) {
            return true;
        }
        if (!(pOther instanceof AsnBerTagLengthImpl)) {
            return false;
        }
        AsnBerTagLengthImpl other = (AsnBerTagLengthImpl) pOther;
        // Both setters store each length in one type only (Integer below 2^31, Long up to
        // Long.MAX_VALUE), so equal lengths hold the same Number class and compare equal here.
        return this.definite == other.definite && this.tagLength.equals(other.tagLength);
    }

    @Override
    public int hashCode() {
        return (this.definite ? 31 : 0) + this.tagLength.hashCode();
    }

    /**
     * Returns the number of content bytes, or "indefinite".
     */
    @Override
    public String toString() {
        // An indefinite length hides the stored number, which is 0 when built from an int.
        return this.definite ? this.tagLength.toString() : "indefinite";
    }

}
