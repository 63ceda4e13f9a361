/*
 * Checks the BER/DER codec behind AsnTool against byte arrays built by hand with the tlv, bytes
 * and concat helpers. A DER SEQUENCE holding one value of each common type must decode to the
 * expected value objects and encode back byte for byte, and the same values built in code must
 * encode to those bytes. Further tests feed indefinite lengths closed by end-of-contents octets,
 * constructed strings, long-form tags and large OID arcs. A table of malformed inputs must each
 * raise an AsnBerException whose message names an offset no greater than the input length. The
 * helpers build only definite lengths, so indefinite forms are written out octet by octet.
 */
package net.brirodor.asn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import net.brirodor.asn.codec.ber.AsnBerEncoderImpl;
import net.brirodor.asn.codec.ber.AsnBerException;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.asn.support.AsnTool;
import net.brirodor.asn.value.AsnBitString;
import net.brirodor.asn.value.AsnBoolean;
import net.brirodor.asn.value.AsnInteger;
import net.brirodor.asn.value.AsnNull;
import net.brirodor.asn.value.AsnObjectIdentifier;
import net.brirodor.asn.value.AsnOctetString;
import net.brirodor.asn.value.AsnPrintableString;
import net.brirodor.asn.value.AsnReal;
import net.brirodor.asn.value.AsnSequence;
import net.brirodor.asn.value.AsnSet;
import net.brirodor.asn.value.AsnUTCTime;
import net.brirodor.asn.value.AsnUTF8String;
import net.brirodor.asn.value.AsnUnknownExtension;
import net.brirodor.asn.value.AsnUnknownStructure;
import net.brirodor.util.ReadOnlyList;

/**
 * Decoding and encoding of BER/DER through {@link AsnTool}: values, round trips, indefinite
 * lengths and malformed input.
 */
public class AsnBerCodecTest {

    /** 2025-01-02 03:04:05 UTC */
    private static final long UTC_TIME_MILLIS = 1735787045000L;

    /**
     * Content 0x01 0x2C is the big-endian two's complement 0x012C = 256 + 44 = 300; its top bit is
     * clear, so no leading zero octet is needed.
     */
    static final byte[] INTEGER_300 = tlv(0x02, 0x01, 0x2C);
    static final byte[] OID_SHA256_RSA = tlv(0x06, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B);
    static final byte[] UTF8_STRING = tlv(0x0C, 0x68, 0xC3, 0xA9, 0x6C, 0x6C, 0x6F); // "h\u00e9llo"
    static final byte[] PRINTABLE_STRING = tlv(0x13, 'T', 'e', 's', 't', ' ', 'C', 'A');
    static final byte[] UTC_TIME = tlv(0x17, ascii("250102030405Z"));
    /**
     * DER writes TRUE as the single octet 0xFF.
     */
    static final byte[] BOOLEAN_TRUE = tlv(0x01, 0xFF);
    /**
     * tlv with no content gives 05 00, the only valid NULL encoding.
     */
    static final byte[] NULL = tlv(0x05);
    /**
     * The first content octet 0x06 counts the unused trailing bits of the last octet: 2 octets × 8
     * − 6 = 10 bits.
     */
    static final byte[] BIT_STRING = tlv(0x03, 0x06, 0x6E, 0x40); // 10 bits: 0110 1110 01
    static final byte[] OCTET_STRING = tlv(0x04, 0x01, 0x02, 0x03);
    /** [0] EXPLICIT INTEGER 5 */
    static final byte[] CONTEXT_0_EXPLICIT = tlv(0xA0, tlv(0x02, 0x05));
    /** [1] IMPLICIT OCTET STRING 0xABCD */
    static final byte[] CONTEXT_1_IMPLICIT = tlv(0x81, 0xAB, 0xCD);

    /** a DER SEQUENCE holding one of each value above */
    static final byte[] DER_SEQUENCE = tlv(0x30, concat(INTEGER_300, OID_SHA256_RSA, UTF8_STRING, PRINTABLE_STRING,
            UTC_TIME, BOOLEAN_TRUE, NULL, BIT_STRING, OCTET_STRING, CONTEXT_0_EXPLICIT, CONTEXT_1_IMPLICIT));

    // ======================================================================
    // DER: values and round trip
    // ======================================================================

    @Test
    public void derSequenceDecodesToItsValuesAndEncodesToTheSameBytes() throws Exception {
        // decodeOne returns the first PDU of the input, here the whole SEQUENCE.
        AsnValue pdu = AsnTool.decodeOne(DER_SEQUENCE);

        assertTrue(pdu instanceof AsnSequence);
        assertEquals(AsnTags.SEQUENCE, pdu.getTag());
        AsnSequence seq = (AsnSequence) pdu;
        // Eleven children, one for each constant listed in DER_SEQUENCE.
        assertEquals(11, seq.size());

        AsnInteger integer = (AsnInteger) seq.get(0);
        assertEquals(300, integer.getValue().intValue());

        AsnObjectIdentifier oid = (AsnObjectIdentifier) seq.get(1);
        assertEquals("1.2.840.113549.1.1.11", oid.toString());
        assertTrue(oid.isAbsolute());

        assertEquals("h\u00e9llo", ((AsnUTF8String) seq.get(2)).getValue());
        assertEquals("Test CA", ((AsnPrintableString) seq.get(3)).getValue());
        assertEquals(new Date(UTC_TIME_MILLIS), ((AsnUTCTime) seq.get(4)).getValue());
        assertEquals(Boolean.TRUE, ((AsnBoolean) seq.get(5)).getValue());
        assertTrue(seq.get(6) instanceof AsnNull);

        AsnBitString bits = (AsnBitString) seq.get(7);
        assertEquals(10, bits.getBitCount());
        assertArrayEquals(bytes(0x6E, 0x40), bits.getBits());
        // Bits are numbered from the most significant bit of the first octet: 0x6E = 0110 1110
        // gives bit 0 = 0 and bit 1 = 1, and bit 9 is the second bit of 0x40 = 0100 0000.
        assertFalse(bits.getBit(0));
        assertTrue(bits.getBit(1));
        assertTrue(bits.getBit(9));

        assertArrayEquals(bytes(0x01, 0x02, 0x03), ((AsnOctetString) seq.get(8)).getBytes());

        // A context-specific tag names no universal type to decode into, so the explicit [0] comes
        // back as a generic constructed container that holds the inner INTEGER.
        AsnValue explicit = seq.get(9);
        assertTrue(explicit instanceof AsnUnknownStructure);
        assertTrue(explicit.getTag().hasContextSpecificTagValue(0));
        assertTrue(explicit.getTag().isConstructed());
        AsnUnknownStructure explicitContainer = (AsnUnknownStructure) explicit;
        assertEquals(1, explicitContainer.size());
        assertEquals(5, ((AsnInteger) explicitContainer.get(0)).getValue().intValue());

        // The implicit [1] hides the OCTET STRING type, so the primitive value keeps only its raw
        // content bytes.
        AsnValue implicit = seq.get(10);
        assertTrue(implicit instanceof AsnUnknownExtension);
        assertTrue(implicit.getTag().hasContextSpecificTagValue(1));
        assertTrue(implicit.getTag().isPrimitive());
        assertArrayEquals(bytes(0xAB, 0xCD), ((AsnUnknownExtension) implicit).getBytes());

        // encoding the decoded values gives the same bytes back
        assertArrayEquals(DER_SEQUENCE, AsnTool.encode(pdu));
        // Each child alone must also survive encode, decode and encode unchanged, so every value
        // type is checked on its own and not only inside the SEQUENCE.
        for (int i = 0; i < seq.size(); i++) {
            assertArrayEquals(AsnTool.encode(seq.get(i)), AsnTool.encode(AsnTool.decodeOne(AsnTool.encode(seq.get(i)))));
        }
    }

    @Test
    public void valuesBuiltInCodeEncodeToDerAndDecodeAgain() throws Exception {
        AsnSequence seq = new AsnSequence();
        seq.add(new AsnInteger(Integer.valueOf(300)));
        seq.add(new AsnObjectIdentifier("1.2.840.113549.1.1.11"));
        seq.add(new AsnUTF8String("h\u00e9llo"));
        seq.add(new AsnPrintableString("Test CA"));
        seq.add(new AsnUTCTime(new Date(UTC_TIME_MILLIS)));
        seq.add(new AsnBoolean(Boolean.TRUE));
        seq.add(new AsnNull());
        seq.add(new AsnBitString(bytes(0x6E, 0x40), 10));
        seq.add(new AsnOctetString(bytes(0x01, 0x02, 0x03)));
        // The explicit [0] is built as a SEQUENCE whose tag is replaced by context tag 0; its
        // content is then the full INTEGER TLV, giving A0 03 02 01 05 as in CONTEXT_0_EXPLICIT.
        AsnSequence explicit = new AsnSequence(AsnTypes.SEQUENCE);
        explicit.setTag(AsnTypes.SEQUENCE.deriveContextTag(0));
        explicit.add(new AsnInteger(Integer.valueOf(5)));
        seq.add(explicit);
        AsnOctetString implicit = new AsnOctetString(bytes(0xAB, 0xCD));
        // Replacing the OCTET STRING tag by context tag 1 writes 0x81 in place of 0x04 with the
        // content unchanged, which is the implicit form of CONTEXT_1_IMPLICIT.
        implicit.setTag(AsnTypes.OCTET_STRING.deriveContextTag(1));
        seq.add(implicit);

        byte[] der = AsnTool.encode(seq);
        assertArrayEquals(DER_SEQUENCE, der);
        // The decoded tree holds the generic context-tagged values seen in the first test, yet
        // must still encode to the same DER.
        assertArrayEquals(der, AsnTool.encode(AsnTool.decodeOne(der)));

        // negative and large integers use the shortest two's complement form
        assertArrayEquals(bytes(0x02, 0x01, 0xFF), AsnTool.encode(new AsnInteger(Integer.valueOf(-1))));
        // 128 alone would be the octet 0x80, whose top bit reads as negative, so a 0x00 octet goes
        // in front; −1 fits in the single octet 0xFF.
        assertArrayEquals(bytes(0x02, 0x02, 0x00, 0x80), AsnTool.encode(new AsnInteger(Integer.valueOf(128))));
        BigInteger big = new BigInteger("123456789012345678901234567890");
        byte[] bigDer = AsnTool.encode(new AsnInteger(big));
        // The decoded value is compared through its decimal text, so the check holds whatever
        // Number subclass getValue returns for a value this wide.
        assertEquals(big, new BigInteger(((AsnInteger) AsnTool.decodeOne(bigDer)).getValue().toString()));

        // SET and a long definite length (two length octets)
        AsnSet set = new AsnSet();
        // 300 zero octets force the long length form: the OCTET STRING header is 04 82 01 2C
        // (0x012C = 300), and the SET then holds 4 + 300 = 304 = 0x0130 octets.
        set.add(new AsnOctetString(new byte[300]));
        byte[] setDer = AsnTool.encode(set);
        // Only the two headers are compared; the remaining 300 octets are zeros.
        assertArrayEquals(bytes(0x31, 0x82, 0x01, 0x30, 0x04, 0x82, 0x01, 0x2C), java.util.Arrays.copyOf(setDer, 8));
        AsnValue decodedSet = AsnTool.decodeOne(setDer);
        assertTrue(decodedSet instanceof AsnSet);
        assertEquals(300, ((AsnOctetString) ((AsnSet) decodedSet).get(0)).getBytes().length);
    }

    @Test
    public void decodeManyReadsEveryPduAndDecodeOneTheFirst() throws Exception {
        // Three PDUs lie back to back with no wrapper; decodeMany reads until the input is used
        // up.
        byte[] twoPdus = concat(INTEGER_300, DER_SEQUENCE, NULL);
        ReadOnlyList<AsnValue> pdus = AsnTool.decodeMany(twoPdus);
        assertEquals(3, pdus.size());
        assertTrue(pdus.get(0) instanceof AsnInteger);
        assertTrue(pdus.get(1) instanceof AsnSequence);
        assertTrue(pdus.get(2) instanceof AsnNull);
        assertTrue(AsnTool.decodeOne(twoPdus) instanceof AsnInteger);

        // Empty input is not an error: decodeMany gives an empty list and decodeOne gives null.
        assertEquals(0, AsnTool.decodeMany(new byte[0]).size());
        assertNull(AsnTool.decodeOne(new byte[0]));
    }

    // ======================================================================
    // BER: indefinite length
    // ======================================================================

    @Test
    public void indefiniteLengthWithEndOfContentsDecodes() throws Exception {
        // The two zero octets of end-of-contents close the innermost open indefinite-length value.
        byte[] eoc = bytes(0x00, 0x00);
        // SEQUENCE (indefinite) { INTEGER 5, OCTET STRING (constructed, indefinite) { 01 02, 03 },
        //   SEQUENCE (indefinite) { BOOLEAN FALSE }, BIT STRING (constructed, indefinite) { 4 bits 1111 } }
        byte[] ber = concat(bytes(0x30, 0x80),
                tlv(0x02, 0x05),
                bytes(0x24, 0x80), tlv(0x04, 0x01, 0x02), tlv(0x04, 0x03), eoc,
                bytes(0x30, 0x80), tlv(0x01, 0x00), eoc,
                bytes(0x23, 0x80), tlv(0x03, 0x04, 0xF0), eoc,
                eoc,
                INTEGER_300);

        // The outer SEQUENCE ends at the fourth end-of-contents, and the INTEGER after it is read
        // as a second PDU.
        ReadOnlyList<AsnValue> pdus = AsnTool.decodeMany(ber);
        assertEquals(2, pdus.size());
        AsnSequence seq = (AsnSequence) pdus.get(0);
        assertEquals(4, seq.size());
        assertEquals(5, ((AsnInteger) seq.get(0)).getValue().intValue());
        AsnOctetString octets = (AsnOctetString) seq.get(1);
        assertTrue(octets.getTag().isConstructed());
        // The constructed OCTET STRING is flattened: its segments 01 02 and 03 are joined in
        // order, while the tag keeps the constructed flag.
        assertArrayEquals(bytes(0x01, 0x02, 0x03), octets.getBytes());
        AsnSequence inner = (AsnSequence) seq.get(2);
        assertEquals(1, inner.size());
        assertEquals(Boolean.FALSE, ((AsnBoolean) inner.get(0)).getValue());
        AsnBitString bits = (AsnBitString) seq.get(3);
        // Segment 03 04 F0 declares 4 unused bits, so 8 − 4 = 4 bits remain, all ones.
        assertEquals(4, bits.getBitCount());
        assertArrayEquals(bytes(0xF0), bits.getBits());
        assertEquals(300, ((AsnInteger) pdus.get(1)).getValue().intValue());
    }

    @Test
    public void constructedStringsOfDefiniteLengthZeroEndAtOnce() throws Exception {
        // SEQUENCE { OCTET STRING (constructed, length 0),
        //   OCTET STRING (constructed, indefinite) { OCTET STRING (constructed, length 0), 41 }, INTEGER 5 }
        byte[] ber = tlv(0x30, concat(bytes(0x24, 0x00),
                bytes(0x24, 0x80), bytes(0x24, 0x00), tlv(0x04, 0x41), bytes(0x00, 0x00),
                tlv(0x02, 0x05)));
        // tlv computes the outer length from the parts: 2 + 2 + 2 + 3 + 2 + 3 = 14 octets.
        AsnSequence seq = (AsnSequence) AsnTool.decodeOne(ber);
        assertEquals(3, seq.size());
        // A constructed string of definite length 0 holds no segments and decodes to an empty
        // array rather than waiting for end-of-contents.
        assertArrayEquals(new byte[0], ((AsnOctetString) seq.get(0)).getBytes());
        // The empty constructed segment nested in the indefinite one adds nothing, so only 0x41
        // remains.
        assertArrayEquals(bytes(0x41), ((AsnOctetString) seq.get(1)).getBytes());
        assertEquals(5, ((AsnInteger) seq.get(2)).getValue().intValue());
    }

    @Test
    public void integralNumbersMatchNoNegativeNumber() {
        // Comparison is numeric across Integer, Long and BigInteger with signs kept: 3 is neither
        // equal to nor less than −3.
        AsnIntegralNumberImpl three = new AsnIntegralNumberImpl(3);
        assertTrue(three.hasSameNumericalValue(Long.valueOf(3)));
        assertFalse(three.hasSameNumericalValue(Integer.valueOf(-3)));
        assertTrue(three.compareTo(Integer.valueOf(-3)) > 0);
        assertTrue(three.compareTo(BigInteger.valueOf(4)) < 0);
    }

    @Test
    public void constructedBitStringSegmentsEachStartWithTheirUnusedBitsOctet() throws Exception {
        // BIT STRING (constructed) { 8 bits 0xAA, 4 bits 0xF0 }: only the last segment has unused bits
        byte[] ber = concat(bytes(0x23, 0x08), tlv(0x03, 0x00, 0xAA), tlv(0x03, 0x04, 0xF0));
        // The outer length 8 covers the two segments 03 02 00 AA and 03 02 04 F0, whose bits add
        // up to 8 + (8 − 4) = 12.
        AsnBitString bits = (AsnBitString) AsnTool.decodeOne(ber);
        assertEquals(12, bits.getBitCount());
        assertArrayEquals(bytes(0xAA, 0xF0), bits.getBits());

        AsnBerEncoderImpl encoder = new AsnBerEncoderImpl();
        // With a segment size of 2 the encoder must write the same two segments as the input, each
        // starting with its own unused-bits octet.
        encoder.setConstructedPrimitiveValueSegmentSize(2);
        assertArrayEquals(ber, encoder.encode(bits));
    }

    /**
     * The timeout turns a decode that never returns into a failed test.
     */
    @Test(timeout = 20000)
    public void binaryRealWithZeroMantissaDecodesToZero() throws Exception {
        // REAL, binary form, base 2, one exponent octet 0, mantissa 0
        AsnReal real = (AsnReal) AsnTool.decodeOne(tlv(0x09, 0x80, 0x00, 0x00));
        // A zero mantissa gives zero whatever the exponent, since the value is mantissa × 2 to the
        // exponent.
        assertTrue(real.isZero());
    }

    // ======================================================================
    // malformed input
    // ======================================================================

    @Test(timeout = 20000)
    public void truncatedOrMalformedInputRaisesAsnBerExceptionNamingTheOffset() throws Exception {
        // Each case is a complete input to decodeMany; the trailing comments name what is wrong in
        // each.
        List<byte[]> cases = new ArrayList<byte[]>();
        cases.add(bytes(0x30));                                     // tag without length
        // The SEQUENCE announces 5 content octets after its two-octet header, but only 2 follow.
        cases.add(bytes(0x30, 0x05, 0x02, 0x01));                   // SEQUENCE cut short
        cases.add(bytes(0x30, 0x03, 0x02, 0x01));                   // child cut short
        cases.add(bytes(0x04, 0x05, 0x01, 0x02));                   // OCTET STRING cut short
        cases.add(bytes(0x30, 0x84, 0x00, 0x00));                   // length octets cut short
        cases.add(bytes(0x30, 0x80, 0x02, 0x01, 0x05));             // no end-of-contents
        cases.add(bytes(0x30, 0x80, 0x30, 0x80, 0x00, 0x00));       // outer end-of-contents missing
        // The parent allows 3 content octets but the INTEGER inside claims 5, reaching past the
        // parent's end although the input itself has enough octets.
        cases.add(bytes(0x30, 0x03, 0x02, 0x05, 0x01, 0x02, 0x03, 0x04, 0x05)); // child longer than parent
        cases.add(bytes(0x04, 0xFF));                               // reserved length form
        // The length 0x7FFFFFFF is far beyond the single octet that follows.
        cases.add(bytes(0x04, 0x84, 0x7F, 0xFF, 0xFF, 0xFF, 0x00)); // primitive value too large
        // Length 0xFFFFFFFF exceeds what an int can hold, and only three octets follow.
        cases.add(bytes(0x30, 0x84, 0xFF, 0xFF, 0xFF, 0xFF, 0x02, 0x01, 0x05)); // 4 GiB SEQUENCE
        // 0x88 announces eight length octets, all 0xFF, a length no long holds as a positive
        // value.
        cases.add(bytes(0x30, 0x88, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x05, 0x00)); // 8-octet length
        cases.add(bytes(0x04, 0x80, 0x00, 0x00));                   // primitive with indefinite length
        // 0x10 is SEQUENCE with the constructed bit 0x20 clear, and 0x22 below is INTEGER with it
        // set; both natures are wrong for their type.
        cases.add(bytes(0x10, 0x00));                               // primitive SEQUENCE
        cases.add(bytes(0x22, 0x03, 0x02, 0x01, 0x05));             // constructed INTEGER
        cases.add(bytes(0x02, 0x00));                               // empty INTEGER
        // A leading 0x00 is only allowed when the next octet has its top bit set; 0x05 does not,
        // so the first nine bits are redundant zeros.
        cases.add(bytes(0x02, 0x02, 0x00, 0x05));                   // INTEGER with nine zero bits
        cases.add(bytes(0x01, 0x02, 0x00, 0x00));                   // BOOLEAN of two octets
        cases.add(bytes(0x05, 0x01, 0x00));                         // NULL with content
        // 0x86 has its continuation bit set but is the last content octet, so the arc never ends.
        cases.add(bytes(0x06, 0x02, 0x2A, 0x86));                   // OID arc running past its length
        cases.add(bytes(0x06, 0x00));                               // empty OID
        // The unused-bits octet must lie between 0 and 7; 9 exceeds even the 8 bits of the one
        // value octet.
        cases.add(bytes(0x03, 0x02, 0x09, 0x00));                   // BIT STRING with 9 unused bits
        // Even an empty BIT STRING needs its unused-bits octet.
        cases.add(bytes(0x03, 0x00));                               // empty BIT STRING
        cases.add(tlv(0x17, ascii("2501")));                        // UTCTime too short
        cases.add(tlv(0x17, ascii("25010203xx05Z")));               // UTCTime not a date
        cases.add(tlv(0x18, ascii("20250102030405.Z")));            // GeneralizedTime without fraction digits
        cases.add(bytes(0x0E, 0x01, 0x00));                         // unknown universal tag
        // In the long tag form 0x81 sets the continuation bit, but no octet follows.
        cases.add(bytes(0x1F, 0x81));                               // long tag number cut short
        // A first tag-number octet of 0x00 would only add leading zeros to the number.
        cases.add(bytes(0x1F, 0x00, 0x00));                         // long tag number with a zero first octet
        cases.add(bytes(0x24, 0x80, 0x04, 0x01, 0x01));             // constructed OCTET STRING without end
        cases.add(bytes(0x09, 0x03, 0x80, 0x00));                   // REAL cut short
        // The first PDU decodes, yet decodeMany must still fail on the truncated one after it
        // rather than return the good part.
        cases.add(concat(DER_SEQUENCE, bytes(0x30, 0x05, 0x02)));   // good PDU, then a truncated one

        for (int i = 0; i < cases.size(); i++) {
            byte[] input = cases.get(i);
            try {
                AsnTool.decodeMany(input);
                fail("case " + i + ": no exception");
            } catch (AsnBerException e) {
                // The message must start with the decimal offset and its hex form, as in "at
                // offset 4 (0x4): ..."; DOTALL lets the text after the colon span lines.
                Matcher offset = Pattern.compile("at offset (\\d+) \\(0x[0-9a-f]+\\): .*", Pattern.DOTALL).matcher(e.getMessage());
                assertTrue("case " + i + ": " + e.getMessage(), offset.matches());
                long position = Long.parseLong(offset.group(1));
                // The offset may equal the input length, where truncated input runs out, but never
                // lie past it.
                assertTrue("case " + i + ": offset " + position, position <= input.length);
            } catch (AsnException e) {
                // Any other AsnException means the decoder failed without naming an offset, so it
                // becomes a test failure carrying the case number.
                throw new AssertionError("case " + i + ": AsnException without offset: " + e, e);
            }
        }
    }

    @Test
    public void tagsAndOidArcsOfAllFormsRoundTrip() throws Exception {
        // OIDs under arc 0 (the first octet may be 0), arc 2 with a large second arc, and long arcs
        String[] oids = { "0.0", "0.9.2342.19200300.100.1.25", "2.999.3", "1.3.6.1.4.1.311.21.20" };
        for (String oid : oids) {
            // Each OID must decode to the same dotted text and re-encode to the same octets.
            byte[] der = AsnTool.encode(new AsnObjectIdentifier(oid));
            assertEquals(oid, AsnTool.decodeOne(der).toString());
            assertArrayEquals(der, AsnTool.encode(AsnTool.decodeOne(der)));
        }
        // An arc far wider than a long, passed as an AsnIntegralNumberImpl, must still round-trip.
        BigInteger uuid = new BigInteger("329800735698586629295641978511506172918");
        byte[] uuidDer = AsnTool.encode(new AsnObjectIdentifier(new AsnIntegralNumberImpl(2), new AsnIntegralNumberImpl(25),
                new AsnIntegralNumberImpl(uuid)));
        assertEquals("2.25." + uuid, AsnTool.decodeOne(uuidDer).toString());
        assertArrayEquals(uuidDer, AsnTool.encode(AsnTool.decodeOne(uuidDer)));
        // The first two arcs share one subidentifier, 40 × first + second: 40 × 0 + 0 = 0 gives
        // the single octet 00.
        assertArrayEquals(bytes(0x06, 0x01, 0x00), AsnTool.encode(new AsnObjectIdentifier("0.0")));
        // For 2.999 that is 40 × 2 + 999 = 1079 = 8 × 128 + 55, written base 128 as 0x88
        // (continuation bit plus 8) and 0x37 (55), followed by 03 for the last arc.
        assertArrayEquals(bytes(0x06, 0x03, 0x88, 0x37, 0x03), AsnTool.encode(new AsnObjectIdentifier("2.999.3")));

        // tag number 31 and above take the long form, in APPLICATION and PRIVATE classes too
        byte[] ber = bytes(0x5F, 0x1F, 0x01, 0x01, 0xDF, 0x82, 0x2C, 0x01, 0x02, 0x7F, 0x81, 0x00, 0x02, 0x05, 0x00);
        // Three PDUs: 5F 1F is APPLICATION primitive with tag 31 after the 0x1F marker; DF 82 2C
        // is PRIVATE primitive with tag 2 × 128 + 44 = 300; 7F 81 00 is APPLICATION constructed
        // with tag 128, holding 05 00.
        ReadOnlyList<AsnValue> pdus = AsnTool.decodeMany(ber);
        assertEquals(3, pdus.size());
        assertEquals(AsnTagClass.APPLICATION, pdus.get(0).getTag().getTagClass());
        assertEquals(31, pdus.get(0).getTag().getTagNumber().getValueAsInt());
        assertEquals(AsnTagClass.PRIVATE, pdus.get(1).getTag().getTagClass());
        assertEquals(300, pdus.get(1).getTag().getTagNumber().getValueAsInt());
        assertEquals(128, pdus.get(2).getTag().getTagNumber().getValueAsInt());
        assertTrue(pdus.get(2).getTag().isConstructed());
        // The three encodings written back to back must rebuild the input exactly, so the long tag
        // forms are re-encoded the same way.
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        for (AsnValue pdu : pdus) {
            again.write(AsnTool.encode(pdu));
        }
        assertArrayEquals(ber, again.toByteArray());

        // tags compare by class, then number; isSame ignores the nature
        AsnTag context0 = new AsnTagImpl(AsnTagClass.CONTEXT_SPECIFIC, AsnTagNature.PRIMITIVE, 0);
        AsnTag context0Constructed = new AsnTagImpl(AsnTagClass.CONTEXT_SPECIFIC, AsnTagNature.CONSTRUCTED, 0);
        // isSame compares class and number only, while equals also compares the nature, so these
        // two tags are not equal.
        assertTrue(context0.isSame(context0Constructed));
        assertFalse(context0.equals(context0Constructed));
        // UNIVERSAL sorts before CONTEXT_SPECIFIC whatever the numbers, and within one class
        // BOOLEAN (1) comes before INTEGER (2).
        assertTrue(AsnTags.INTEGER.compareTo(context0) < 0);
        assertTrue(AsnTags.BOOLEAN.compareTo(AsnTags.INTEGER) < 0);
        assertEquals("CONTEXT_SPECIFIC-0(0x0)-PRIMITIVE", context0.toString());
    }

    // ======================================================================
    // helpers
    // ======================================================================

    static byte[] bytes(int... pValues) {
        // Each int keeps only its low eight bits, so 0xFF becomes the byte −1.
        byte[] result = new byte[pValues.length];
        for (int i = 0; i < pValues.length; i++) {
            result[i] = (byte) pValues[i];
        }
        return result;
    }

    static byte[] ascii(String pText) {
        return pText.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** tag, definite DER length and content */
    static byte[] tlv(int pTag, int... pContent) {
        return tlv(pTag, bytes(pContent));
    }

    static byte[] tlv(int pTag, byte[] pContent) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pTag);
        int length = pContent.length;
        // Writes the definite length in its shortest form: under 128 one octet; 128 to 255 the
        // marker 0x81 and one octet; otherwise 0x82 and two octets, so 300 gives 82 01 2C.
        if (length < 128) {
            out.write(length);
        } else if (length < 256) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xFF);
        }
        out.write(pContent, 0, length);
        return out.toByteArray();
    }

    /**
     * Joins the parts in order with nothing between them.
     */
    static byte[] concat(byte[]... pParts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : pParts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
