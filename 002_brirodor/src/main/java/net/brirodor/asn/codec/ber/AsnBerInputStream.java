package net.brirodor.asn.codec.ber;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnIntegralNumberImpl;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnTagClass;
import net.brirodor.asn.AsnTagImpl;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.value.AsnBMPString;
import net.brirodor.asn.value.AsnBitString;
import net.brirodor.asn.value.AsnBoolean;
import net.brirodor.asn.value.AsnEnumerated;
import net.brirodor.asn.value.AsnGeneralString;
import net.brirodor.asn.value.AsnGeneralizedTime;
import net.brirodor.asn.value.AsnGraphicString;
import net.brirodor.asn.value.AsnIA5String;
import net.brirodor.asn.value.AsnInteger;
import net.brirodor.asn.value.AsnIntegralNumberValueBase;
import net.brirodor.asn.value.AsnNumericString;
import net.brirodor.asn.value.AsnObjectDescriptor;
import net.brirodor.asn.value.AsnObjectIdentifier;
import net.brirodor.asn.value.AsnOctetString;
import net.brirodor.asn.value.AsnPrintableString;
import net.brirodor.asn.value.AsnReal;
import net.brirodor.asn.value.AsnRelativeOID;
import net.brirodor.asn.value.AsnSimpleValueBase;
import net.brirodor.asn.value.AsnTeletexString;
import net.brirodor.asn.value.AsnUTCTime;
import net.brirodor.asn.value.AsnUTF8String;
import net.brirodor.asn.value.AsnUniversalString;
import net.brirodor.asn.value.AsnUnknownExtension;
import net.brirodor.asn.value.AsnValueBase;
import net.brirodor.asn.value.AsnVideotexString;
import net.brirodor.asn.value.AsnVisibleString;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.FlagTool;
import net.brirodor.util.Logger;

/**
 * A stream from which BER/DER/CER can be read.
 * 
 * @see AsnBerDecoder
 */
public final class AsnBerInputStream {

    // ======================================================================
    // Class Properties
    // ======================================================================

    private static final Logger log = Logger.getLogger(AsnBerInputStream.class);

    private static final byte[] EMPTY_BYTES = new byte[0];

    // ======================================================================
    // Instance Properties
    // ======================================================================

    /** the BER byte source */
    private BufferedInputStream input;

    /** index/position of the next byte in this stream relative to the start of the whole BER/DER/CER encoded
     *  entity. <p>E.g. a value of 0 means the stream is located at the first/start byte */
    private long position;

    /** the largest allowed primitive value in bytes, default is 10mb */
    private int maximumPrimitiveValueSize = 10 * 1024 * 1024;

    /** whether Java <code>float</code> values should be used for BER's real value (if possible), default
        is false */
    private boolean decodeToFloatIfPossible;

    /** whether the original REAL encoding should be preserved, default is false */
    private boolean keepOriginalRealEncoding;

    // ======================================================================
    // Constructors
    // ======================================================================

    /**
     * Constructs a new stream from which BER/DER/CER can be read.
     * 
     * @param pInput the byte stream from which BER encoded data should be read, may not be
     *               <code>null</code>
     */
    public AsnBerInputStream(final InputStream pInput) {
        super();

        // An existing BufferedInputStream is used as is, so mark and reset act directly on the
        // caller's stream.
        if (pInput instanceof BufferedInputStream) {
            this.input = (BufferedInputStream) pInput;
        }
        else {
            this.input = new BufferedInputStream(ArgumentTool.nonNullArgument(pInput, "pInput"));
        }
    }

    // ======================================================================
    // Getter and Setter
    // ======================================================================

    /**
     * Gets the largest allowed primitive value in bytes, default is 10mb.
     * 
     * @return the largest allowed primitive value in bytes
     */
    public final int getMaximumPrimitiveValueSize() {
        return this.maximumPrimitiveValueSize;
    }

    /**
     * Sets the largest allowed primitive value in bytes, default is 10mb. See <code>maximumPrimitiveValueSize</code>.
     * 
     * @param pnValue the largest allowed primitive value in bytes
     */
    public final void setMaximumPrimitiveValueSize(final int pnValue) {
        if (pnValue <= 0) {
            throw new IllegalArgumentException("pnMaximumPrimitiveValueSize must be > 0 but is " + pnValue);
        }

        this.maximumPrimitiveValueSize = pnValue;
    }

    /**
     * Gets whether Java <code>float</code> values should be used for BER's real value (if possible).
     * 
     * @return whether Java <code>float</code> values should be used for BER's real value (if possible)
     */
    public final boolean isDecodeToFloatIfPossible() {
        return this.decodeToFloatIfPossible;
    }

    /**
     * Sets whether Java <code>float</code> values should be used for BER's real value (if possible). See
     * <code>decodeToFloatIfPossible</code>.
     * 
     * @param pbValue whether Java <code>float</code> values should be used for BER's real value (if possible)
     */
    public final void setDecodeToFloatIfPossible(final boolean pbValue) {
        this.decodeToFloatIfPossible = pbValue;
    }

    /**
     * Gets whether the original REAL encoding should be preserved, default is false.
     * 
     * @return whether the original REAL encoding should be preserved
     */
    public final boolean isKeepOriginalRealEncoding() {
        return this.keepOriginalRealEncoding;
    }

    /**
     * Sets whether the original REAL encoding should be preserved, default is false.
     * 
     * @param pbValue whether the original REAL encoding should be preserved
     */
    public final void setKeepOriginalRealEncoding(final boolean pbValue) {
        this.keepOriginalRealEncoding = pbValue;
    }

    // ======================================================================
    // Read Tag and Length
    // ======================================================================

    /**
     * Checks whether more data can be read from this stream. This method simply calls <code>available()</code>
     * on the underlying input stream.
     * 
     * @return <code>true</code> when <code>available()</code> returns a value &gt; 0, <code>false</code> otherwise
     *         or when the stream is already closed
     * @throws IOException when an IO error occurs.
     */
    public final boolean hasMoreDataAvailable()
        throws IOException {
        // Returns false after close instead of throwing.
        return this.input != null && this.input.available() > 0;
    }

    /**
     * Sets a mark, which can then be used with <code>reset()</code>. This methods simply calls <code>mark</code>
     * on the underlying input stream.
     * 
     * @param pnReadLimit the maximum limit of bytes that can be read before the <code>reset()</code> call invalidates
     *                    the mark
     * @throws IOException when the stream is already closed or another IO error occurs.
     * @see InputStream#mark(int)
     */
    public final void mark(final int pnReadLimit)
        throws IOException {
        if (this.input == null) {
            throw new EOFException("input is already closed");
        }

        this.input.mark(pnReadLimit);
    }

    /**
     * Resets the stream to the most recent mark. This methods simply calls <code>reset()</code> on the
     * underlying input stream.
     * 
     * @throws IOException when the stream is already closed, no mark has been set or the mark is invalid.
     * @see InputStream#reset()
     */
    public final void reset()
        throws IOException {
        if (this.input == null) {
            throw new EOFException("input is already closed");
        }

        this.input.reset();
    }

    /**
     * Reads a tag from this stream.
     * 
     * @return a new <code>AsnTag</code> with the next previously unread tag. This method will not return <code>null</code>.
     * @throws AsnBerException when the input is invalid and cannot be decoded to a valid BER/DER/CER encoded tag
     * @throws IOException when this method is called on an already closed stream or an IO error has occurred.
     */
    public final AsnTag readNextTag()
        throws AsnBerException, IOException {
        if (this.input == null) {
            throw new EOFException("input is already closed");
        }

        // Remember: ASN.1 uses big-endian; the most significant bit is on the left, the least on the right.
        //           As usual in java, the bit order is highest to lowest.

        final AsnTagImpl tag = new AsnTagImpl();

        final int tagClass;

        final int firstByte = this.input.read();
        if (firstByte == -1) {
            throw new EOFException("no tag found: end of stream");
        }
        // The first identifier byte is counted here; bytes of a long tag number are counted by
        // readIntegralNumber.
        this.position++; // tag is only one byte

        tagClass = firstByte & 0xC0; // remove all extra bits, only preserve the two most significant bits for the tag class
        switch (tagClass) {
            case 0x00: // Universal Tag
                tag.setTagClass(AsnTagClass.UNIVERSAL);
                break;

            case 0x40: // Application Tag
                tag.setTagClass(AsnTagClass.APPLICATION);
                break;

            case 0x80: // Context-specific Tag
                tag.setTagClass(AsnTagClass.CONTEXT_SPECIFIC);
                break;

            case 0xC0: // Private Tag
                tag.setTagClass(AsnTagClass.PRIVATE);
                break;

            default:
                throw new AsnBerException(this.position, "unsupported case: " + tagClass);
        }

        // Bit 6 marks a constructed encoding.
        tag.setConstructed((firstByte & 0x20) == 0x20);

        final int tagNumberOrMagic = firstByte & 0x1F; // the five least significant bits identify the number of the tag
        // A low five-bit value of 31 means the tag number follows in base-128 groups; 0..30 is the
        // tag number itself.
        if (tagNumberOrMagic == 0x1F) { // "magical" value
            // we have a large tag number (X.690, 8.1.2.4); read it

            readIntegralNumber(tag.getWritableTagNumber(), false);
        }
        else {
            // we have a small tag number

            tag.getWritableTagNumber().setValueAsInt(tagNumberOrMagic);
        }

        return tag;
    }

    /**
     * Reads an integral ASN.1 number from this BER stream to the specified <code>target</code> and returns it.
     * 
     * @param target        the <code>AsnIntegralNumber</code> to read the integral number to
     * @param pbZeroAllowed whether the first read byte is allowed to contain only <code>zero</code>-bits. According to
     *                      BER, this shall <em>not</em> be allowed, but as encoding the <code>OID</code> and
     *                      <code>RELATIVE-OID</code> sub-identifier also use this format
     *                      it has to be allowed in these cases.
     * @return the specified <code>target</code> (populated with the read integral number)
     * @throws AsnBerException when the input is invalid and cannot be decoded to a valid BER/DER/CER encoded integral number
     * @throws IOException when this method is called on an already closed stream or an IO error occurs.
     */
    private AsnIntegralNumberImpl readIntegralNumber(final AsnIntegralNumberImpl target,
                                                     final boolean pbZeroAllowed)
        throws AsnBerException, IOException {
        final int MAX_BITS_FOR_INTEGER = Integer.SIZE - 1;

        BigInteger integralNumber = null;
        int int32 = 0;

        boolean proceed = true;
        int bitLength = 0;
        do {
            final int nextByte = this.input.read();
            if (nextByte == -1) {
                throw new AsnBerException(this.position, "truncated integral number: end of stream");
            }
            this.position++; // one byte

            final int next7BitsValue = nextByte & 0x7F;

            // The first group of an integral number may not be all zero bits, because that would
            // be a redundant leading zero; OID and RELATIVE-OID sub-identifiers pass true to allow
            // a single zero group.
            if (bitLength == 0 && next7BitsValue == 0x00 && !pbZeroAllowed) {
                throw new AsnBerException(this.position, "first byte of integral number contains only 'zero'-bits");
            }

            bitLength += 7;
            // Up to four 7-bit groups (28 bits) are kept in an int; from the fifth group on, the
            // value moves to BigInteger. That way the int is never shifted past 31 bits.
            if (bitLength < MAX_BITS_FOR_INTEGER) {
                int32 = (int32 << 7) | next7BitsValue;
            }
            else {
                if (integralNumber == null) {
                    // The BigInteger starts from the groups already gathered in the int, so no
                    // bits are lost at the switch.
                    integralNumber = BigInteger.valueOf(int32);
                }

                integralNumber = integralNumber.shiftLeft(7).or(BigInteger.valueOf(next7BitsValue));
            }

            // bit 8 set: more bytes follow
            proceed = FlagTool.isSet(nextByte, 0x80);
        }
        while (proceed);

        // set the value to the current integral number
        if (integralNumber != null) {
            target.setValueLarge(integralNumber);
        }
        else {
            target.setValueAsInt(int32);
        }

        return target;
    }

    /**
     * Reads a tag length.
     * 
     * @return a new <code>AsnBerTagLength</code>, with information about the next tag in this stream. This method will not return <code>null</code>.
     * @throws AsnBerException when the input is invalid and cannot be decoded to a valid BER/DER/CER encoded tag
     * @throws IOException when this method is called on an already closed stream or an IO error occurs.
     */
    public final AsnBerTagLength readTagLength()
        throws AsnBerException, IOException {
        if (this.input == null) {
            throw new EOFException("input is already closed");
        }

        final AsnBerTagLengthImpl tagLength = new AsnBerTagLengthImpl(true, 0);

        int firstByte = this.input.read();
        if (firstByte == -1) {
            throw new AsnBerException(this.position, "no tag length found: end of stream");
        }
        this.position++; // only one byte

        // In the short form, bit 8 is clear and bits 1-7 hold the length directly (0..127). In the
        // long form, bits 1-7 give how many length bytes follow.
        boolean isExtended = ((firstByte & 0x80) == 0x80);
        if (isExtended) {
            int nextBytesCount = firstByte & (0x80 - 1); // only look at bit 1-7

            // The value 0x7F for the count of length bytes is reserved and is rejected.
            if (nextBytesCount == 0x7F) {
                throw new AsnBerException(this.position, "first byte of tag length contains only 'one'-bits");
            }

            if (nextBytesCount == 0x00) {
                // indefinite length: the content is terminated by an end-of-contents marker,
                // so the resulting length of the value is not known yet
                tagLength.setDefinite(false);
                tagLength.setTagLengthAsInt(0);
            }
            else if (nextBytesCount <= 4) {
                // length fits into an int

                int length = 0;
                for (int index = 0; index < nextBytesCount; index++) {
                    int nextLengthByte = this.input.read();
                    if (nextLengthByte == -1) {
                        throw new AsnBerException(this.position, "truncated tag length: end of stream");
                    }
                    this.position++; // only one byte

                    length = (length << 8) | nextLengthByte;
                }

                // set the tag length
                tagLength.setTagLengthAsInt(length);
            }
            else {
                // more than four bytes must be read: large tag length

                byte[] array = new byte[nextBytesCount];
                readFully(array, 0, nextBytesCount);

                // set the tag length
                tagLength.setTagLengthLarge(new BigInteger(1, array));
            }

        }
        else {
            tagLength.setTagLengthAsInt(firstByte);
        }

        return tagLength;
    }

    // ======================================================================
    // Read Simple Values
    // ======================================================================

    /**
     * Reads a <strong>primitive</strong> ASN value from this BER stream.
     * 
     * @param poValue the <code>AsnSimpleValueBase</code> for the value to read to, may not be <code>null</code>
     * @param pnLength the length of the value to read in bytes as specified by the tag length, or <code>-1</code> for a constructed value of indefinite length. May not be otherwise negative and must be less or equal to <code>Integer.MAX_VALUE</code>.
     * @throws AsnException when content was read from an ASN value which is not compliant with its type or a tag number is unsupported
     * @throws AsnBerException when the input is invalid and cannot be decoded to a valid BER/DER/CER encoded primitive value
     * @throws IOException when this method is called on an already closed stream or an IO error occurs.
     * @see #maximumPrimitiveValueSize
     */
    public final void readSimpleValue(final AsnSimpleValueBase poValue,
                                      final long pnLength)
        throws AsnException, IOException {
        if (pnLength < 0 && !(pnLength == -1 && poValue.getTag().isConstructed())) {
            throw new AsnBerException(this.position, "length of a value may not be negative but is " + pnLength);
        }

        if (pnLength > this.maximumPrimitiveValueSize) {
            throw new AsnBerException(this.position,
                                      "simple value too large: 0x" + Long.toHexString(pnLength) + " (" + FileSizeFormat.format(pnLength) + ")");
        }

        // Values above the limit were rejected above, and the limit is an int, so the cast cannot
        // overflow.
        int length = (int) pnLength;  // ensured to be <= MAX_INT, so this cast is safe

        AsnType type = poValue.getType();
        // Constructed encodings of simple types, such as segmented strings, pass; only constructed
        // non-simple types are refused.
        if (poValue.getTag().isConstructed() && !type.isSimple()) {
            throw new AsnInternalException("this class cannot read complex values directly, use AsnBerDecoder instead");
        }

        // Dispatch goes by the root type's universal tag, so derived or tagged types are decoded
        // as their base type.
        AsnType rootType = type.getRootType();
        AsnTag tag = rootType.getTag();
        if (tag.getTagClass() == AsnTagClass.UNIVERSAL) {
            switch (tag.getTagNumber().getValueAsInt()) {
                case 0: // EOC
                    checkNoContent(poValue, length);
                    break;

                case 1: // BOOLEAN
                    readBoolean((AsnBoolean) poValue, length);
                    break;

                case 2: // INTEGER
                    readIntegralValue((AsnInteger) poValue, length);
                    break;

                case 3: // BIT STRING
                    readBitString((AsnBitString) poValue, length);
                    break;

                case 4: // OCTET STRING
                    readOctetString((AsnOctetString) poValue, length);
                    break;

                case 5: // NULL
                    checkNoContent(poValue, length);
                    break;

                case 6: // OBJECT IDENTIFIER
                    readObjectIdentifier((AsnObjectIdentifier) poValue, length);
                    break;

                case 7: // ObjectDescriptor
                    readObjectDescriptor((AsnObjectDescriptor) poValue, length);
                    break;

                case 9: // REAL
                    readReal((AsnReal) poValue, length);
                    break;

                case 10: // ENUMERATED
                    readIntegralValue((AsnEnumerated) poValue, length);
                    break;

                case 12: // UTF8String
                    readUTF8String((AsnUTF8String) poValue, length);
                    break;

                case 13: // RELATIVE-OID
                    readRelativeOID((AsnRelativeOID) poValue, length);
                    break;

                case 18: // NumericString
                    readNumericString((AsnNumericString) poValue, length);
                    break;

                case 19: // PrintableString
                    readPrintableString((AsnPrintableString) poValue, length);
                    break;

                case 20: // TeletexString
                    readTeletexString((AsnTeletexString) poValue, length);
                    break;

                case 21: // VideotexString
                    readVideotexString((AsnVideotexString) poValue, length);
                    break;

                case 22: // IA5String
                    readIA5String((AsnIA5String) poValue, length);
                    break;

                case 23: // UTCTime
                    readUTCTime((AsnUTCTime) poValue, length);
                    break;

                case 24: // GeneralizedTime
                    readGeneralizedTime((AsnGeneralizedTime) poValue, length);
                    break;

                case 25: // GraphicString
                    readGraphicString((AsnGraphicString) poValue, length);
                    break;

                case 26: // VisibleString
                    readVisibleString((AsnVisibleString) poValue, length);
                    break;

                case 27: // GeneralString
                    readGeneralString((AsnGeneralString) poValue, length);
                    break;

                case 28: // UniversalString
                    readUniversalString((AsnUniversalString) poValue, length);
                    break;

                case 30: // BMPString
                    readBMPString((AsnBMPString) poValue, length);
                    break;

                default:
                    throw new AsnInternalException("no support for primitive tag '" + tag + "'");
            }
        }
        else {
            // Any non-universal root tag is decoded as raw content; the cast relies on such values
            // being AsnUnknownExtension.
            readUnknownExtension((AsnUnknownExtension) poValue, length);
        }
    }

    /**
     * Converts the next ASN string value to a Java string.
     */
    private String readString(final int pnValueLength,
                              final String pcCharset,
                              final AsnValueBase value)
        throws AsnException, IOException {
        String cValue = "";

        byte[] anValue = readContent(0, pnValueLength, value.getTag().isConstructed(), 4 /* OCTET STRING */);
        // An empty content gives the empty string without touching the charset.
        if (anValue.length > 0) {
            try {
                // A null charset decodes with the platform default, so the result can vary between
                // machines.
                cValue = pcCharset != null ? new String(anValue, pcCharset) : new String(anValue); // uses the platform default charset
            }
            catch (UnsupportedEncodingException e) {
                AsnType type = value.getType();
                AsnType rootType = type.getRootType();
                throw new AsnBerException(this.position,
                                          "ASN.1 " + type + (type == rootType ? "" : (" (derived from " + rootType + ")"))
                                          + " requires an unsupported string encoding: '"+ pcCharset +"'. "
                                          + "(note that UTF-32 is only supported since Sun JRE 1.6)",
                                          e);
            }
        }

        return cValue;
    }

    /**
     * Reads a buffer from the BER stream; in case the value is constructed, its nested tag/length structure
     * is read out and the segments are concatenated.
     * 
     * @param pnDepth       the current nesting depth, <code>0</code> means that this is the top-most call
     * @param pnLength      the length of the value to read
     * @param pbConstructed whether the tag of the value was marked as <i>constructed</i> (and is a structured
     *                      nested value)
     * @param pnTagNumber   the tag number of the segments of the value to read
     * @return the content as read from the complete value
     * @throws IOException when this method is called on an already closed stream or an IO error occurs.
     */
    private byte[] readContent(final int pnDepth,
                               final int pnLength,
                               final boolean pbConstructed,
                               final int pnTagNumber)
        throws AsnBerException, IOException {
        byte[] anValue = AsnBerInputStream.EMPTY_BYTES;

        if (pbConstructed && pnLength != 0) {
            // The total read for a constructed value is capped at the same limit as a primitive
            // value, counted from the position after its own length field.
            final long nMaxPos = this.position + this.maximumPrimitiveValueSize;

            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            // nested segments are read depth-first; each entry holds the end position of an enclosing
            // segment with a definite length, or -1 if its end is marked by an end-of-contents tag
            long[] anSegmentEnds = new long[16];
            // A length of -1 is indefinite: its end can only be found through an end-of-contents
            // marker.
            anSegmentEnds[0] = pnLength > 0 ? this.position + pnLength : -1;
            int nSegments = 1;
            // the unused-bits octet of the last BIT STRING segment read, or -1 before the first
            int nLastUnusedBits = -1;

            AsnTag tag = readNextTag();
            AsnIntegralNumber tagNumber = tag.getTagNumber();

            // Each stack entry is an enclosing segment still open; the loop ends once the
            // outermost one has been closed, either by reaching its end position or by its
            // end-of-contents marker.
            while (nSegments > 0) {
                if (this.position > nMaxPos) {
                    throw new AsnBerException(this.position,
                                              "constructed value larger than " + this.maximumPrimitiveValueSize + " bytes");
                }

                // Only segments whose tag number matches the expected string type are collected;
                // any other tag pops one level, and end-of-contents is consumed only where the
                // innermost open level has no definite end.
                if (tagNumber.isValueAnInt() && tagNumber.getValueAsInt() == pnTagNumber) {
                    final AsnBerTagLength tagLength = readTagLength();
                    final boolean blIndefiniteLength = tagLength.isIndefinite();

                    if (!blIndefiniteLength && !tagLength.isTagLengthAnInt()) {
                        throw new AsnBerException(this.position,
                                                  "segments with a length greater than a java int within constructed primitive values is currently not supported");
                    }

                    final int nSegmentLength = blIndefiniteLength ? 0 : tagLength.getTagLengthAsInt();

                    if (tag.isConstructed()) {
                        // The stack doubles when it is full, so nesting depth is bounded only by
                        // the size limit, not by the initial 16 entries.
                        if (nSegments == anSegmentEnds.length) {
                            anSegmentEnds = Arrays.copyOf(anSegmentEnds, nSegments * 2);
                        }
                        // A nested constructed segment is pushed rather than read, so its
                        // primitive children are gathered on the following iterations in order;
                        // an empty one of definite length is left again at once below.
                        anSegmentEnds[nSegments++] = blIndefiniteLength ? -1 : this.position + nSegmentLength;
                    }
                    else if (nSegmentLength > 0) {
                        // Checked before allocating, so a large declared segment length fails
                        // before any buffer of that size is created.
                        if (nSegmentLength > nMaxPos - this.position) {
                            throw new AsnBerException(this.position,
                                                      "constructed value larger than " + this.maximumPrimitiveValueSize + " bytes");
                        }

                        byte[] an = new byte[nSegmentLength];
                        readFully(an);
                        if (pnTagNumber == 3 /* BIT STRING */) {
                            // Each segment starts with its own unused-bits octet; only the last
                            // one counts for the joined content.
                            nLastUnusedBits = an[0] & 0xff;
                            buffer.write(an, 1, an.length - 1);
                        }
                        else {
                            buffer.write(an);
                        }
                    }
                }
                else {
                    if (anSegmentEnds[nSegments - 1] < 0
                        && tagNumber.isValueAnInt() && tagNumber.getValueAsInt() == /* End-of-Contents: */ 0) {
                        // read end-of-content tag (8.1.5)
                        AsnBerTagLength tagLength = readTagLength();
                        if (tagLength.isIndefinite() || !tagLength.isTagLengthAnInt() || tagLength.getTagLengthAsInt() != 0) {
                            throw new AsnBerException(this.position, "invalid length of end-of-content marker tag: " + tagLength);
                        }
                    }
                    nSegments--;
                }

                // leave all segments whose end has been reached
                while (nSegments > 0
                       && anSegmentEnds[nSegments - 1] >= 0
                       && this.position >= anSegmentEnds[nSegments - 1]) {
                    nSegments--;
                }

                // No tag is read once the outermost level has closed, so the stream is left
                // exactly after the constructed value.
                if (nSegments > 0) {
                    tag = readNextTag();
                    tagNumber = tag.getTagNumber();
                }
            }

            anValue = buffer.toByteArray();
            if (nLastUnusedBits >= 0) {
                final byte[] anBits = new byte[anValue.length + 1];
                anBits[0] = (byte) nLastUnusedBits;
                System.arraycopy(anValue, 0, anBits, 1, anValue.length);
                anValue = anBits;
            }
        }
        else {
            if (pnLength > 0) {
                anValue = new byte[pnLength];
                readFully(anValue);
            }
        }

        return anValue;
    }

    private void readBitString(final AsnBitString poValue,
                               final int pnLength)
        throws AsnException, IOException {
        if (pnLength < 1 && !poValue.getTag().isConstructed()) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " must at least be of length 1 but is instead 0x"
                                      + Integer.toHexString(pnLength) + " bytes");
        }

        // the first byte tells us the amount of trailing bits that have no real meaning

        byte[] anValue = readContent(0, pnLength, poValue.getTag().isConstructed(), 3 /* BIT STRING */);
        if (anValue.length < 1) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " must at least be of length 1 but is instead empty (from constructed value)");
        }

        // The first content byte counts the unused bits in the last octet, 0..7. Example: 4 unused
        // bits with 2 data bytes gives 12 bits.
        int nUnusedBits = anValue[0];
        if (nUnusedBits > 7) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " says there are " + nUnusedBits + " unused bits in the last octet: "
                                      + (nUnusedBits > 8 ? "impossible" : "not allowed"));
        }

        final int nValue = anValue.length - 1;
        if (nValue > 0) {
            // the first byte only holds the unused bits count, skip it
            final int nTotalBits = (nValue * 8 - nUnusedBits);
            byte[] anNormalizedValue = new byte[nValue];
            System.arraycopy(anValue, 1, anNormalizedValue, 0, nValue);
            poValue.setBits(anNormalizedValue, nTotalBits);
        }
        else {
            // A BIT STRING that holds only the unused-bits byte is empty.
            poValue.setBits(null, 0);
        }
    }

    private void readBMPString(final AsnBMPString poValue,
                               final int pnLength)
        throws AsnException, IOException {
        // Decoded as big-endian 16-bit units; no byte order mark is consumed.
        poValue.setValue(readString(pnLength, "UnicodeBigUnmarked" /* UTF-16 big-endian without byte order mark */, poValue));
    }

    private void readBoolean(final AsnBoolean poValue,
                             final int pnLength)
        throws AsnException, IOException {
        if (pnLength != 1) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " must be of length 1 but is instead 0x" + Integer.toHexString(pnLength) + " bytes");
        }

        // Any non-zero byte is true.
        poValue.setValue(Boolean.valueOf(readByte() != 0x00));
    }

    private void readGeneralizedTime(final AsnGeneralizedTime poValue,
                                     final int pnLength)
        throws AsnException, IOException {
        String cValue = readString(pnLength, "US-ASCII", poValue);

        final int nLength = cValue.length();
        final int nLastIndex = nLength - 1;

        // format: YYYYMMDDHHMM[SS[.S+]]([+-][0-9]{2}([0-9]{2})?|Z)? (required a least precision of minutes)

        final String TIME_PATTERN_WITHOUT_TZ = "yyyyMMddHHmm"; // least precision, no milliseconds or timezone
        final int TIME_PATTERN_WITHOUT_TZ_LENGTH = TIME_PATTERN_WITHOUT_TZ.length();

        if (nLength < TIME_PATTERN_WITHOUT_TZ_LENGTH) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (too short)");
        }

        int nDotIndex = cValue.indexOf('.');
        int nCommaIndex = cValue.indexOf(',');
        int nZIndex = cValue.indexOf('Z');
        int nPlusIndex = cValue.indexOf('+');
        int nMinusIndex = cValue.indexOf('-');

        // Dot and comma are both accepted as the decimal mark, but not in the same value.
        if (nDotIndex > 0 && nCommaIndex > 0) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (found dot AND comma)");
        }
        // indexOf > 0 is used because a sign cannot be at index 0 in a value at least 12
        // characters long.
        if (nPlusIndex > 0 && nMinusIndex > 0) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (found plus AND minus)");
        }
        if (nZIndex > 0 && nZIndex != nLastIndex) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' ('Z' is not at end)");
        }

        final boolean blContainsTimeZoneDifference = nPlusIndex > 0 || nMinusIndex > 0;
        final int nTimeZoneDifferenceStartIndex = blContainsTimeZoneDifference ? Math.max(nPlusIndex, nMinusIndex) : -1;
        final int nTimeZoneDifferenceLength =
            blContainsTimeZoneDifference ? nLength - nTimeZoneDifferenceStartIndex - 1 : 0;
        if (blContainsTimeZoneDifference
            && nTimeZoneDifferenceLength != "HHMM".length()
            && nTimeZoneDifferenceLength != "HH".length()) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (time zone difference length != (2|4))");
        }

        final boolean blContainsZulu = nZIndex == nLastIndex;
        if (blContainsZulu && blContainsTimeZoneDifference) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType()
                                          + " has invalid format: '" + cValue + "' (found 'Z' AND time zone difference)");
        }

        final boolean blContainsFraction = nDotIndex > 0 || nCommaIndex > 0;
        final int nFractionStartIndex = blContainsFraction ? Math.max(nDotIndex, nCommaIndex) + 1 : -1;
        final int nFractionEndIndex =
            blContainsZulu ? nZIndex : blContainsTimeZoneDifference ? nTimeZoneDifferenceStartIndex : nLength; // no timezone difference -> we have end-of-string
        final int nFractionLength = blContainsFraction ? nFractionEndIndex - nFractionStartIndex : 0;
        if (blContainsFraction) {
            // A fraction is only accepted directly after seconds, at index 15 (yyyyMMddHHmmss.).
            if (nFractionStartIndex != "yyyyMMddHHmmss.".length()) {
                throw new AsnBerException(this.position,
                                          "ASN.1 " + poValue.getType()
                                              + " has invalid format: '" + cValue + "' (found seconds fractional digits at wrong place)");
            }
            if (nFractionLength < 1) {
                throw new AsnBerException(this.position,
                                          "ASN.1 " + poValue.getType()
                                              + " has invalid format: '" + cValue + "' (found no seconds fractional digits after decimal point/comma)");
            }
        }

        final String SS_TOKEN = "ss";
        // Seconds are present when the zone or fraction starts at index 14, or when there is no
        // zone and the string is longer than 12 characters.
        final boolean blContainsSeconds = blContainsFraction
                                          || (blContainsZulu && nZIndex == TIME_PATTERN_WITHOUT_TZ_LENGTH + SS_TOKEN.length() /* 2 */)
                                          || (blContainsTimeZoneDifference && nTimeZoneDifferenceStartIndex == TIME_PATTERN_WITHOUT_TZ_LENGTH + SS_TOKEN.length()/* 2 */)
                                          || (!blContainsZulu && !blContainsTimeZoneDifference && TIME_PATTERN_WITHOUT_TZ_LENGTH < nLength);

        // we have to modify the string/pattern, because SimpleDateFormat cannot handle a short time zone difference and a variable fraction length
        StringBuilder sbValue = new StringBuilder(cValue);
        StringBuilder sbPattern = new StringBuilder(TIME_PATTERN_WITHOUT_TZ);
        if (blContainsSeconds) {
            sbPattern.append(SS_TOKEN);
        }
        if (blContainsFraction) {
            final String SSS_TOKEN = "SSS";

            sbPattern.append("." + SSS_TOKEN);

            // The fraction is brought to exactly three digits for the SSS pattern. Shorter
            // fractions are padded with zeros (.5 -> .500) and longer ones truncated (.12345 ->
            // .123), so precision below one millisecond is lost.
            for (int i = nFractionLength; i < 3; i++) {
                // add missing decimals (e.g. .5 -> .500)
                sbValue.insert(nFractionEndIndex, '0');
            }
            for (int i = nFractionStartIndex + SSS_TOKEN.length(); i < nFractionEndIndex; i++) {
                // remove rest of decimals
                sbValue.deleteCharAt(nFractionStartIndex + SSS_TOKEN.length());
            }
        }
        if (blContainsTimeZoneDifference || blContainsZulu) {
            final String ZZZZ_TOKEN = "Z";

            sbPattern.append(ZZZZ_TOKEN);
            if (blContainsZulu) {
                // replace the Z with +0000
                final int nLastCharIndex = sbValue.length();
                // SimpleDateFormat's "Z" pattern needs a numeric offset, so a trailing Z is
                // rewritten as UTC +0000.
                sbValue.replace(nLastCharIndex - 1, nLastCharIndex, "+0000");
            }
            else if (nTimeZoneDifferenceLength == "HH".length()){
                // append 00 to make it parseable by SDF
                sbValue.append("00");
            }
        }

        SimpleDateFormat sdfGeneralizedTime = new SimpleDateFormat(sbPattern.toString());
        try {
            poValue.setValue(sdfGeneralizedTime.parse(sbValue.toString()));
        }
        catch (ParseException e) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "': " + e.getMessage());
        }
    }

    private void readGeneralString(final AsnGeneralString poValue,
                                   final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "ISO-8859-1", poValue));
    }

    private void readGraphicString(final AsnGraphicString poValue,
                                   final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "ISO-8859-1", poValue));
    }

    private void readIA5String(final AsnIA5String poValue,
                               final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "US-ASCII", poValue));
    }

    /**
     * Reads and assigns the next INTEGER (or ENUMERATED) value from this stream.
     * 
     * @param poValue the value to read to, may not be <code>null</code>
     * @param pnLength the value's length in byte
     */
    private void readIntegralValue(final AsnIntegralNumberValueBase poValue,
                                   final int pnLength)
        throws AsnException, IOException {
        if (pnLength < 1) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " must be at least of length 1 but is 0");
        }
        byte[] anValue = new byte[pnLength];
        readFully(anValue);

        byte first = anValue[0];

        // according to X.690 8.3.1:
        // - if the contents octets of an integer value encoding consist of more
        //   than one octet, then the bits of the first octet and bit 8 of the
        //   second octet:
        //   a) shall not all be ones; and
        //   b) shall not all be zero.
        // this means that the bits 1-9 are reserved and must not all be one or
        // zero
        if (pnLength > 1) {
            // Evaluates to 0x80, the mask for bit 8 of the second octet.
            final int MIN_NEGATIVE_ONE_OCTET_VALUE = ((byte) 0x80 & 0xFF);

            // See if the first bit is set to 1.
            // If the first bit is set to 1 then we have a negative number.
            // If only bits 1-9 are set to 1 then we have a "-1" integer value
            byte startBits = (byte) (((anValue[1] & 0xFF) & MIN_NEGATIVE_ONE_OCTET_VALUE));
            // The first nine bits of a multi-byte INTEGER may be neither all ones nor all zeros,
            // since then the first octet would be a redundant sign extension.
            if (first == ((byte) 0xff /* all bits set */) && startBits == (byte) MIN_NEGATIVE_ONE_OCTET_VALUE) {
                throw new AsnBerException(this.position,
                                          "ASN.1 " + poValue.getType() + " starts with nine bits set to one: this is not allowed");
            }
            else if (first == 0 && startBits == /* no MSB set */ 0) {
                // The current value has no "1" bits in the first 8 bits and
                // the first bit of the next octet isn't a "1" either
                throw new AsnBerException(this.position,
                                          "ASN.1 " + poValue.getType() + " starts with nine bits set to zero: this is not allowed");
            }
        }

        if (pnLength == 1) {
            // A single byte is already a signed value.
            poValue.setValue(Byte.valueOf(first));
        }
        else if (pnLength == 2) {
            // Two bytes fit a short exactly; the cast keeps the two's complement sign.
            poValue.setValue(Short.valueOf((short) (((first & 0xFF) << 8) | (anValue[1] & 0xFF))));
        }
        else if (pnLength <= 4) {
            // The accumulator starts as all ones for negative values, so shifting in the bytes
            // sign-extends. Example: bytes FF 7F 00 give -33024.
            int nTempValue = (((first & 0x80) == 0x80) ? -1 /* sign bit set */: 0); // preset sign bit

            for (int i = 0; i < pnLength; i++) {
                nTempValue = (nTempValue << 8) | (anValue[i] & 0xFF);  // the last sign bit will be stored
            }

            poValue.setValue(Integer.valueOf(nTempValue));
        }
        else if (pnLength <= 8) {
            long nTempValue = (((first & 0x80) == 0x80) ? -1 /* sign bit set */: 0); // preset sign bit

            for (int i = 0; i < pnLength; i++) {
                nTempValue = (nTempValue << 8) | (anValue[i] & 0xFF);  // the last sign bit will be stored
            }

            poValue.setValue(Long.valueOf(nTempValue));
        }
        else {
            // Nine or more bytes are handled by BigInteger, which reads them as big-endian two's
            // complement.
            poValue.setValue(new BigInteger(anValue)); // big-endian, two-complement
        }
    }

    private void readNumericString(final AsnNumericString poValue,
                                   final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "US-ASCII", poValue));
    }

    private void readObjectDescriptor(final AsnObjectDescriptor poValue,
                                      final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "ISO-8859-1", poValue));
    }

    private void readObjectIdentifier(final AsnObjectIdentifier poValue,
                                      final int pnLength)
        throws AsnException, IOException {
        if (pnLength < 1) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " must be at least of length 1 but is 0");
        }

        final long nBufPos = this.position + pnLength;

        poValue.clearAllComponents();

        // first sub-identifier: special treatment
        {
            final AsnIntegralNumberImpl firstComponent = new AsnIntegralNumberImpl();
            readIntegralNumber(firstComponent, true);

            // the first sub-identifier combines the first two arcs X and Y as (X * 40) + Y
            if (firstComponent.isValueAnInt()) {
                int nFirstComponent = firstComponent.getValueAsInt();
                // The first sub-identifier packs the first two arcs as X * 40 + Y. Values 0..39
                // give arc 0, 40..79 give arc 1, and 80 and above give arc 2 with Y = value - 80.
                // Example: 85 becomes 2.5.
                if (nFirstComponent <= 39) {
                    poValue.addComponent(new AsnIntegralNumberImpl(0));
                    poValue.addComponent(new AsnIntegralNumberImpl(nFirstComponent));
                }
                else if (nFirstComponent <= 79) {
                    poValue.addComponent(new AsnIntegralNumberImpl(1));
                    poValue.addComponent(new AsnIntegralNumberImpl(nFirstComponent - 40));
                }
                else {
                    poValue.addComponent(new AsnIntegralNumberImpl(2));
                    poValue.addComponent(new AsnIntegralNumberImpl(nFirstComponent - 80));
                }
            }
            else {
                // will always be >= 80
                poValue.addComponent(new AsnIntegralNumberImpl(2));

                Number nFirstComponent = firstComponent.getValue();
                if (nFirstComponent instanceof Long) {
                    poValue.addComponent(new AsnIntegralNumberImpl(((Long) nFirstComponent).longValue() - 80));
                }
                else if (nFirstComponent instanceof BigInteger) {
                    BigInteger nLargeFirstComponent = (BigInteger) nFirstComponent;
                    poValue.addComponent(new AsnIntegralNumberImpl(nLargeFirstComponent.subtract(BigInteger.valueOf(80))));
                }
                else {
                    throw new AsnInternalException("unsupported large integral number class: "
                                                  + nFirstComponent.getClass().getName());
                }
            }
        }

        // rest
        while (this.position < nBufPos) {
            AsnIntegralNumberImpl component = new AsnIntegralNumberImpl();
            poValue.addComponent(readIntegralNumber(component, true));
        }

        // The last sub-identifier went over the declared length; the extra bytes have already been
        // consumed.
        if (this.position > nBufPos) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " sub identifier exceeded value length by "
                                       + (this.position - nBufPos) + " bytes");
        }
    }

    private void readOctetString(final AsnOctetString poValue,
                                 final int pnLength)
        throws AsnException, IOException {
        poValue.setContent(readContent(0, pnLength, poValue.getTag().isConstructed(), 4 /* OCTET STRING */));
    }

    private void readPrintableString(final AsnPrintableString poValue,
                                     final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "US-ASCII", poValue));
    }

    private void readReal(final AsnReal poValue,
                          final int pnLength)
        throws AsnException, IOException {
        // A zero-length REAL is the value zero.
        if (pnLength == 0) {
            poValue.setValue(Double.valueOf(0.0));
        }
        else {
            // X.690, 8.5

            final int MAX_REAL_BYTES_FOR_PRESERVED_ORIGINAL_ENCODING = 1024;

            long nStartPos = this.position;
            if (this.keepOriginalRealEncoding) {
                // The mark covers at most this many bytes, so the original encoding can only be
                // re-read when the value is shorter than the limit checked further below.
                this.input.mark(MAX_REAL_BYTES_FOR_PRESERVED_ORIGINAL_ENCODING);
            }

            final byte nFirstByte = readByte();
            if (FlagTool.isSet(nFirstByte, (byte) 0x80 /* bit 8 */)) {
                // binary encoding
                final boolean blIsNegativeValue = FlagTool.isSet(nFirstByte, (byte) 0x40 /* bit 7 */);
                final int FF_MASK = 0x30; // bits 6-5: base
                int nBinaryBase;
                switch (nFirstByte & FF_MASK) {
                    case 0x00:  // binary
                        nBinaryBase = 2;
                        break;
                    case 0x10:  // octal
                        nBinaryBase = 8;
                        break;
                    case 0x20:  // hexadecimal
                        nBinaryBase = 16;
                        break;
                    case 0x30:  // reserved
                        throw new AsnBerException(this.position,
                                                  "ASN.1 " + poValue.getType() + " has unsupported binary base: 0x" + Integer.toHexString(nFirstByte));
                    default:
                        throw new AsnInternalException("internal error: missing case: 0x" + Integer.toHexString(nFirstByte & FF_MASK));
                }

                final int SSSS_MASK = 0xC; // bits 4-3: binary scaling factor
                int nFactor = (nFirstByte & SSSS_MASK) >> 2;

                final int EE_MASK = 0x03;
                int nExponentLengthInBytes;
                int nEncodedBytesCount = pnLength - 1 /* first byte */;
                switch (nFirstByte & EE_MASK) {
                    case 0x00:  // 1 byte
                        nExponentLengthInBytes = 1;
                        break;
                    case 0x01:  // 2 bytes
                        nExponentLengthInBytes = 2;
                        break;
                    case 0x02:  // 3 bytes
                        nExponentLengthInBytes = 3;
                        break;
                    case 0x03:  // long form, more bytes follow
                        // Long form: the exponent length byte itself is content, so it is taken
                        // off the count of bytes left for the mantissa.
                        nExponentLengthInBytes = readByte() & 0xFF;
                        nEncodedBytesCount--;
                        break;
                    default:
                        throw new AsnInternalException("internal error: missing case: 0x" + Integer.toHexString(nFirstByte & EE_MASK));
                }

                byte[] anExponentBytes = new byte[nExponentLengthInBytes];
                readFully(anExponentBytes);

                nEncodedBytesCount -= nExponentLengthInBytes;
                // At least one mantissa byte must remain after the exponent; a declared exponent
                // length that uses up the whole value is rejected here.
                if (nEncodedBytesCount <= 0) {
                    throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " corrupt binary format: no more data to read number");
                }

                byte[] anNumberBytes = new byte[nEncodedBytesCount];
                readFully(anNumberBytes);

                BigInteger nExponent = new BigInteger(anExponentBytes);
                // The mantissa bytes are unsigned; the sign comes from bit 7 of the first byte
                // only. The exponent bytes, by contrast, are read as two's complement.
                BigInteger nNumber = new BigInteger(1 /* positive */, anNumberBytes);

                final int nExponentLength = nExponent.bitLength();
                final int nNumerbLength = nNumber.bitLength();

                boolean blDone = false;
                if (nBinaryBase == 2 && nFactor == 0 && nNumber.signum() != 0) { // no optimization if factor is set, binary base is not two or number is zero
                    // The fast paths apply only to base 2 with scaling factor 0, and only when
                    // exponent and number fit the target type's exponent and mantissa widths;
                    // anything else falls back to BigDecimal below.
                    if (this.decodeToFloatIfPossible && nExponentLength <= 8 && nNumerbLength <= 23) {
                        // calculate exponent: bias 127 plus the 23 mantissa bits
                        int nExp = nExponent.intValue() + 127 + 23;

                        // calculate mantissa
                        float fMantissa = nNumber.floatValue() / (1 << 23);  // number * 2^-23
                        // Normalises the mantissa into [1, 2) so the implicit leading one can be
                        // dropped; each doubling is paid for by lowering the exponent. Example:
                        // number 3 with exponent 0 gives 3 / 2^23, which is doubled 22 times to
                        // 1.5 while the exponent drops from 150 to 128, i.e. 1.5 * 2^1 = 3.
                        while(fMantissa < 1.0f) {
                            fMantissa *= 2;
                            nExp--;
                        }

                        // The float bits are assembled as sign (bit 31), biased exponent masked to
                        // 8 bits, and the 23 fraction bits after dropping the implicit leading
                        // one; an exponent that falls outside 1..254 after normalisation is
                        // truncated by the mask rather than rejected.
                        int nNumberAsIntBits =
                            ((blIsNegativeValue ? (1 << (Float.SIZE - 1)) : 0) // bit 32: sign bit (0 = positive, 1 = negative)
                            | ((nExp << 23) & 0x7F800000) // bit 31..24: 8 bits exponent
                            | ((int) ((fMantissa - 1f) * (1 << 23)) & 0x7FFFFF) // bit 23..1: 23 bits mantissa
                            ); 

                        poValue.setValue(Float.valueOf(Float.intBitsToFloat(nNumberAsIntBits)));
                        blDone = true;
                    }
                    else if (nExponentLength <= 11 && nNumerbLength <= 52) {
                        // calculate exponent: bias 1023 plus the 52 mantissa bits
                        long nExp = nExponent.longValue() + 1023L + 52L;

                        // calculate mantissa
                        double fMantissa = nNumber.doubleValue() / (1L << 52);  // number * 2^-52
                        // Same normalisation as the float path, for double: the mantissa is
                        // brought into [1, 2) and the exponent reduced once per doubling.
                        while(fMantissa < 1.0) {
                            fMantissa *= 2;
                            nExp--;
                        }

                        // The double bits are assembled as sign (bit 63), 11-bit biased exponent
                        // and 52 fraction bits with the implicit leading one removed.
                        long nNumberAsLongBits =
                            ((blIsNegativeValue ? (1L << (Long.SIZE - 1)) : 0L) // bit 64: sign bit (0 = positive, 1 = negative)
                            | ((nExp << 52) & 0x7FF0000000000000L) // bit 63..53: 11 bits exponent
                            | ((long) ((fMantissa - 1.0) * (1L << 52)) & 0xFFFFFFFFFFFFFL) // bit 52..1: 52 bits mantissa
                            );

                        poValue.setValue(Double.valueOf(Double.longBitsToDouble(nNumberAsLongBits)));

                        blDone = true;
                    }
                }

                if (!blDone) {
                    // value = mantissa * 2^factor * base^exponent
                    BigInteger nMantissa = nNumber.shiftLeft(nFactor);
                    // Math.pow works in double precision, so very large or very small exponents
                    // give infinity or zero here and BigDecimal.valueOf then throws
                    // NumberFormatException on infinity.
                    BigDecimal nScale = BigDecimal.valueOf(Math.pow(nBinaryBase, nExponent.doubleValue()));

                    // The sign bit from the first byte is applied to the unsigned mantissa; the
                    // number bytes themselves are always read as positive.
                    poValue.setValue(new BigDecimal(blIsNegativeValue ? nMantissa.negate() : nMantissa).multiply(nScale));
                }
                // The binary flag is set whichever of the three result types was chosen.
                poValue.setBinary(true);

            }
            else if (FlagTool.isSet(nFirstByte, (byte) 0x40 /* bit 7 */)) {
                // special value
                if (pnLength > 1) {
                    throw new AsnBerException(this.position,
                                              "ASN.1 " + poValue.getType()
                                              + " special value has more content than the allowed 1 byte: 0x" + Integer.toHexString(pnLength));
                }

                // Only the single-byte values 0x40 and 0x41 are accepted as special values; any
                // other byte with bit 7 set and bit 8 clear is rejected.
                if (nFirstByte == 0x40 /* PLUS-INFINITY */) {
                    poValue.setValue(Double.valueOf(Double.POSITIVE_INFINITY));
                }
                else if (nFirstByte == 0x41 /* MINUS-INFINITY */) {
                    poValue.setValue(Double.valueOf(Double.NEGATIVE_INFINITY));
                }
                else {
                    throw new AsnBerException(this.position,
                                              "ASN.1 " + poValue.getType() + " has unsupported special value: 0x" + Integer.toHexString(nFirstByte));
                }
            }
            else if (nFirstByte == 0x01
                     || nFirstByte == 0x02
                     || nFirstByte == 0x03) {
                // decimal encoding (NR1, NR2 or NR3)

                // the value is kept as float or double when that matches the decimal exactly, otherwise as BigDecimal

                String cValue = readString(pnLength - 1 /* first byte */, "US-ASCII", poValue);
                Float nFloatNumber = null;
                BigDecimal nFloatNumberAsBigDecimal = null;
                if (this.decodeToFloatIfPossible) {
                    try {
                        nFloatNumber = Float.valueOf(Float.parseFloat(cValue));
                        nFloatNumberAsBigDecimal = new BigDecimal(nFloatNumber.floatValue());
                    }
                    catch (NumberFormatException e) {
                        // discard: cannot be interpreted as float
                    }
                }
                Double nDoubleNumber = null;
                BigDecimal nDoubleNumberAsBigDecimal = null;
                try {
                    nDoubleNumber = Double.valueOf(Double.parseDouble(cValue));
                    nDoubleNumberAsBigDecimal = new BigDecimal(nDoubleNumber.doubleValue());
                }
                catch (NumberFormatException e) {
                    // discard: cannot be interpreted as double
                }

                try {
                    final BigDecimal nValue = new BigDecimal(cValue);

                    // The value is kept as float or double only when that type holds the decimal
                    // exactly. BigDecimal.equals also compares scale, so "1.5" and "1.50" give
                    // different results here.
                    if (nFloatNumberAsBigDecimal != null && nValue.equals(nFloatNumberAsBigDecimal)) {
                        poValue.setValue(nFloatNumber);
                    }
                    else if (nDoubleNumberAsBigDecimal != null && nValue.equals(nDoubleNumberAsBigDecimal)) {
                        poValue.setValue(nDoubleNumber);
                    }
                    else {
                        poValue.setValue(nValue);
                    }

                    poValue.setBinary(false);
                }
                catch (NumberFormatException e) {
                    throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " value has invalid decimal encoding: '" + cValue + "': " + e);
                }
            }
            else {
                throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has unsupported decimal encoding: 0x" + Integer.toHexString(nFirstByte));
            }

            if (this.keepOriginalRealEncoding) {
                long nEncodedLength = this.position - nStartPos;
                if (nEncodedLength < MAX_REAL_BYTES_FOR_PRESERVED_ORIGINAL_ENCODING) {
                    // Rewinds to the mark and reads the same bytes a second time so they can be
                    // stored verbatim; the position is rewound with it so it stays consistent with
                    // the underlying stream.
                    this.input.reset();
                    this.position = nStartPos;

                    byte[] anOriginalBytes = new byte[(int) nEncodedLength];
                    readFully(anOriginalBytes);
                    poValue.setOriginalEncoding(anOriginalBytes);
                }
                else {
                    log.warn("encoded size of a REAL was larger than " + MAX_REAL_BYTES_FOR_PRESERVED_ORIGINAL_ENCODING
                             + " bytes: cannot preserve its original encoding.");
                }
            }
        }
    }

    private void readRelativeOID(final AsnRelativeOID poValue,
                                 final int pnLength)
        throws AsnException, IOException {
        if (pnLength < 1) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " must be at least of length 1 but is 0");
        }

        final long nBufPos = this.position + pnLength;

        poValue.clearAllComponents();

        // read all
        while (this.position < nBufPos) {
            final AsnIntegralNumberImpl component = new AsnIntegralNumberImpl();
            poValue.addComponent(readIntegralNumber(component, true));
        }

        if (this.position > nBufPos) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " sub identifier exceeded value length by " + (this.position - nBufPos)
                                      + " bytes");
        }
    }

    private void readTeletexString(final AsnTeletexString poValue,
                                   final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "ISO-8859-1", poValue));
    }

    private void readUniversalString(final AsnUniversalString poValue,
                                     final int pnLength)
        throws AsnException, IOException {
        // The charset name is passed as written; when the runtime does not know it, the failure
        // surfaces as an AsnBerException from readString.
        poValue.setValue(readString(pnLength, "UTF_32BE", poValue));
    }

    private void readUTCTime(final AsnUTCTime poValue,
                             final int pnLength)
        throws AsnException, IOException {
        final String cValue = readString(pnLength, "US-ASCII", poValue);

        final int nLength = cValue.length();
        final int nLastIndex = nLength - 1;

        // format: YYMMDDHHMM[SS](([+-][0-9]{4})?|Z)? (required a least precision of minutes)

        final String TIME_PATTERN_WITHOUT_TZ = "yyMMddHHmm"; // least precision, no timezone
        final int TIME_PATTERN_WITHOUT_TZ_LENGTH = TIME_PATTERN_WITHOUT_TZ.length();

        if (nLength < TIME_PATTERN_WITHOUT_TZ_LENGTH) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (too short)");
        }

        int nZIndex = cValue.indexOf('Z');
        int nPlusIndex = cValue.indexOf('+');
        int nMinusIndex = cValue.indexOf('-');

        if (nPlusIndex > 0 && nMinusIndex > 0) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (found plus AND minus)");
        }
        if (nZIndex > 0 && nZIndex != nLastIndex) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' ('Z' is not at end)");
        }

        final boolean blContainsTimeZoneDifference = nPlusIndex > 0 || nMinusIndex > 0;
        final int nTimeZoneDifferenceStartIndex = blContainsTimeZoneDifference ? Math.max(nPlusIndex, nMinusIndex) : -1;
        final int nTimeZoneDifferenceLength =
            blContainsTimeZoneDifference ? nLength - nTimeZoneDifferenceStartIndex - 1 : 0;
        final int TIMEZONE_DIFF_FORMAT_WITHOUT_PADDING_LEN = "HHMM".length();
        // UTCTime accepts only a four-digit zone offset, unlike GeneralizedTime.
        if (blContainsTimeZoneDifference
            && nTimeZoneDifferenceLength != TIMEZONE_DIFF_FORMAT_WITHOUT_PADDING_LEN) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "' (time zone difference length != "
                                          + TIMEZONE_DIFF_FORMAT_WITHOUT_PADDING_LEN + ")");
        }

        final boolean blContainsZulu = nZIndex == nLastIndex;
        if (blContainsZulu && blContainsTimeZoneDifference) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType()
                                          + " has invalid format: '" + cValue + "' (found 'Z' AND time zone difference)");
        }

        final String SS_TOKEN = "ss";
        // In UTCTime, seconds are detected only by where the zone starts, index 12; without a
        // zone, any characters after minutes cause a parse exception.
        final boolean blContainsSeconds = (blContainsZulu && nZIndex == TIME_PATTERN_WITHOUT_TZ_LENGTH + SS_TOKEN.length() /* 2 */)
                                          || (blContainsTimeZoneDifference && nTimeZoneDifferenceStartIndex == TIME_PATTERN_WITHOUT_TZ_LENGTH + SS_TOKEN.length()/* 2 */);

        // we have to modify the string/pattern, because SimpleDateFormat cannot parse 'Z' as time zone
        StringBuilder sbValue = new StringBuilder(cValue);
        StringBuilder sbPattern = new StringBuilder(TIME_PATTERN_WITHOUT_TZ);
        if (blContainsSeconds) {
            sbPattern.append(SS_TOKEN);
        }
        if (blContainsTimeZoneDifference || blContainsZulu) {
            final String ZZZZ_TOKEN = "Z";

            sbPattern.append(ZZZZ_TOKEN);
            if (blContainsZulu) {
                // replace the Z with +0000
                final int nLastCharIndex = sbValue.length();
                sbValue.replace(nLastCharIndex - 1, nLastCharIndex, "+0000");
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat(sbPattern.toString());
        try {
            poValue.setValue(sdf.parse(sbValue.toString()));
        }
        catch (ParseException e) {
            throw new AsnBerException(this.position, "ASN.1 " + poValue.getType() + " has invalid format: '" + cValue + "': " + e.getMessage());
        }
    }

    private void readUTF8String(final AsnUTF8String poValue,
                                final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "UTF-8", poValue));
    }

    private void readVideotexString(final AsnVideotexString poValue,
                                    final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "ISO-8859-1", poValue));
    }

    private void readVisibleString(final AsnVisibleString poValue,
                                   final int pnLength)
        throws AsnException, IOException {
        poValue.setValue(readString(pnLength, "ISO-8859-1", poValue));
    }

    /**
     * Reads and assigns the next unknown extension value from this stream.
     * 
     * @param poValue the value to read to
     * @param pnLength the value's length.
     */
    private void readUnknownExtension(final AsnUnknownExtension poValue,
                                      final int pnLength)
        throws AsnException, IOException {
        poValue.setContent(readContent(0, pnLength, poValue.getTag().isConstructed(), 4 /* OCTET STRING */));
    }

    private void checkNoContent(final AsnValueBase poValue,
                                final int pnLength)
        throws AsnBerException {
        if (pnLength > 0) {
            throw new AsnBerException(this.position,
                                      "ASN.1 " + poValue.getType()
                                      + " cannot have content (length: 0x" + Integer.toHexString(pnLength) + " bytes)");
        }
    }

    /**
     * Reads some bytes from this BER stream and writes them to the specified buffer.
     * <p>Note: This method always blocks until the buffer is fully filled. Use it with care.
     *
     * @param panBuffer the buffer to store the read bytes, may not be <code>null</code>
     * @throws AsnBerException when the stream does not contain enough bytes left to fill the buffer
     * @throws IOException when this method is called on an already closed stream or an IO error occurred.
     * @see #readTagValue(byte[], int, int)
     */
    public final void readTagValue(final byte[] panBuffer)
        throws AsnBerException, IOException {
        readFully(panBuffer, 0, panBuffer.length);
    }

    /**
     * Reads some bytes from this BER stream and writes them to the specified buffer.
     * <p>Note: This method always blocks until all requested bytes were read. Use it with care.
     *
     * @param panBuffer the buffer to store the read bytes, may not be <code>null</code>
     * @param pnOffset the offset within the given buffer to start writing to. Must be within the range of the buffer.
     * @param pnLength the number of bytes to read. Must be greater equal then zero, and less or equal to the
     *                 length of the given buffer (plus offset!).
     * @throws AsnBerException when the stream does not contain enough bytes left to fill the buffer
     * @throws IOException when this method is called on an already closed stream or an IO error occurs.
     * @see #readTagValue(byte[])
     */
    public final void readTagValue(final byte[] panBuffer,
                                   final int pnOffset,
                                   final int pnLength)
        throws AsnBerException, IOException {
        if (pnLength < 0) {
            throw new IllegalArgumentException("pnLength must be >= 0 but is " + pnLength);
        }

        readFully(panBuffer, pnOffset, pnLength);
    }

    /**
     * Reads the next byte from this BER stream.
     * 
     * @return the next byte
     * @throws AsnBerException when the end of the stream was reached
     */
    private byte readByte()
        throws AsnBerException, IOException{
        byte[] anBuffer = new byte[1];
        readFully(anBuffer, 0, anBuffer.length);

        return anBuffer[0];
    }

    /**
     * Reads bytes from this BER stream until the specified buffer is completely filled.
     * 
     * @param panBuffer the buffer to store the next bytes in the stream
     */
    private void readFully(byte[] panBuffer)
        throws AsnBerException, IOException {
        readFully(panBuffer, 0, panBuffer.length);
    }

    /**
     * Reads some bytes from this BER stream and writes them to the specified buffer.
     */
    private void readFully(final byte[] panBuffer,
                           final int pnOffset,
                           final int pnLength)
        throws AsnBerException, IOException {
        if (this.input == null) {
            throw new EOFException("input is already closed");
        }

        int nBytesRead = 0;
        // read may return fewer bytes than asked, so this loops until the range is filled; the
        // position advances with every chunk.
        while (nBytesRead < pnLength) {
            int n = this.input.read(panBuffer, pnOffset + nBytesRead, pnLength - nBytesRead);

            if (n == -1) {
                throw new AsnBerException(this.position,
                                          "inconsistent length: attempted to read " + pnLength
                                          + " bytes, but reached end of stream after " + nBytesRead + " bytes");
            }
            nBytesRead += n;

            this.position += n;
        }
    }

    /**
     * Skips a certain amount of bytes from this BER stream.
     * 
     * @param pnBytesToSkip the bytes to skip
     */
    public void skipData(long pnBytesToSkip)
        throws AsnBerException, IOException {
        // the bytes are read instead of skipped so that the position stays exact

        int nTransferBufferSize = 8 * 1024;
        byte[] anTransferBuffer = new byte[nTransferBufferSize];

        long nSkippedBytesTotal = 0;
        // Skipping is done in chunks of at most 8 KB; the last chunk takes the remainder, so
        // exactly the requested number of bytes is consumed.
        while (nSkippedBytesTotal < pnBytesToSkip) {
            if (pnBytesToSkip - nSkippedBytesTotal > anTransferBuffer.length) {
                // read a full buffer
                readFully(anTransferBuffer, 0, nTransferBufferSize);
                nSkippedBytesTotal += nTransferBufferSize;
            }
            else {
                int nRemainingBytes = (int) (pnBytesToSkip - nSkippedBytesTotal);
                readFully(anTransferBuffer, 0, nRemainingBytes);
                nSkippedBytesTotal += nRemainingBytes;
            }
        }
    }

    // ======================================================================
    // Position Information
    // ======================================================================

    /**
     * Gets the current reading position of this input stream as byte offset starting from zero.
     */
    public final long getCurrentPosition() {
        return this.position;
    }

    // ======================================================================
    // Input Stream Operations
    // ======================================================================

    public final boolean isClosed() {
        return this.input == null;
    }

    /**
     * Closes this BER stream and all its associated resources. This stream cannot be used anymore.
     * 
     * @exception IOException if any operation on the related input stream failed.
     */
    public final void close()
        throws IOException {
        if (this.input != null) {
            try {
                this.input.close();
            }
            finally {
                // The reference is cleared even when close throws, so the stream always counts as
                // closed afterwards.
                this.input = null;
            }
        }
    }
}
