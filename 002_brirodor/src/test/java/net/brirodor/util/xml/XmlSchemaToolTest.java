/*
 * Tests the XML tools together with the text resolver and the filter factory. It covers schema
 * loading beside the Probe class and validated parsing, pretty and compact serialization, escaping
 * and unescaping of markup, message lookup with its fallback and with a pushed fixed-class
 * context, and a filter tree built from an XML document. Documents come from in-memory UTF-8 byte
 * streams made by xml(), and Probe anchors the schema and resources.properties next to it.
 */
package net.brirodor.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.validation.Schema;

import net.brirodor.util.filter.Filter;
import net.brirodor.util.filter.FilterFactoryBase;
import net.brirodor.util.lang.FixedClassMessageTextResolver;
import net.brirodor.util.lang.GlobalTextResolver;
import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.testdata.Probe;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Tests of the util foundation's XML, text resolver and filter classes:
 * schema validation, message lookup in a package's resources.properties,
 * and a combination of filters built by a filter factory.
 */
public class XmlSchemaToolTest
{
    private static InputStream xml(String pText)
    {
        return new ByteArrayInputStream(pText.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void schemaAcceptsGoodDocumentAndFillsDefaults() throws Exception
    {
        Schema schema = XmlSchemaTool.loadValidClassSchema(Probe.class);
        Document doc = XmlSchemaTool.parseValidated(schema,
            xml("<probe>\n  <item name='a'/>\n  <item name='b' kind='x'/>\n</probe>"));
        NodeList items = doc.getDocumentElement().getElementsByTagName("item");
        assertEquals(2, items.getLength());
        Element first = (Element) items.item(0);
        assertEquals("a", first.getAttribute("name"));
        // default from the schema, not written in the document
        assertEquals("plain", first.getAttribute("kind"));
        // The validated document carries the schema's attribute defaults. getSpecified being false
        // tells a defaulted attribute apart from one written in the text.
        assertFalse(first.getAttributeNode("kind").getSpecified());
        Element second = (Element) items.item(1);
        assertEquals("x", second.getAttribute("kind"));
    }

    @Test
    public void schemaRefusesBrokenDocuments() throws Exception
    {
        Schema schema = XmlSchemaTool.loadValidSchema(Probe.class, "Probe.xsd");
        // Every text must raise SAXException, whether it breaks the schema or is not well-formed
        // XML, so parseValidated reports both kinds of fault the same way.
        String[] broken = {
            "<probe><item/></probe>",              // required attribute missing
            "<probe><other name='a'/></probe>",    // unknown element
            "<probe><item name='a'></probe>",      // not well formed
        };
        for (String text : broken)
        {
            try
            {
                XmlSchemaTool.parseValidated(schema, xml(text));
                fail("accepted: " + text);
            }
            catch (SAXException expected)
            {
                // refused as it should be
            }
        }
    }

    @Test(expected = IllegalStateException.class)
    public void missingSchemaFailsLoudly()
    {
        // An absent schema resource raises IllegalStateException rather than giving back null.
        XmlSchemaTool.loadValidSchema(Probe.class, "NoSuch.xsd");
    }

    @Test
    public void serializerPrettyPrintsAndToolEscapes() throws Exception
    {
        Document doc = XmlInstanceTool.parse(new StringReader("<a>  <b x='1&amp;2'>t&lt;</b><c/> </a>"));
        // The expected output holds none of the blanks written around <b> and <c/>. After
        // normalizeSpace the serializer writes its own two-space indentation and the "\n" line
        // ending.
        XmlTool.normalizeSpace(doc);
        XmlSerializer ser = new XmlSerializer(false);
        ser.setLineEnding("\n");
        ser.setOmitXMLDeclaration(true);
        assertEquals("<a>\n  <b x=\"1&amp;2\">t&lt;</b>\n  <c/>\n</a>\n", serialize(ser, doc));
        // Compact format drops indentation and line endings, and the XML declaration stays
        // omitted.
        ser.setCompactFormat(true);
        assertEquals("<a><b x=\"1&amp;2\">t&lt;</b><c/></a>", serialize(ser, doc));
        // encode replaces <, >, " and & with entities. decode reverses these and also resolves the
        // numeric reference &#65; to A.
        assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", XmlTool.encode("<a href=\"x\">&"));
        assertEquals("<a href=\"x\">&A", XmlTool.decode("&lt;a href=&quot;x&quot;&gt;&amp;&#65;"));
    }

    private static String serialize(XmlSerializer pSerializer, Document pDocument) throws Exception
    {
        StringWriter writer = new StringWriter();
        pSerializer.serialize(pDocument, writer);
        return writer.toString();
    }

    @Test
    public void textResolverFindsKeyAndFallsBack()
    {
        // The greeting pattern from Probe's resources.properties takes the argument. A missing key
        // gives a bracketed text of package, hyphen, class simple name and key rather than an
        // exception.
        assertEquals("Hello, World!", new Message(Probe.class, "greeting").format("World"));
        String missing = new Message(Probe.class, "no.such.key").format();
        assertTrue(missing, missing.startsWith("[net.brirodor.util.xml.testdata-Probe.no.such.key]"));

        // a fixed class resolver answers another class's key from the fixed class's resources
        GlobalTextResolver resolver = GlobalTextResolver.getInstance();
        // The fixed-class resolver wraps the current one. popContext in finally restores the
        // previous resolver even when the assertion fails, so later lookups are unaffected.
        resolver.pushContext(new FixedClassMessageTextResolver(Probe.class, resolver.getCurrent()));
        try
        {
            // The key is asked for on XmlTool.class but answered from Probe's resources.
            assertEquals("Hello, you!", new Message(XmlTool.class, "greeting").format("you"));
        }
        finally
        {
            resolver.popContext();
        }
    }

    @Test
    public void filterFactoryCombinesFilters() throws Exception
    {
        FilterFactoryBase<String> factory = new FilterFactoryBase<String>()
        {
            @Override
            public Schema getSchema()
            {
                // No schema is supplied, so the document is used without validation.
                return null;
            }

            @Override
            protected Filter<String> buildFilter(Element pElement)
            {
                // <f:prefix>text</f:prefix> accepts strings starting with text
                final String prefix = getInnerText(pElement);
                // Only prefix elements are built here, and any other element gives null. The and,
                // not, xor and all elements of the test document must therefore be handled by
                // createFilter itself.
                return "prefix".equals(pElement.getLocalName())
                    ? new Filter<String>()
                    {
                        @Override
                        public boolean accept(String pElement)
                        {
                            return pElement != null && pElement.startsWith(prefix);
                        }
                    }
                    : null;
            }
        };
        Document doc = XmlInstanceTool.parse(new StringReader(
            "<f:and xmlns:f='http://www.brirodor.net/xml/schema/Filter'>"
            + "<f:prefix>a</f:prefix>"
            + "<f:not><f:prefix>ab</f:prefix></f:not>"
            + "<f:xor><f:prefix>ac</f:prefix><f:all/></f:xor>"
            + "</f:and>"));
        // For "ad": prefix a passes, not(prefix ab) passes, and xor(prefix ac false, all true) is
        // true, so and accepts. For "ac": xor(true, true) is false, so and refuses.
        Filter<String> filter = factory.createFilter(doc.getDocumentElement());
        assertTrue(filter.accept("ad"));
        assertFalse(filter.accept("ab"));   // refused by not
        assertFalse(filter.accept("ac"));   // refused by xor
        assertFalse(filter.accept("b"));    // refused by the first prefix
    }
}
