package net.brirodor.asn.codec.ber;

/**
 * Masks and flags for BER identifier, length and real octets, plus IEEE 754 layout constants for
 * float and double.
 */
final public class AsnBerConstants {

    /** Tag Class Value in Bits 7 and 8.
     *  Values: 00 universal, 01 application, 10 context-specific, 11 private
     */
    public static final int TAG_CLASS_UNIVERSAL = 0x00;
    public static final int TAG_CLASS_APPLICATION = 0x40;
    public static final int TAG_CLASS_CONTEXT_SPECIFIC = 0x80;
    public static final int TAG_CLASS_PRIVATE = 0xC0;
    /**
     * Example: identifier octet 0xA1 gives class 0x80 (context-specific), structure bit 0x20
     * (constructed) and tag number 1.
     */
    public static final int MASK_TAG_CLASS = 0xC0;

    /**  Structure flag in bit 6, tag value in bits 1 to 5
     *   Values: 00000-11110 (tag value), 11111 (long tag value)
     */
    public static final int MASK_STRUCTURE = 0x20;
    /**
     * A tag number field of 0x1F means the tag number follows in further octets.
     */
    public static final int MASK_TAG_NUMBER = 0x1F;

    /**  Long Tag Value in following octets
     *   additional octets: bits 1-7
     *   last octet: first bit is 0
     */
    public static final int MASK_NUMBER_BITS = 0x7F;
    /**
     * Example: tag number 200 is encoded as 0x81 0x48, that is 1 * 128 + 72.
     */
    public static final int MASK_NUMBER_CONTINUED = 0x80;    // set in every octet but the last

    /**   Tag Length
     *    bits 1-7 and a flag in bit 8
     */
    public static final int MASK_TAG_LENGTH_BITS = 0x7F;
    /**
     * Example: 0x82 0x01 0x2C means two length octets follow, giving a length of 300.
     */
    public static final int MASK_TAG_LENGTH_CONTINUED = 0x80;    // multiple octets follow

    /** Values for binary encoding of reals */

    /** Bit 8 */
    public static final byte REAL_FLAG_BINARY = (byte) 0x80;

    // Bit 7

    public static final byte REAL_FLAG_SPECIAL = (byte) 0x40;
    public static final byte REAL_FLAG_NEGATIVE = (byte) 0x40;

    // Bits 5, 6

    public static final byte REAL_BASE_MASK = (byte) 0x30;
    /**
     * Compare these only after masking the octet with REAL_BASE_MASK.
     */
    public static final byte REAL_BASE_2 = (byte) 0x00;
    public static final byte REAL_BASE_8 = (byte) 0x10;
    public static final byte REAL_BASE_16 = (byte) 0x20;
    public static final byte REAL_BASE_INVALID = (byte) 0x30;

    // Bits 3, 4

    public static final byte REAL_SCALING_MASK = (byte) 0x0C;
    public static final byte REAL_SCALING_SHIFT = 12;

    // Bits 1, 2

    public static final byte REAL_EXPONENT_SIZE_MASK = (byte) 0x03;
    /**
     * Values 0 to 2 mean one to three exponent octets. REAL_EXPONENT_SIZE_BIG means the next octet
     * holds the exponent length.
     */
    public static final byte REAL_EXPONENT_SIZE_1 = (byte) 0x00;
    public static final byte REAL_EXPONENT_SIZE_2 = (byte) 0x01;
    public static final byte REAL_EXPONENT_SIZE_3 = (byte) 0x02;
    public static final byte REAL_EXPONENT_SIZE_BIG = (byte) 0x03;

    // Special values

    public static final byte REAL_NEGATIVE_INFINITY = REAL_FLAG_SPECIAL | REAL_FLAG_NEGATIVE | 0x01;
    public static final byte REAL_POSITIVE_INFINITY = REAL_FLAG_SPECIAL | 0x00;

    /** Values for decimal encoding of reals */

    public static final byte REAL_DECIMAL_FORMAT_ISO_6093_NR1 = (byte) 0x01;
    public static final byte REAL_DECIMAL_FORMAT_ISO_6093_NR2 = (byte) 0x02;
    public static final byte REAL_DECIMAL_FORMAT_ISO_6093_NR3 = (byte) 0x03;

    // constants for bit manipulations

    static final int BYTE_BITS = 8;

    static final int FLOAT_MANTISSA_BITS = 23;

    static final int FLOAT_SIGN_MASK = (int) 0x80000000L;
    static final int FLOAT_EXPONENT_MASK = (int) 0x7f800000L;
    static final int FLOAT_MANTISSA_MASK = (int) 0x007fffffL;

    /**
     * Reads a signed byte as 0..255, for example (byte) 0xF0 & BYTE_MASK is 240.
     */
    static final int BYTE_MASK = (int) 0xffL;
    static final int FIVE_BIT_MASK = (int) 0x1fL;

    static final int FLOAT_FRACTION_BITS = 23;
    /**
     * A stored exponent of 127 stands for 2^0.
     */
    static final int FLOAT_EXPONENT_BIAS = 127;
    static final float FLOAT_MANTISSA_SCALE = 8388608f;  /* This is (1 << 23) */

    static final int DOUBLE_EXPONENT_BITS = 11;
    static final int DOUBLE_MANTISSA_BITS = 52;

    static final long LONG_SIGN_MASK = 0x8000000000000000L;
    static final long DOUBLE_EXPONENT_MASK = 0x7ff0000000000000L;
    static final long DOUBLE_MANTISSA_MASK = 0x000fffffffffffffL;
    /**
     * Masks the 11 exponent bits after they have been shifted down by DOUBLE_MANTISSA_BITS.
     */
    static final long DOUBLE_EXPONENT_MASK_UNSHIFTED = 0x7ffL;

    static final int LONG_SIGN_BIT_INDEX = 63;

    static final int DOUBLE_FRACTION_BITS = 52;
    static final long DOUBLE_EXPONENT_BIAS = 1023L;
    static final double DOUBLE_IMPLICIT_ONE = 4503599627370496d;     /* This is (1L << 52) */

    // ctors

    private AsnBerConstants() {
    }

}
