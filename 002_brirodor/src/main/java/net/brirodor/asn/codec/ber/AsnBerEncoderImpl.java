/*
 * Encodes ASN.1 value trees into BER bytes, collected as a list of byte-array chunks rather than
 * one buffer. Every encode method appends chunks to the caller's List<byte[]> and returns how many
 * bytes it added, so the caller gets the encoding by joining the list in order. Lengths are known
 * only after the content exists, so methods note the list size first, append the content, and then
 * insert the tag-and-length chunk at that index. Simple values go to a per-type converter chosen
 * by the universal tag number of their root type, and most converters end in encodeValueContent.
 * That method writes the content in one piece, or splits it into segments of segmentSize when the
 * value's tag is constructed.
 */
package net.brirodor.asn.codec.ber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnIntegralNumberImpl;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnTagClass;
import net.brirodor.asn.AsnTags;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.codec.AsnEncoderBase;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.asn.value.AsnBMPString;
import net.brirodor.asn.value.AsnBitString;
import net.brirodor.asn.value.AsnBoolean;
import net.brirodor.asn.value.AsnContainerValueBase;
import net.brirodor.asn.value.AsnEnumerated;
import net.brirodor.asn.value.AsnGeneralString;
import net.brirodor.asn.value.AsnGeneralizedTime;
import net.brirodor.asn.value.AsnGraphicString;
import net.brirodor.asn.value.AsnIA5String;
import net.brirodor.asn.value.AsnInteger;
import net.brirodor.asn.value.AsnIntegralNumberValueBase;
import net.brirodor.asn.value.AsnNull;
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
import net.brirodor.util.ArrayTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReadOnlyList;

/**
 * The only per-instance state is segmentSize; the two date formatters are static, so all instances
 * and threads share them.
 */
public final class AsnBerEncoderImpl extends AsnEncoderBase
{

    /**
     * Default for segmentSize, in octets: the largest chunk of content a single segment may hold
     * when a primitive value is written in constructed form.
     */
    public static final int CONSTRUCTED_PRIMITIVE_VALUE_SEGMENT_SIZE_CER = 1000;

    private static final Logger LOG = Logger.getLogger(AsnBerEncoderImpl.class);

    /**
     * Two-digit year and no fraction; the trailing seconds may later be dropped by encodeTime.
     */
    private static final String UTC_TIME_PATTERN = "yyMMddHHmmss";
    /**
     * SimpleDateFormat keeps mutable state while formatting, so every use goes through formatDate,
     * which locks on this instance.
     */
    private static final SimpleDateFormat utcTimeFormat = new SimpleDateFormat(UTC_TIME_PATTERN);

    /**
     * Millisecond fraction; encodeTime trims trailing zeros of the fraction and may drop it
     * entirely.
     */
    private static final String GENERALIZED_TIME_PATTERN = "yyyyMMddHHmmss.SSS";
    private static final SimpleDateFormat generalizedTimeFormat = new SimpleDateFormat(GENERALIZED_TIME_PATTERN);


    /**
     * Read only by the constructed branch of encodeValueContent. For BIT STRING segments the count
     * includes each segment's leading unused-bits octet, so each segment carries at most
     * segmentSize bytes of content.
     */
    private int segmentSize = CONSTRUCTED_PRIMITIVE_VALUE_SEGMENT_SIZE_CER;


    /**
     * Both formatters print GMT because encodeTime always appends 'Z' to the formatted text.
     */
    static
    {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        utcTimeFormat.setTimeZone(gmt);
        generalizedTimeFormat.setTimeZone(gmt);
    }

    public final int getConstructedPrimitiveValueSegmentSize()
    {
        return segmentSize;
    }

    /**
     * Zero or negative sizes are rejected so the segmenting loop always moves forward. A size of 1
     * still works for BIT STRING, because that path copies at least one data octet per segment,
     * giving two-byte segment contents.
     */
    public final void setConstructedPrimitiveValueSegmentSize(int pnConstructedPrimitiveValueSegmentSize)
    {
        if (pnConstructedPrimitiveValueSegmentSize <= 0)
        {
            throw new IllegalArgumentException(
                "pnConstructedPrimitiveValueSegmentSize must be > 0 but is " +
                pnConstructedPrimitiveValueSegmentSize);
        }

        segmentSize = pnConstructedPrimitiveValueSegmentSize;
    }



    /**
     * Appends the children's chunks first and then inserts one header in front of them, so the
     * header's length covers the encoded size of all children, including their own tags and
     * lengths. An empty container gives just a tag with length 0.
     */
    @Override
    protected final int encodeContainerValue(AsnContainerValueBase pValue, List<byte[]> pTargetList)
        throws AsnException
    {
        // Position where the header is inserted once the children's total size is known.
        int segmentCountBefore = pTargetList.size();

        int valueContentSize = 0;
        // Each child is encoded recursively and appended in item order; the returned counts add up
        // to the content length.
        for (AsnValue el : pValue.getItems())
        {
            valueContentSize += encodeInto(el, pTargetList);
        }

        // This check runs after the children have been encoded, so when it throws, pTargetList
        // already holds their chunks.
        if (pValue.getType().getRootType() == AsnTypes.CHOICE && pValue.getItems().size() > 1)
        {
            throw new AsnInternalException("CHOICE value contains more than one child");
        }

        byte[] encodedTagAndLength = encodeTagAndLength(pValue.getTag(), valueContentSize);

        // Inserting at the recorded index, not appending, puts the header before the first child's
        // bytes and leaves chunks added earlier by the caller untouched.
        pTargetList.add(segmentCountBefore , encodedTagAndLength);

        return valueContentSize + encodedTagAndLength.length;
    }


    /**
     * The root type's universal tag picks the content encoder, but the tag written out comes from
     * pValue.getTag(), which each encoder reads itself. So a tagged type derived from, say,
     * INTEGER gets integer content under its own tag.
     */
    @Override
    protected final int encodeSimpleValue(AsnSimpleValueBase pValue, List<byte[]> pTargetList)
        throws AsnException
    {
        AsnTag vt = pValue.getType().getRootType().getTag();

        // Any root type outside the UNIVERSAL class is taken to be an unknown extension whose raw
        // bytes are written as they are; another value type here makes the cast fail.
        if (vt.getTagClass() != AsnTagClass.UNIVERSAL)
        {
            return encodeUnknownExtension((AsnUnknownExtension) pValue, pTargetList);
        }

        // dispatch on the universal tag number of the root type
        switch (vt.getTagNumber().getValueAsInt())
        {
            // Tag number 0 writes a tag and a zero length with no content chunk, and returns only
            // the header's size.
            case 0:
                byte[] tl = encodeTagAndLength(pValue.getTag(), 0);
                pTargetList.add(tl);
                return tl.length;

            case 1:
                return encodeBoolean((AsnBoolean) pValue, pTargetList);

            case 2:
                return encodeIntegralNumber((AsnInteger) pValue, pTargetList);

            case 3:
                return encodeBitString((AsnBitString) pValue, pTargetList);

            case 4:
                return encodeOctetString((AsnOctetString) pValue, pTargetList);

            case 5:
                return encodeNull((AsnNull) pValue, pTargetList);

            case 9:
                return encodeReal((AsnReal) pValue, pTargetList);

            case 6:
                return encodeObjectIdentifier((AsnObjectIdentifier) pValue, pTargetList);

            case 13:
                return encodeRelativeOID((AsnRelativeOID) pValue, pTargetList);

            // ENUMERATED shares the two's-complement integer content of INTEGER.
            case 10:
                return encodeIntegralNumber((AsnEnumerated) pValue, pTargetList);

            case 12:
                return encodeUTF8String((AsnUTF8String) pValue, pTargetList);

            case 18:
                return encodeNumericString((AsnNumericString) pValue, pTargetList);

            case 19:
                return encodePrintableString((AsnPrintableString) pValue, pTargetList);

            case 20:
                return encodeTeletexString((AsnTeletexString) pValue, pTargetList);

            case 21:
                return encodeVideotexString((AsnVideotexString) pValue, pTargetList);

            case 22:
                return encodeIA5String((AsnIA5String) pValue, pTargetList);

            case 23:
                return encodeUTCTime((AsnUTCTime) pValue, pTargetList);

            case 24:
                return encodeGeneralizedTime((AsnGeneralizedTime) pValue, pTargetList);

            case 25:
                return encodeGraphicString((AsnGraphicString) pValue, pTargetList);

            case 26:
                return encodeVisibleString((AsnVisibleString) pValue, pTargetList);

            case 27:
                return encodeGeneralString((AsnGeneralString) pValue, pTargetList);

            case 28:
                return encodeUniversalString((AsnUniversalString) pValue, pTargetList);

            case 30:
                return encodeBMPString((AsnBMPString) pValue, pTargetList);

            case 7:
                return encodeObjectDescriptor((AsnObjectDescriptor) pValue, pTargetList);

            // Universal tags not listed here (for example 8, 11, 14 to 17 and 29) are rejected
            // rather than written as raw bytes.
            default:
                throw new AsnInternalException("no support for primitive tag '" + vt + "'");
        }
    }

    /**
     * Builds the identifier octets followed by the length octets into one array. Example:
     * context-specific constructed tag 3 with 5 content bytes gives 0x80 | 0x20 | 3 = 0xA3, then
     * 0x05. Context-specific primitive tag 200 with 5 bytes gives 0x9F, 0x81 0x48, 0x05.
     */
    private byte[] encodeTagAndLength(AsnTag pTag, int pnContentSize)
        throws AsnException
    {
        // Class goes into the top two bits of the first identifier octet: 00, 01, 10 or 11.
        int topTag;
        switch (pTag.getTagClass())
        {
            case UNIVERSAL:
                topTag = 0;
                break;

            case APPLICATION:
                topTag = 64;
                break;

            case CONTEXT_SPECIFIC:
                topTag = 128;
                break;

            case PRIVATE:
                topTag = 192;
                break;

            default:
                throw new AsnInternalException("unsupported case: " + pTag.getTagClass());
        }

        // Bit 6 (0x20) marks the constructed form; encodeValueContent relies on the tag's own flag
        // to decide how to split content.
        int constructedBit = pTag.isConstructed() ? 32 : 0;

        AsnIntegralNumber identifier = pTag.getTagNumber();

        boolean identifierAnInt = identifier.isValueAnInt();
        int identifierAsInteger = identifierAnInt ? identifier.getValueAsInt() : 0;
        // Only tag numbers 0 to 30 fit in the low five bits. Number 31 itself already needs the
        // long form, so it comes out as 0x1F followed by 0x1F. Numbers that don't fit in an int
        // also take the long form.
        boolean smallIdentifier = identifierAnInt && identifierAsInteger < 31;

        // tag numbers of 31 and above use the 0x1f marker followed by base-128 octets
        byte fni = (byte) (topTag | constructedBit | (smallIdentifier ? identifierAsInteger & 0x1f : 0x1f));

        // Null in the short-form case; every later use of this array is guarded by
        // smallIdentifier.
        byte[] restTagIdentifierBytes = smallIdentifier ? null : encodeBase128(identifier);

        // The length is computed separately and copied in after any long-form tag octets, so the
        // array size is 1 + tag octets + length octets.
        byte[] encodedContentSize = encodeLength(pnContentSize);

        byte[] result = new byte[1 +
                                 (smallIdentifier ? 0 : restTagIdentifierBytes.length) +
                                 encodedContentSize.length];
        result[0] = fni;

        if (!smallIdentifier)
        {
            System.arraycopy(restTagIdentifierBytes, 0, result, 1, restTagIdentifierBytes.length);
        }

        System.arraycopy(encodedContentSize,
            0,
            result,
            1 + (smallIdentifier ? 0 : restTagIdentifierBytes.length),
            encodedContentSize.length);

        return result;
    }

    // base-128 encoding, most significant group first, continuation bit set on all but the last octet
    private byte[] encodeBase128(AsnIntegralNumber pInt)
        throws AsnException
    {

        // Int values pick an output size from fixed thresholds 2^7-1, 2^14-1, 2^21-1 and 2^28-1.
        // Example: 300 exceeds 127, so it gives (300 >> 7) | 0x80 = 0x82 and 300 & 0x7f = 0x2C.
        if (pInt.isValueAnInt())
        {
            int en = pInt.getValueAsInt();

            if (en <= +127)
            {
                return new byte[] {(byte) (en & 0x7f)};
            }
            else if (en <= +16383)
            {
                byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                byte zero  = (byte) (en & 0x7f);
                return new byte[] {one, zero};
            }
            else if (en <= +2097151)
            {
                byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                byte zero  = (byte) (en & 0x7f);
                return new byte[] {two, one, zero};
            }
            else if (en <= +268435455)
            {
                byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                byte zero  = (byte) (en & 0x7f);
                return new byte[] {three, two, one, zero};
            }
            else
            {
                // Ints above 2^28-1 need five seven-bit groups; the top group holds the remaining
                // high bits.
                byte four  = (byte) ((en >> 28) & 0x7f | 0x80);
                byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                byte zero  = (byte) (en & 0x7f);
                return new byte[] {four, three, two, one, zero};
            }
        }
        else
        {
            // Values that are not ints come as either a Long or a BigInteger; anything else fails
            // the cast below.
            Number valueLarge = pInt.getValueLarge();

            if (valueLarge instanceof Long)
            {
                long en = valueLarge.longValue();
                // Thresholds 2^35-1, 2^42-1, 2^49-1 and 2^56-1 choose five to eight octets, each
                // carrying seven bits.
                if (en <= +34359738367L)
                {
                    byte four  = (byte) ((en >> 28) & 0x7f | 0x80);
                    byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                    byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                    byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                    byte zero  = (byte) (en & 0x7f);
                    return new byte[] {four, three, two, one, zero};
                }
                else if (en <= +4398046511103L)
                {
                    byte five  = (byte) ((en >> 35) & 0x7f | 0x80);
                    byte four  = (byte) ((en >> 28) & 0x7f | 0x80);
                    byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                    byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                    byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                    byte zero  = (byte) (en & 0x7f);
                    return new byte[] {five, four, three, two, one, zero};
                }
                else if (en <= +562949953421311L)
                {
                    byte six  = (byte) ((en >> 42) & 0x7f | 0x80);
                    byte five  = (byte) ((en >> 35) & 0x7f | 0x80);
                    byte four  = (byte) ((en >> 28) & 0x7f | 0x80);
                    byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                    byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                    byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                    byte zero  = (byte) (en & 0x7f);
                    return new byte[] {six, five, four, three, two, one, zero};
                }
                else if (en <= +72057594037927935L)
                {
                    byte seven  = (byte) ((en >> 49) & 0x7f | 0x80);
                    byte six  = (byte) ((en >> 42) & 0x7f | 0x80);
                    byte five  = (byte) ((en >> 35) & 0x7f | 0x80);
                    byte four  = (byte) ((en >> 28) & 0x7f | 0x80);
                    byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                    byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                    byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                    byte zero  = (byte) (en & 0x7f);
                    return new byte[] {seven, six, five, four, three, two, one, zero};
                }
                else
                {
                    // Anything above 2^56-1 up to the largest long needs nine seven-bit groups.
                    byte eight  = (byte) ((en >> 56) & 0x7f | 0x80);
                    byte seven  = (byte) ((en >> 49) & 0x7f | 0x80);
                    byte six  = (byte) ((en >> 42) & 0x7f | 0x80);
                    byte five  = (byte) ((en >> 35) & 0x7f | 0x80);
                    byte four  = (byte) ((en >> 28) & 0x7f | 0x80);
                    byte three  = (byte) ((en >> 21) & 0x7f | 0x80);
                    byte two  = (byte) ((en >> 14) & 0x7f | 0x80);
                    byte one  = (byte) ((en >> 7) & 0x7f | 0x80);
                    byte zero  = (byte) (en & 0x7f);
                    return new byte[] {eight, seven, six, five, four, three, two, one, zero};
                }
            }
            else
            {
                BigInteger en = (BigInteger) valueLarge;

                // Mask for the lowest seven bits; a value from 0 to 127 gives a one-byte
                // toByteArray result, so each step writes exactly one octet.
                BigInteger control = new BigInteger(new byte[] {0x7f});
                ByteArrayOutputStream baOut = new ByteArrayOutputStream();
                boolean firstByte = true;
                try
                {
                    byte[] bytes;
                    // collected least significant group first, reversed afterwards
                    do
                    {
                        // A zero value still runs the loop body once and gives a single 0x00
                        // octet.
                        bytes = en.and(control).toByteArray();

                        if (firstByte)
                        {
                            firstByte = false;
                        }
                        else
                        {
                            // Every group after the first one collected is more significant, so it
                            // gets the continuation bit. After reversal that leaves the bit clear
                            // only on the final octet.
                            bytes[0] = (byte) (bytes[0] | 0x80);
                        }

                        baOut.write(bytes);

                        // Shifting seven bits per step until nothing is left makes the octet count
                        // equal the number of seven-bit groups needed.
                        en = en.shiftRight(7);
                    }
                    while (!BigInteger.ZERO.equals(en));
                }
                catch (IOException e)
                {
                    throw new AsnInternalException("cannot encode BigNumber as integral number", e);
                }

                byte[] bytes = baOut.toByteArray();
                // Groups were written least significant first, so reversing puts the most
                // significant group first, as in the int and long branches.
                ArrayTool.reverseElementOrderInPlace(bytes);
                return bytes;
            }
        }
    }


    // short form up to 127, otherwise long form with the count of length octets in the first byte
    private byte[] encodeLength(int pnSize)
    {
        // Lengths up to 127 take one octet; longer ones take 0x80 plus the count of following
        // big-endian octets. Example: 200 gives 0x81 0xC8, and 1000 gives 0x82 0x03 0xE8.
        if (pnSize <= 127)
        {
            return new byte[] {(byte) (pnSize & 0x7f)};
        }

        if (pnSize <= 255)
        {
            return new byte[] {(byte) 0x81, (byte) (pnSize & 0xff)};
        }

        if (pnSize <= 65535)
        {
            return new byte[] {(byte) 0x82, (byte) ((pnSize >> 8) & 0xff), (byte) (pnSize & 0xff)};
        }

        if (pnSize <= 16777215)
        {
            return new byte[] {(byte) 0x83, (byte) ((pnSize >> 16) & 0xff), (byte) ((pnSize >> 8) & 0xff),
                (byte) (pnSize & 0xff)};
        }

        // Four length octets cover every remaining positive int.
        return new byte[] {(byte) 0x84, (byte) ((pnSize >> 24) & 0xff), (byte) ((pnSize >> 16) & 0xff),
            (byte) ((pnSize >> 8) & 0xff), (byte) (pnSize & 0xff)};
    }


    /**
     * Writes a value's content bytes under the value's own tag and returns the bytes added. Null
     * content writes a header with length 0 and no content chunk. A constructed tag instead splits
     * the content into inner segments, each with its own header, inside one outer header.
     */
    private int encodeValueContent(AsnValue pValue, byte[] pContent, List<byte[]> pTarget)
        throws AsnException
    {
        AsnTag canonicalTag = pValue.getTag();
        if (canonicalTag.isConstructed())
        {

            AsnType theType = pValue.getType();
            AsnType theRootType = theType.getRootType();
            AsnTag rootTag = theRootType.getTag();

            // Splitting is allowed only when the root type is a simple type with a primitive tag;
            // complex types are rejected before anything is appended.
            if (theRootType.isComplex() || !rootTag.isPrimitive())
            {
                throw new AsnInternalException(
                    "the content for ASN.1 type " + theType + (theType == theRootType ?
                                                               "" :
                                                               " (derived from " + theRootType + ')') +
                    " cannot be encoded in constructed form");
            }

            // segments of a constructed BIT STRING are BIT STRINGs, all others OCTET STRINGs
            boolean bitString = rootTag.getTagNumber().getValueAsInt() == 3;
            // Inner segments always carry the universal BIT STRING or OCTET STRING tag, never the
            // value's own tag, so string and time types are split into OCTET STRING pieces.
            AsnTag typeTag = bitString ?
                AsnTags.BIT_STRING : AsnTags.OCTET_STRING;
            // Each BIT STRING segment starts with its own unused-bits octet: the content's first
            // octet for the last segment and zero for all others.
            int lead = bitString ? 1 : 0;

            // List index where the outer header is inserted once all segments are known.
            int nof = pTarget.size();
            int size = pContent == null ? 0 : pContent.length;

            // For a BIT STRING, content byte 0 is the unused-bits count and is never copied as
            // data, so data copying starts at offset 1.
            int off = size > 0 ? lead : 0;
            // Data bytes per segment; a BIT STRING leaves room for its unused-bits octet so each
            // segment's content stays within segmentSize.
            int toCopy = bitString ? Math.max(1, segmentSize - 1) : segmentSize;
            int sizeCopy = size - off;
            // Starts at the content size without a leading unused-bits octet; each segment's tag
            // and length bytes are added, so with segment size 1000, 2500 octets give three
            // segments and 2500 + 3 + 3 + 2 = 2508 bytes.
            int sizeToEncode = sizeCopy;
            // An empty BIT STRING still gets one segment, holding only its unused-bits octet.
            boolean segmentDue = off > 0;
            // Worked example for a BIT STRING with segment size 100 and 151 content bytes (1
            // unused-bits byte plus 150 data): the first segment holds 0 plus 99 bytes, the second
            // holds the real unused-bits count plus 51 bytes. Each has a 2-byte header, for 100 +
            // 2 + 52 + 2 = 156 inner bytes.
            while (sizeCopy > 0 || segmentDue)
            {
                segmentDue = false;
                // Only the last segment can be shorter; once toCopy shrinks, the loop ends because
                // sizeCopy reaches zero in the same pass.
                if (sizeCopy < toCopy)
                {
                    toCopy = sizeCopy;
                }

                byte[] nuBuffer = new byte[toCopy + lead];
                if (bitString)
                {
                    // Only the final segment, where everything left fits, carries the real
                    // unused-bits count; earlier segments must contain whole octets, so they carry
                    // 0.
                    nuBuffer[0] = sizeCopy == toCopy ? pContent[0] : 0;
                }
                System.arraycopy(pContent, off, nuBuffer, lead, toCopy);
                off += toCopy;
                sizeCopy -= toCopy;

                // Each segment's header is sized to its own buffer, which includes the unused-bits
                // octet for bit strings.
                byte[] tl = encodeTagAndLength(typeTag, nuBuffer.length);
                pTarget.add(tl);
                pTarget.add(nuBuffer);
                // The lead octet is added because sizeToEncode started from the data size without
                // it. For an OCTET STRING with segment size 100 and 250 bytes, this gives 250 + 2
                // + 2 + 2 = 256.
                sizeToEncode += tl.length + lead;
            }

            if (LOG.isDebugEnabled())
            {
                LOG.debug(
                    "constructed encoding of primitive type added " + (sizeToEncode - size) + " bytes");
            }

            // The outer header uses the value's constructed tag. Continuing the example, 256 needs
            // 0x82 0x01 0x00, so the method returns 256 + 4 = 260.
            byte[] tl = encodeTagAndLength(canonicalTag, sizeToEncode);
            pTarget.add(nof, tl);

            return sizeToEncode + tl.length;
        }
        else
        {
            // Primitive form: one header and, if there is content, one chunk holding the caller's
            // array itself, so later changes to that array would change the output.
            int size = pContent == null ? 0 : pContent.length;
            byte[] encodedTagAndLength = encodeTagAndLength(canonicalTag, size);
            pTarget.add(encodedTagAndLength);
            if (pContent != null)
            {
                pTarget.add(pContent);
            }
            return encodedTagAndLength.length + size;
        }
    }


    /**
     * Null and empty strings both give null, which encodeValueContent writes as length 0 with no
     * content chunk. A null charset name means the platform default charset.
     */
    private byte[] encodeString(String pString, String pEncoding, AsnValueBase pValue)
        throws AsnException
    {
        try
        {
            return pString == null || pString.length() == 0 ?
                null
                :
                pEncoding != null ? pString.getBytes(pEncoding) : pString.getBytes();
        }
        catch (UnsupportedEncodingException e)
        {
            throw new AsnInternalException("ASN.1 " + pValue.getType() +
                " requires an unsupported string encoding: '" + pEncoding +
                "'. (note that UTF-32 is only supported since Sun JRE 1.6)", e);
        }
    }


    /**
     * Prefixes the unused-bits count to the bit bytes. Example: 2 bytes holding 13 bits give 2 * 8
     * - 13 = 3 as the first octet, then the 2 bytes.
     */
    private int encodeBitString(AsnBitString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] bits = pVal.getBits();
        int len = bits == null ? 0 : bits.length;
        int numberOfFillBits = len * 8 - pVal.getBitCount();
        byte[] toWrite = new byte[len + 1];
        toWrite[0] = (byte) numberOfFillBits;
        // Null bits leave only the unused-bits octet.
        if (bits != null)
        {
            System.arraycopy(bits, 0, toWrite, 1, len);
        }
        return encodeValueContent(pVal, toWrite, pc);
    }


    /**
     * The UnicodeBigUnmarked charset writes two big-endian octets per UTF-16 unit with no
     * byte-order mark.
     */
    private int encodeBMPString(AsnBMPString pVal, List<byte[]> pc)
        throws AsnException
    {
        String value = pVal.getValue();
        byte[] buf = encodeString(value, "UnicodeBigUnmarked", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * TRUE is written as 0xFF (-1) and FALSE as 0x00, always in one content octet.
     */
    private int encodeBoolean(AsnBoolean pVal, List<byte[]> pc)
        throws AsnException
    {
        byte buf = pVal.getValue().booleanValue() ? (byte) -1 : (byte) 0;
        return encodeValueContent(pVal, new byte[] {buf}, pc);
    }


    /**
     * Generalized time uses the four-digit-year pattern with a trimmed fraction, written as ASCII.
     */
    private int encodeGeneralizedTime(AsnGeneralizedTime pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeTime(pVal.getValue(), true, "US-ASCII", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as ISO-8859-1 bytes, one per character.
     */
    private int encodeGeneralString(AsnGeneralString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "ISO-8859-1", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Same ISO-8859-1 byte mapping as GeneralString.
     */
    private int encodeGraphicString(AsnGraphicString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "ISO-8859-1", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as US-ASCII bytes, one per character.
     */
    private int encodeIA5String(AsnIA5String pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "US-ASCII", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Chooses a narrowing chain by the boxed Number type to get the shortest big-endian
     * two's-complement form. BigInteger.toByteArray already returns the minimal two's-complement
     * bytes.
     */
    private int encodeIntegralNumber(AsnIntegralNumberValueBase pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf;
        Number value = pVal.getValue();

        if (value instanceof Byte)
        {
            buf = encodeByte(value);
        }
        else if (value instanceof Short)
        {
            buf = encodeShort(value);
        }
        else if (value instanceof Integer)
        {
            buf = encodeInt(value);
        }
        else if (value instanceof Long)
        {
            buf = encodeLong(value);
        }
        else if (value instanceof BigInteger)
        {
            buf = ((BigInteger) value).toByteArray();
        }
        else
        {
            throw new AsnInternalException("unsupported number value: " + value.getClass().getName());
        }

        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * One octet, taken from the value's low eight bits.
     */
    private byte[] encodeByte(Number pNumber)
    {
        return new byte[] {pNumber.byteValue()};
    }


    /**
     * Example: 200 falls outside -128..127, so it gives 0x00 0xC8; the leading zero keeps the sign
     * bit clear. -129 gives 0xFF 0x7F.
     */
    private byte[] encodeShort(Number pNumber)
    {
        short shortValue = pNumber.shortValue();
        if (-128 <= shortValue && shortValue <= 127)
        {
            return encodeByte(pNumber);
        }

        return new byte[] {(byte) ((shortValue >> 8) & 0xff), (byte) (shortValue & 0xff)};
    }


    /**
     * Ints in the short range drop to encodeShort, those within ±2^23 take three octets, and the
     * rest take four. Example: 300 gives 0x01 0x2C.
     */
    private byte[] encodeInt(Number pNumber)
    {
        int intValue = pNumber.intValue();
        if (-32768 <= intValue && intValue <= 32767)
        {
            return encodeShort(pNumber);
        }
        else if (-8388608 <= intValue && intValue <= 8388607)
        {
            return new byte[] {(byte) ((intValue >> 16) & 0xff), (byte) ((intValue >> 8) & 0xff),
                (byte) (intValue & 0xff)};
        }

        return new byte[] {(byte) ((intValue >> 24) & 0xff), (byte) ((intValue >> 16) & 0xff),
            (byte) ((intValue >> 8) & 0xff), (byte) (intValue & 0xff)};
    }


    /**
     * Longs in the int range drop to encodeInt. Wider values take five, six, seven or eight octets
     * at the signed 40-, 48- and 56-bit limits.
     */
    private byte[] encodeLong(Number pNumber)
    {
        long longValue = pNumber.longValue();
        if (-2147483648 <= longValue && longValue <= 2147483647)
        {
            return encodeInt(pNumber);
        }
        else if (-549755813888L <= longValue && longValue <= 549755813887L)
        {
            return new byte[] {(byte) ((longValue >> 32) & 0xff), (byte) ((longValue >> 24) & 0xff),
                (byte) ((longValue >> 16) & 0xff), (byte) ((longValue >> 8) & 0xff), (byte) (longValue & 0xff)};
        }
        else if (-140737488355328L <= longValue && longValue <= 140737488355327L)
        {
            return new byte[] {(byte) ((longValue >> 40) & 0xff), (byte) ((longValue >> 32) & 0xff),
                (byte) ((longValue >> 24) & 0xff), (byte) ((longValue >> 16) & 0xff),
                (byte) ((longValue >> 8) & 0xff), (byte) (longValue & 0xff)};
        }
        else if (-36028797018963968L <= longValue && longValue <= 36028797018963967L)
        {
            return
                new byte[] {(byte) ((longValue >> 48) & 0xff), (byte) ((longValue >> 40) & 0xff),
                    (byte) ((longValue >> 32) & 0xff), (byte) ((longValue >> 24) & 0xff),
                    (byte) ((longValue >> 16) & 0xffL), (byte) ((longValue >> 8) & 0xff), (byte) (longValue & 0xff)};
        }

        return
            new byte[] {(byte) ((longValue >> 56) & 0xff), (byte) ((longValue >> 48) & 0xff),
                (byte) ((longValue >> 40) & 0xff), (byte) ((longValue >> 32) & 0xff),
                (byte) ((longValue >> 24) & 0xffL), (byte) ((longValue >> 16) & 0xff), (byte) ((longValue >> 8) & 0xff),
                (byte) (longValue & 0xff)};
    }


    /**
     * NULL always has empty content: a header with length 0.
     */
    private int encodeNull(AsnNull pVal, List<byte[]> pc)
        throws AsnException
    {
        return encodeValueContent(pVal, null, pc);
    }


    /**
     * Written as US-ASCII bytes.
     */
    private int encodeNumericString(AsnNumericString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "US-ASCII", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as ISO-8859-1 bytes.
     */
    private int encodeObjectDescriptor(AsnObjectDescriptor pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "ISO-8859-1", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Writes the components as base-128 subidentifiers under one header inserted in front of them.
     * This bypasses encodeValueContent, so the content is never split into segments.
     */
    private int encodeObjectIdentifier(AsnObjectIdentifier pVal, List<byte[]> pc)
        throws AsnException
    {
        ReadOnlyList components = pVal.getComponents();
        int len = components.size();
        // At least two components are needed because the first two always combine into one
        // subidentifier.
        if (len < 2)
        {
            throw new AsnException("an OID must contain at least two components but has only " + len);
        }

        AsnIntegralNumber comp0 = (AsnIntegralNumber) components.get(0);
        AsnIntegralNumber comp1 = (AsnIntegralNumber) components.get(1);
        // The first arc must be an int no greater than 2.
        if (!comp0.isValueAnInt() || comp0.getValueAsInt() > 2)
        {
            throw new AsnException("first component of an OID must be 0, 1 or 2 but is " + comp0);
        }

        // The empty branch means the value is accepted: under arc 2 any second arc is allowed,
        // while under arcs 0 and 1 it must be an int below 40.
        if (comp0.getValueAsInt() == 2 || comp1.isValueAnInt() && comp1.compareTo(40) < 0)
        {
        }
        else
        {
            throw new AsnException(
                "second component of an OID must be below 40 if the first component is 0 or 1, but it is " +
                comp1);
        }

        int nof = pc.size();

        // the first two components are packed into a single subidentifier
        int c = comp0.getValueAsInt() * 40 + comp1.getValueAsInt();

        byte[] first = encodeBase128(new AsnIntegralNumberImpl(c));
        pc.add(first);

        int sizeSoFar = first.length;

        byte[] next;
        // Components from index 2 on are encoded one by one and appended in order.
        for (int n = 2; n < len; n++)
        {
            next = encodeBase128((AsnIntegralNumber) components.get(n));
            pc.add(next);

            sizeSoFar += next.length;
        }

        byte[] tl = encodeTagAndLength(pVal.getTag(), sizeSoFar);

        // The header goes in front of the subidentifiers at the index recorded before them.
        pc.add(nof , tl);

        return tl.length + sizeSoFar;
    }


    /**
     * The octets are written as they are.
     */
    private int encodeOctetString(AsnOctetString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = pVal.getBytes();
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as US-ASCII bytes.
     */
    private int encodePrintableString(AsnPrintableString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "US-ASCII", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Content is empty for zero, and also for values isValidNumber rejects, which a warning
     * reports as zero. Infinities get one special octet. A stored original encoding is reused as
     * it is. Otherwise the value is written in binary base 2 or as decimal text.
     */
    private int encodeReal(AsnReal pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = null;

        if (!pVal.isValidNumber())
        {
            LOG.warn("cannot encode NaN values into ASN.1 REAL: will be encoded as zero");
        }

        if (pVal.isValidNumber() && !pVal.isZero() )
        {
            if (pVal.isNegativeInfinity())
            {
                // 0x41 stands for minus infinity and 0x40 for plus infinity.
                buf = new byte[] {0x41};
            }
            else if (pVal.isPositiveInfinity())
            {
                buf = new byte[] {0x40};
            }
            else
            {
                if (pVal.hasOriginalEncoding())
                {
                    buf = pVal.getOriginalEncoding();
                }
                else
                {
                    if (pVal.isBinary())
                    {
                        Number value = pVal.getValue();

                        // Floats take the shorter six-byte form when the base-class setting allows
                        // it. Example: 1.0f has biased exponent 127, so e is 0 - 23 = -23 and f is
                        // 2^23. That gives 0x81, 0xFF 0xE9, 0x80 0x00 0x00, and 0x800000 * 2^-23 =
                        // 1.
                        if (value instanceof Float && isEncodeToFloatIfPossible())
                        {
                            // binary base 2: sign, two-octet exponent, three-octet mantissa
                            int num = Float.floatToIntBits(value.floatValue());
                            int s = (num >> 31) & 0x01;
                            int e = (num >> 23) & 0xff;
                            int f = num & 0x7fffff;
                            e = e - 127;
                            // Puts back the implicit leading 1 bit, so the mantissa is a 24-bit
                            // integer and the value equals f * 2^e after e is reduced by 23.
                            f = (int) ((1.0f + (float) f / (float) (1 << 23)) * (float) (1 << 23));
                            e = e - 23;

                            boolean negative = s == 1;
                            byte B = 0;

                            if (negative)
                            {
                                B |= 0x40;
                            }

                            // exponent format: two octets
                            B |= 0x01;

                            buf = new byte[6];
                            // 0x80 marks binary form, 0x40 the sign, and the low bits 01 a
                            // two-octet exponent; base 2 and scale 0 leave the other bits clear.
                            buf[0] = (byte) (0x80 | B);
                            buf[1] = (byte) ((e >> 8) & 0xff);
                            buf[2] = (byte) (e & 0xff);
                            buf[3] = (byte) ((f >> 16) & 0xff);
                            buf[4] = (byte) ((f >> 8) & 0xff);
                            buf[5] = (byte) (f & 0xff);
                        }
                        else
                        {
                            // Any other Number, such as a BigDecimal, is converted through
                            // doubleValue.
                            if (!(value instanceof Double || value instanceof Float))
                            {
                                LOG.warn(
                                    "possible precision loss upon encoding BigDecimal as ordinary Double into ASN.1 REAL");
                            }

                            // binary base 2: sign, two-octet exponent, seven-octet mantissa
                            long num = Double.doubleToLongBits(value.doubleValue());
                            long s = (num >> 63) & 0x1;
                            long e = (num >> 52) & 0x7ff;
                            long f = num & 0xfffffffffffffL;
                            e = e - 1023;
                            // Example: 1.0 has biased exponent 1023, so e is 0 - 52 = -52 (0xFF
                            // 0xCC) and f is 2^52. The mantissa octets are then 0x10 followed by
                            // six zero octets.
                            f = (long) ((1.0 + (double) f / (double) (1L << 52)) * (double) (1L << 52));
                            e = e - 52;

                            boolean negative = s == 1;
                            byte B = 0;

                            if (negative)
                            {
                                B |= 0x40;
                            }

                            // exponent format: two octets
                            B |= 0x01;

                            // One header octet, two exponent octets and seven mantissa octets; the
                            // 53-bit mantissa fits in 56 bits.
                            buf = new byte[10];
                            buf[0] = (byte) (0x80 | B);
                            buf[1] = (byte) ((e >> 8) & 0xffL);
                            buf[2] = (byte) (e & 0xffL);
                            buf[3] = (byte) ((f >> 48) & 0xffL);
                            buf[4] = (byte) ((f >> 40) & 0xffL);
                            buf[5] = (byte) ((f >> 32) & 0xffL);
                            buf[6] = (byte) ((f >> 24) & 0xffL);
                            buf[7] = (byte) ((f >> 16) & 0xffL);
                            buf[8] = (byte) ((f >> 8) & 0xffL);
                            buf[9] = (byte) (f & 0xffL);
                        }
                    }
                    else
                    {
                        // The value's toString text becomes the content. Example: "12" is NR1,
                        // "1.5" is NR2 and "1.0E10" is NR3, each written after a format octet.
                        String text = pVal.getValue().toString();
                        byte[] mantissa = encodeString(text, "US-ASCII", pVal);

                        int idx1 = text.indexOf('e');
                        int idx2 = text.indexOf('E');
                        boolean withExponent = idx1 >= 0 || idx2 >= 0;
                        // decimal form NR1 for plain integers, NR3 with an exponent, NR2 otherwise
                        boolean integerOnly = text.indexOf('.') < 0 && !withExponent;
                        int format = integerOnly ? 1 : withExponent ? 3 : 2;

                        buf = new byte[mantissa.length + 1];
                        // 1 is NR1, 2 is NR2 and 3 is NR3.
                        buf[0] = (byte) (0x7f & format);
                        System.arraycopy(mantissa, 0, buf, 1, mantissa.length);
                    }
                }
            }
        }

        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Unlike an OID, no components are combined: each one becomes its own subidentifier, and a
     * single component is enough.
     */
    private int encodeRelativeOID(AsnRelativeOID pVal, List<byte[]> pc)
        throws AsnException
    {
        ReadOnlyList components = pVal.getComponents();
        int len = components.size();
        if (len <= 0)
        {
            throw new AsnException("a relative OID must contain at least one component but has none");
        }

        int nof = pc.size();

        byte[] next;
        int sizeSoFar = 0;
        for (int n = 0; n < len; n++)
        {
            next = encodeBase128((AsnIntegralNumber) components.get(n));
            pc.add(next);

            sizeSoFar += next.length;
        }

        byte[] tl = encodeTagAndLength(pVal.getTag(), sizeSoFar);

        pc.add(nof , tl);

        return tl.length + sizeSoFar;
    }


    private int encodeTeletexString(AsnTeletexString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "ISO-8859-1", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Requests big-endian UTF-32 by charset name; if the runtime doesn't know that name,
     * encodeString throws AsnInternalException.
     */
    private int encodeUniversalString(AsnUniversalString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "UTF_32BE", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * UTC time uses the two-digit-year pattern, which has no fraction, written as ASCII.
     */
    private int encodeUTCTime(AsnUTCTime pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeTime(pVal.getValue(), false, "US-ASCII", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * The extension's stored bytes are written under its tag, split into segments if the tag is
     * constructed.
     */
    private int encodeUnknownExtension(AsnUnknownExtension pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = pVal.getBytes();
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as UTF-8, so characters outside ASCII take several octets.
     */
    private int encodeUTF8String(AsnUTF8String pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "UTF-8", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as ISO-8859-1 bytes.
     */
    private int encodeVideotexString(AsnVideotexString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "ISO-8859-1", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Written as ISO-8859-1 bytes.
     */
    private int encodeVisibleString(AsnVisibleString pVal, List<byte[]> pc)
        throws AsnException
    {
        byte[] buf = encodeString(pVal.getValue(), "ISO-8859-1", pVal);
        return encodeValueContent(pVal, buf, pc);
    }


    /**
     * Formats the date in GMT, removes redundant trailing zeros, and appends 'Z'. For generalized
     * time a fraction of .500 becomes .5, .120 becomes .12, and .000 is removed. Seconds of 00 are
     * then dropped, so the text may end at the minutes.
     */
    private byte[] encodeTime(Date pDate, boolean pbLongForm, String pEncoding, AsnValueBase pValue)
        throws AsnException
    {

        String formatted = formatDate(pDate, pbLongForm);

        // drop trailing zeros of the fraction, then zero seconds
        if (formatted.indexOf('.') > 0)
        {
            // Only the long form has a '.'; for UTC time only the seconds check below can apply.
            if (formatted.endsWith(".000"))
            {
                formatted = formatted.substring(0, formatted.length() - 4);
            }
            else if (formatted.endsWith("00"))
            {
                formatted = formatted.substring(0, formatted.length() - 2);
            }
            else if (formatted.endsWith("0"))
            {
                formatted = formatted.substring(0, formatted.length() - 1);
            }
        }

        // Runs after fraction trimming, so seconds of 00 are removed only when no fraction
        // remains.
        if (formatted.endsWith("00"))
        {
            formatted = formatted.substring(0, formatted.length() - 2);
        }

        return encodeString(formatted + 'Z', pEncoding, pValue);
    }


    /**
     * Locks on whichever shared formatter is used, so concurrent encoders never format through the
     * same SimpleDateFormat at once.
     */
    private static String formatDate(Date pDate, boolean pbLongForm)
    {
        if (pbLongForm)
        {
            synchronized (generalizedTimeFormat)
            {
                return generalizedTimeFormat.format(pDate);
            }
        }
        else
        {
            synchronized (utcTimeFormat)
            {
                return utcTimeFormat.format(pDate);
            }
        }
    }
}
