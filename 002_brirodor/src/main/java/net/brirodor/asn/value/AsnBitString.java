package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.CompareTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.FlagTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.HexTool;

/**
 * Represents an ASN.1 bit string which can be treated as a flat binary implementation.
 */
public class AsnBitString extends AsnBinaryValueBase {

    // members

    /**
     * The number of valid bits in the content.
     */
    private int bitCount;

    // life-cycle

    /**
     * Creates an instance.
     */
    public AsnBitString() {
        super(AsnTypes.BIT_STRING);
    }

    /**
     * Creates an instance.
     *
     * @param aBits   the bits to store in instance of this class
     */
    public AsnBitString(byte[] aBits) {
        super(AsnTypes.BIT_STRING);
        // A null array gives a bit count of 0.
        setBits(aBits);
    }

    /**
     * Creates an instance.
     *
     * @param aBits   the bits to store in instance
     * @param aBitCount the number of valid bits starting from first
     */
    public AsnBitString(byte[] aBits, int aBitCount) {
        super(AsnTypes.BIT_STRING);
        // Throws if aBitCount is negative or exceeds the bits that aBits holds.
        setBits(aBits, aBitCount);
    }

    /**
     * Creates an instance.
     *
     * @param aType bit string type
     */
    public AsnBitString(AsnType aType) {

        super(checkDerivedFrom(aType, AsnTypes.BIT_STRING));
    }

    /**
     * Creates an instance.
     *
     * @param aType the derived type
     * @param aBits   the bits to store in instance of this class
     */
    public AsnBitString(AsnType aType, byte[] aBits) {
        this(aType);
        setBits(aBits);
    }

    /**
     * Creates an instance.
     *
     * @param aType the derived type
     * @param aBits   the bits to store in instance
     * @param aBitCount the number of valid bits starting from first
     */
    public AsnBitString(AsnType aType, byte[] aBits, int aBitCount) {
        this(aType);
        setBits(aBits, aBitCount);
    }

    /**
     * Copy constructor.
     *
     * @param aOther the other bit string
     */
    public AsnBitString(AsnBitString aOther) {

        super(aOther);
        // The count is copied explicitly because the super constructor's setContent call has reset
        // it to a whole number of bytes.
        bitCount = aOther.bitCount;
    }

    /**
     * Provide an inheritance-aware duplicate() method implementation.
     *
     * @return a duplicate being of the same type an this
     */
    @Override
    public AsnBitString duplicate() {

        return DuplicateTool.checkDuplicated(this, new AsnBitString(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getBinaryUnitSize() {
        // Counting is per bit, so getValidBitCount reports bitCount rather than the byte size
        // times 8.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getValidBitCount() {
        return bitCount;
    }

    @Override
    protected final void notifyContentSet() {

        super.notifyContentSet();

        // correct the bit count according to the manually set content
        bitCount = getContent().getSize() * 8;
    }

    /**
     * Provides the number of bits in this instance.
     *
     * @return number of bits in this instance
     */
    public final int getBitCount() {
        return bitCount;
    }

    /**
     * Provides the bits as raw byte array. The number of valid bits within the array is provided by
     * {@link #getBitCount()}.
     *
     * @return the raw byte array containing the bits
     */
    public final byte[] getBits() {
        return getBytes();
    }

    /**
     * Set the bits to store in this instance.
     *
     * @param aBits the bits to store in instance
     */
    public final void setBits(byte[] aBits) {
        setBits(aBits, aBits != null ? aBits.length * 8 : 0);
    }

    /**
     * Set the bits to store in this instance.
     *
     * @param aBits the bits to store in instance
     * @param aBitCount the number of valid bits starting from first
     */
    public final void setBits(byte[] aBits, int aBitCount) {

        // A null array skips the range check, so a positive count is accepted with no content
        // behind it.
        if (aBits != null && (aBitCount < 0 || aBits.length * 8 < aBitCount)) {
            throw new IllegalArgumentException("pnBitCount " + aBitCount +
                    " exceeds byte array length of " + aBits.length + " bytes");
        }

        // The order matters: setContent resets bitCount through notifyContentSet, so the requested
        // count must be stored afterwards.
        setContent(aBits);
        bitCount = aBitCount;
    }

    /**
     * Provides the bit at the requested position.
     *
     * @param aBitPos the 0-based position of the bit within this instance to return
     * @return the bit at the requested position
     */
    public final boolean getBit(int aBitPos) {

        // Bounds are checked against bitCount, not the byte length, so padding bits cannot be
        // read.
        if (aBitPos < 0 || aBitPos >= bitCount) {
            throw new IllegalArgumentException("pnBitPos must be >=0 and < "
                            + bitCount + " but is " + aBitPos
            );
        }

        // Bits are numbered from the MSB. Example: position 10 means byte 1 with mask 0x80 >> 2,
        // which is 0x20.
        int rawIndex = aBitPos / 8;
        int rawMask = aBitPos % 8;
        return FlagTool.isSet(getContentRef().getBytes()[rawIndex], (byte)(0x80 >> rawMask));
    }

    /**
     * Performs the actual assigning. Assumes a different assignee.
     *
     * @param aOther the other value
     */
    @Override
    protected void doAssign(Object aOther) {

        super.doAssign(aOther);
        // Runs after super.doAssign, which reset the count through setContent, so the source's
        // exact count wins.
        bitCount = ((AsnBitString)aOther).bitCount;
    }

    /**
     * Compares the members of this instance with the other provided PDU.
     *
     * @param aOther the other PDU
     * @return the outcome of the comparison
     */
    @Override
    protected int compareMembers(Object aOther) {

        // compare all super members
        int preResult = super.compareMembers(aOther);
        if (preResult != 0) {
            return preResult;
        }

        // compare all own members
        AsnBitString otherPdu = (AsnBitString)aOther;

        int result;
        // The bit count is only compared when the binaries are equal, which separates values that
        // differ only in trailing padding.
        if ((result = CompareTool.compare(bitCount, otherPdu.bitCount)) != 0) {
            return result;

        } // bit count

        return result;
    }

    /**
     * Returns true if this instance and the other provided PDU are same types and equal.
     *
     * @param aOther the other PDU
     * @return the outcome of the comparison
     */
    @Override
    protected boolean isEqual(Object aOther) {

        AsnBitString otherPdu = (AsnBitString)aOther;
        return
                super.isEqual(aOther) &&
                        bitCount == otherPdu.bitCount;
    }

    /**
     * Computes the hash code for this PDU instance.
     *
     * @return the hash code
     */
    @Override
    protected int computeHashCode() {

        int resultCode = super.computeHashCode();
        int thisHashCode;

        thisHashCode = HashTool.compute(bitCount);
        resultCode = HashTool.combine(resultCode, thisHashCode);

        return resultCode;
    }

    /**
     * Renders e.g. the bytes 4a e5 with 16 valid bits as [16-01001010'11100101]; more than 32 bits are rendered as hex.
     *
     * @return the string
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        sb.append(bitCount);

        sb.append("-");

        byte[] rawBytes = getContentRef().getBytes();
        if (rawBytes != null) {

            // Values of up to 32 bits are shown bit by bit; longer values are shown as hex of the
            // whole byte array, padding included.
            if (bitCount <= 32) {

                byte rawMask = (byte)0x80;
                byte rawByte;
                int bitsAppended = 0;

                // The loop stops at whichever comes first, the end of the array or bitCount, so a
                // bitCount of 0 prints nothing after the dash.
                for (int rawIndex = 0; rawIndex < rawBytes.length  /* there may more data */
                                        && bitsAppended < bitCount /* we may have reached the end of the data */
                        ; rawIndex += 1) {

                    // Byte groups are separated by an apostrophe, as in 01001010'11100101.
                    if (rawIndex > 0) {
                        sb.append("'");
                    }
                    rawByte = rawBytes[rawIndex];

                    /*
                     * process the byte's bits from MSB (without any shifting)
                     * to LSB, avoiding to mark anything bit beyond the bit count
                     */
                    for (int shifts = 0; shifts < 8 /* not done with the byte */
                            && bitsAppended < bitCount /* end of data not yet reached */
                            ; shifts += 1, bitsAppended += 1) {
                        // The mask stays fixed at 0x80 while the byte is shifted left, so each
                        // pass tests the next lower bit.
                        sb.append(FlagTool.isSet(rawByte, rawMask) ? "1" : "0");
                        // shift the raw byte for the new highest bit and drop the shifted-out bit
                        rawByte = (byte)(((rawByte & 0xFF) << 1) & 0xFF);
                    }
                }
            } else {
                sb.append(HexTool.encode(rawBytes));
            }
        }

        sb.append("]");

        return sb.toString();
    }
}
