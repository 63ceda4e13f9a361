/*
 * Decodes AsnBerCodecTest.DER_SEQUENCE and small byte arrays with AsnBerDecoderImpl while an
 * AsnBerDecodingTracer listens, then checks the lines it printed. trace sets up the tracer over a
 * UTF-8 stream with an OID formatter and splits the output into lines. decode reads PDUs until the
 * context has no more data, and count tallies lines whose trimmed text starts with a prefix.
 * Expected lines gain two spaces of indentation per nesting level. The last test calls
 * AsnOIDFormatterImpl directly, covering its format options, parsing by name and alias, and its
 * extended name set.
 */
package net.brirodor.asn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.brirodor.asn.codec.ber.AsnBerDecoderImpl;
import net.brirodor.asn.codec.ber.AsnBerDecodingContext;
import net.brirodor.asn.codec.ber.AsnBerException;
import net.brirodor.asn.support.AsnBerDecodingTracer;
import net.brirodor.asn.support.AsnOIDFormatterImpl;
import net.brirodor.asn.value.AsnObjectIdentifier;
import net.brirodor.asn.value.AsnRelativeOID;

/**
 * {@link AsnBerDecodingTracer} printing the structure of a BER stream, and the OID names it gets
 * from {@link AsnOIDFormatterImpl}.
 */
public class AsnBerDecodingTracerTest {

    /**
     * The text the OID gets from a formatter built with (false, true, false), as trace uses; the
     * last test checks the same string.
     */
    private static final String SHA256_RSA_NAMED = "iso member-body us rsadsi pkcs pkcs-1 sha256WithRSAEncryption";

    @Test
    public void tracerPrintsEachNodeWithOffsetTagLengthAndValue() throws Exception {
        // Verbose mode, in which each node takes several lines.
        List<String> lines = trace(false, AsnBerCodecTest.DER_SEQUENCE);

        // one entry per node: the SEQUENCE, its 11 children and the INTEGER inside [0]
        assertEquals(13, count(lines, "off: "));
        // Every node, constructed or not, prints its tag and length.
        assertEquals(13, count(lines, "tag: "));
        assertEquals(13, count(lines, "len: "));
        // every node but the two constructed ones has a value
        assertEquals(11, count(lines, "val: "));

        assertTrue(lines.contains("off: 0 (0x0)"));
        assertTrue(lines.contains("tag: UNIVERSAL-16(0x10)-CONSTRUCTED"));
        // The top node's content length is the total size minus its tag byte and its one length
        // byte; for example, a 50-byte array would give "len: 48".
        assertTrue(lines.contains("len: " + (AsnBerCodecTest.DER_SEQUENCE.length - 2)));
        assertTrue(lines.contains("{"));

        // Two leading spaces mark a child of the top SEQUENCE; offset 6 is where the OID child
        // starts in the stream.
        int oid = lines.indexOf("  off: 6 (0x6)");
        assertTrue(oid > 0);
        // Within one verbose node entry, the tag line comes two lines after the offset line, the
        // length six lines after and the value seven lines after.
        assertEquals("  tag: UNIVERSAL-6(0x6)-PRIMITIVE", lines.get(oid + 2));
        assertEquals("  len: 9", lines.get(oid + 6));
        assertEquals("  val: " + SHA256_RSA_NAMED, lines.get(oid + 7));

        assertTrue(lines.contains("  val: 300"));
        assertTrue(lines.contains("  val: 'Test CA'"));
        assertTrue(lines.contains("  tag: CONTEXT_SPECIFIC-0(0x0)-CONSTRUCTED"));
        // Four spaces: the INTEGER sits one level deeper, inside [0].
        assertTrue(lines.contains("    val: 5"));
        assertTrue(lines.contains("  tag: CONTEXT_SPECIFIC-1(0x1)-PRIMITIVE"));
        assertTrue(lines.contains("  val: [ABCD]"));
    }

    @Test
    public void compactTracePrintsOneLinePerNode() throws Exception {
        List<String> lines = trace(true, AsnBerCodecTest.DER_SEQUENCE);

        // 13 nodes and the closing braces of the 2 constructed ones
        assertEquals(15, lines.size());
        // Compact mode labels the top node [PDU] and each child by its position in its parent,
        // counting from 1.
        assertEquals("[PDU] {", lines.get(0));
        assertEquals("  [1]: 300", lines.get(1));
        assertEquals("  [2]: " + SHA256_RSA_NAMED, lines.get(2));
        assertEquals("  [10] {", lines.get(10));
        assertEquals("    [1]: 5", lines.get(11));
        assertEquals("}", lines.get(14));
    }

    @Test
    public void tracerShowsIndefiniteLengthsAndFailures() throws Exception {
        // The assertions below expect this array to be traced with an indefinite length and an
        // inner value of 5.
        byte[] ber = AsnBerCodecTest.bytes(0x30, 0x80, 0x02, 0x01, 0x05, 0x00, 0x00);
        List<String> lines = trace(false, ber);
        assertTrue(lines.contains("len: indefinite"));
        assertTrue(lines.contains("  val: 5"));

        // a truncated SEQUENCE: the nodes read are traced, the failure is reported at the end
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Built over the raw stream, without an OID formatter or compact mode.
        AsnBerDecodingTracer tracer = new AsnBerDecodingTracer(out);
        try {
            decode(tracer, AsnBerCodecTest.bytes(0x30, 0x06, 0x02, 0x01, 0x05, 0x04, 0x03, 0x01));
            fail("no exception");
        } catch (AsnBerException e) {
            // Read after the exception, so the text holds whatever was traced before the failure.
            String text = out.toString("UTF-8");
            assertTrue(text, text.contains("val: 5"));
            // The failure marker directly follows the brace that closes the open SEQUENCE.
            assertTrue(text, text.contains("}### FAILED: at offset "));
        }
    }

    @Test
    public void formatterNamesOidsFromItsPropertiesAndParsesNames() throws Exception {
        AsnObjectIdentifier sha256Rsa = new AsnObjectIdentifier("1.2.840.113549.1.1.11");

        // The default constructor prints the arcs as space-separated numbers.
        assertEquals("1 2 840 113549 1 1 11", new AsnOIDFormatterImpl().format(sha256Rsa));
        assertEquals(SHA256_RSA_NAMED, new AsnOIDFormatterImpl(false, true, false).format(sha256Rsa));
        // Comparing the outputs: the first flag switches the separator from spaces to dots, and
        // the third adds each arc's number in parentheses.
        assertEquals("iso(1).member-body(2).us(840).rsadsi(113549).pkcs(1).pkcs-1(1).sha256WithRSAEncryption(11)",
                new AsnOIDFormatterImpl(true, true, true).format(sha256Rsa));
        // arcs without a name stay numbers
        assertEquals("joint-iso-itu-t.ds.attributeType.commonName.99",
                new AsnOIDFormatterImpl(true, true, false).format(new AsnObjectIdentifier("2.5.4.3.99")));
        // a relative OID under a parent
        assertEquals("countryName", new AsnOIDFormatterImpl(true, true, false).format(
                new AsnObjectIdentifier("2.5.4"), new AsnRelativeOID(6)));

        AsnOIDFormatterImpl formatter = new AsnOIDFormatterImpl(true, true, false);
        // With a null parent the name is looked up as a top-level arc; under 2.5.4 both the alias
        // cn and commonName give arc 3, and an unknown name gives null.
        assertEquals("1", formatter.parse(null, "iso").toString());
        assertEquals("2.5.4.3", formatter.parse(new AsnObjectIdentifier("2.5.4"), "cn").toString());
        assertEquals("2.5.4.3", formatter.parse(new AsnObjectIdentifier("2.5.4"), "commonName").toString());
        assertNull(formatter.parse(null, "noSuchName"));

        // the extended set adds further names
        AsnObjectIdentifier sha256 = new AsnObjectIdentifier("2.16.840.1.101.3.4.2.1");
        // Before the extended set is loaded, only the first arc has a name here.
        assertEquals("joint-iso-itu-t.16.840.1.101.3.4.2.1", formatter.format(sha256));
        // Changes this formatter in place, so the next format call sees the added names.
        formatter.loadExtendedNameSet();
        assertEquals("joint-iso-itu-t.country.us.organization.gov.csor.nistAlgorithms.hashAlgs.sha256",
                formatter.format(sha256));
    }

    // ======================================================================
    // helpers
    // ======================================================================

    /**
     * Decodes the given bytes with a tracer that names OIDs, and returns the lines it printed.
     */
    private static List<String> trace(boolean pCompact, byte[] pBer) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush and UTF-8 match the toString("UTF-8") call that reads the output back.
        AsnBerDecodingTracer tracer = new AsnBerDecodingTracer(new PrintStream(out, true, "UTF-8"));
        tracer.setOIDFormatter(new AsnOIDFormatterImpl(false, true, false));
        tracer.setCompact(pCompact);
        decode(tracer, pBer);
        List<String> lines = new ArrayList<String>();
        // The optional \r lets the split work with either line separator.
        for (String line : out.toString("UTF-8").split("\r?\n")) {
            lines.add(line);
        }
        return lines;
    }

    private static void decode(AsnBerDecodingTracer pTracer, byte[] pBer) throws Exception {
        AsnBerDecoderImpl decoder = new AsnBerDecoderImpl();
        AsnBerDecodingContext context = decoder.createBerContext(new ByteArrayInputStream(pBer));
        context.addDecodingListener(pTracer);
        // Reads PDUs until the input runs out, so every PDU in the array is traced.
        while (decoder.hasMoreDataAvailable(context)) {
            decoder.readNextPDU(context);
        }
    }

    private static int count(List<String> pLines, String pPrefix) {
        int result = 0;
        for (String line : pLines) {
            // Trimming drops the indentation, so nodes at every depth are counted.
            if (line.trim().startsWith(pPrefix)) {
                result++;
            }
        }
        return result;
    }
}
