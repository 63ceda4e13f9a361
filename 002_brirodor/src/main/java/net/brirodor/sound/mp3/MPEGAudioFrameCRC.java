package net.brirodor.sound.mp3;

import java.util.zip.Checksum;

import net.brirodor.util.StringTool;

/**
 * The 16 bit CRC of an MPEG audio frame.
 */
public final class MPEGAudioFrameCRC implements Checksum {
    /** The generator polynomial. */
    private static final short POLYNOMIAL   = (short) 0x8005;        // 11000000000000101   x^16 + x^15 + x^2 + 1
    /** The initial value. */
    private static final short INITIAL_VALUE = (short) 0xffff;


    /**
     * The current CRC value. The fields is not final, because it must be resettable.
     * The highest bit of value corresponds with x^15 in POLYNOMIAL .
     */
    private short value;
    /**
     * Indicates whether invalid frame CRCs are allowed.
     */
    private boolean allowInvalidFrameCRCs;
    /**
     * The number of frames that have invalid CRCs.
     */
    private int invalidFrameCount;



    /**
     * Creates a new CRC.
     */
    public MPEGAudioFrameCRC() {
        this (INITIAL_VALUE, false);
    }

    public MPEGAudioFrameCRC (short pInitialValue) {
        this(pInitialValue, false);
    }

    public MPEGAudioFrameCRC (boolean pAllowInvalidFrameCRCs) {
        this (INITIAL_VALUE, pAllowInvalidFrameCRCs);
    }

    public MPEGAudioFrameCRC (short pInitialValue, boolean pAllowInvalidFrameCRCs) {
        value = pInitialValue;
        allowInvalidFrameCRCs = pAllowInvalidFrameCRCs;
    }


    /**
     * Only the low 8 bits of the int are used, as Checksum requires.
     */
    public final void update (int pByte) {
        updateBits ((byte) pByte, 8);
    }

    public final void update (byte[] pBuffer, int pOffset, int pBytesNumber) {
        updateBits (pBuffer, pOffset, pBytesNumber * 8);
    }

    /**
     * Whole bytes are fed first, then any remaining high-order bits of the next byte; for example
     * 20 bits means two full bytes plus the top 4 bits of the third.
     */
    public final void updateBits (byte[] pBuffer, int pOffset, int pBitsNumber) {
        int i = pBitsNumber;
        int p = pOffset;

        for (;  i >= 8;)  {
            updateBits (pBuffer[p], 8);
            p++;
            i -= 8;
        }

        if (i > 0)
            updateBits (pBuffer[p], i);
    }

    public final void updateBits (byte pByte, int pBitsNumber) {
        // Bits are processed from most significant down, starting at bit pBitsNumber-1;
        // pBitsNumber must be 1 to 8, or the mask is wrong.
        int theMask = 1 << (pBitsNumber - 1);

        int theByte = pByte & 0xff;

        for (;;) {
            boolean d, crcBit0;
            d        = ((theByte & theMask) == 0);                       // x XOR true = !x ,  x XOR 0 = x
            crcBit0  = ((value & 0x8000) == 0);
            // The polynomial is applied when the input bit differs from the CRC top bit, which is
            // a shift register with x^16 implied by the bit shifted out.
            if (d ^ crcBit0) {
                value <<= 1;
                value ^= POLYNOMIAL;
            } else {
                value <<= 1;
            }

            theMask >>>= 1;
            if (theMask == 0)

                break;
        }
    }



    /**
     * @return The current CRC value. All but the bottom 16 bits of the long are fixed zero, the bottom 16 bits contain
     *         the actual checksum value.
     */
    public final long getValue() {
        // Masking drops the sign extension of the short, so 0xffff gives 65535, not -1.
        return value & 0xffff;
    }

    /**
     * @return The current CRC value.
     */
    public final int getShortValue() {
        return value & 0xffff;
    }

    /**
     * Only the CRC value is reset; the invalid-frame counter and the allow flag stay as they are.
     */
    public final void reset() {
        value = INITIAL_VALUE;
    }


    public final boolean isAllowInvalidFrameCRCs () {
        return allowInvalidFrameCRCs;
    }

    public final void setAllowInvalidFrameCRCs (boolean pAllowInvalidFrameCRCs) {
        allowInvalidFrameCRCs = pAllowInvalidFrameCRCs;
    }

    public final int getInvalidFrameCount() {
        return invalidFrameCount;
    }

    public final void setInvalidFrameCount (int pInvalidFrameCount) {
        invalidFrameCount = pInvalidFrameCount;
    }

    final void incrementInvalidFrameCount() {
        invalidFrameCount ++;
    }


    public String toString () {
        return StringTool.toHexString (value & 0xffff, 4, true);
    }
}
