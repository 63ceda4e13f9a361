package net.brirodor.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM tree as XML text.
 * <p>
 * By default the output is pretty printed: each element whose content holds
 * only elements, comments and processing instructions starts on a line of its
 * own, indented by its depth; an element holding text (mixed content) is
 * written on one line as it is. In {@link #setCompactFormat(boolean) compact
 * format} nothing is added. Whitespace-only text between elements should be
 * removed before pretty printing, e.g. by {@link XmlTool#normalizeSpace}.
 * <p>
 * Attributes are written in document order; a namespace whose declaration is
 * missing from the tree (elements made with
 * {@link Document#createElementNS(String, String)}) is declared where needed.
 * Characters the {@link #setEncoding(String) encoding} cannot represent are
 * written as character references.
 */
public final class XmlSerializer
{
    /** default encoding: UTF-8 */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /** indentation of one level: two spaces */
    private static final String INDENT = "  ";

    private String encoding = DEFAULT_ENCODING;
    private String lineEnding = System.getProperty("line.separator", "\n");
    private boolean compactFormat;
    private boolean omitXMLDeclaration;

    /**
     * Set per serialize call and cleared after it. writeEscaped relies on it, so one instance must
     * not serialize from two threads at once.
     */
    private transient CharsetEncoder encoder;

    /**
     * create serializer that pretty prints
     */
    public XmlSerializer()
    {
        this(false);
    }

    /**
     * create serializer
     *
     * @param pCompactFormat <code>true</code> for compact output,
     *        <code>false</code> for pretty printing
     */
    public XmlSerializer(boolean pCompactFormat)
    {
        compactFormat = pCompactFormat;
    }

    /**
     * @param pEncoding name of the character encoding, e.g. "UTF-8"
     * @throws IllegalArgumentException if the encoding is not supported
     */
    public void setEncoding(String pEncoding) throws IllegalArgumentException
    {
        ArgumentTool.nonNullArgument(pEncoding, "pEncoding");
        if (!Charset.isSupported(pEncoding))
        {
            throw new IllegalArgumentException("unsupported encoding: " + pEncoding);
        }
        encoding = pEncoding;
    }

    /** @param pLineEnding line ending written by pretty printing, e.g. "\n" */
    public void setLineEnding(String pLineEnding)
    {
        lineEnding = ArgumentTool.nonNullArgument(pLineEnding, "pLineEnding");
    }

    /** @param pCompactFormat <code>true</code> to add no formatting whitespace */
    public void setCompactFormat(boolean pCompactFormat)
    {
        compactFormat = pCompactFormat;
    }

    /** @param pOmitXMLDeclaration <code>true</code> to leave out the XML declaration */
    public void setOmitXMLDeclaration(boolean pOmitXMLDeclaration)
    {
        omitXMLDeclaration = pOmitXMLDeclaration;
    }

    /**
     * Writes <code>pNode</code> (a document or any other node) to
     * <code>pOutput</code> in the {@link #setEncoding(String) encoding}. The stream is
     * flushed, not closed.
     *
     * @throws IOException on error writing
     */
    public void serialize(Node pNode, OutputStream pOutput) throws IOException
    {
        ArgumentTool.nonNullArgument(pOutput, "pOutput");
        // Not closed, so pOutput stays open; the flush in serialize pushes this writer's buffer
        // into the stream.
        final Writer writer = new OutputStreamWriter(pOutput, encoding);
        serialize(pNode, writer);
    }

    /**
     * Writes <code>pNode</code> (a document or any other node) to
     * <code>pWriter</code>; the declaration names the {@link #setEncoding(String)
     * encoding}. The writer is flushed, not closed.
     *
     * @throws IOException on error writing
     */
    public void serialize(Node pNode, Writer pWriter) throws IOException
    {
        ArgumentTool.nonNullArgument(pNode, "pNode");
        ArgumentTool.nonNullArgument(pWriter, "pWriter");
        // setEncoding has already checked the name, so forName finds the charset.
        encoder = Charset.forName(encoding).newEncoder();
        try
        {
            if (pNode.getNodeType() == Node.DOCUMENT_NODE)
            {
                writeDocument((Document) pNode, pWriter);
            }
            else
            {
                // A non-document node starts with an empty scope, so namespaces declared by
                // ancestors outside the output are declared again on it.
                writeNode(pNode, pWriter, 0, new HashMap<String, String>());
            }
            pWriter.flush();
        }
        finally
        {
            encoder = null;
        }
    }

    // ---------------------------------------------------------------------------

    private void writeDocument(Document pDocument, Writer pWriter) throws IOException
    {
        boolean needEol = false;
        if (!omitXMLDeclaration)
        {
            pWriter.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"");
            if (pDocument.getXmlStandalone())
            {
                pWriter.write(" standalone=\"yes\"");
            }
            pWriter.write("?>");
            needEol = true;
        }
        // Top-level nodes are separated by a line ending even in compact format; only the trailing
        // one depends on the format.
        for (Node child = pDocument.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.TEXT_NODE)
            {
                continue; // no text at document level
            }
            if (needEol)
            {
                pWriter.write(lineEnding);
            }
            writeNode(child, pWriter, 0, new HashMap<String, String>());
            needEol = true;
        }
        if (needEol && !compactFormat)
        {
            pWriter.write(lineEnding);
        }
    }

    private void writeNode(Node pNode, Writer pWriter, int pDepth, Map<String, String> pScope) throws IOException
    {
        switch (pNode.getNodeType())
        {
            case Node.DOCUMENT_NODE:
                writeDocument((Document) pNode, pWriter);
                break;
            case Node.ELEMENT_NODE:
                writeElement((Element) pNode, pWriter, pDepth, pScope);
                break;
            case Node.TEXT_NODE:
                writeEscaped(pNode.getNodeValue(), pWriter, false);
                break;
            case Node.CDATA_SECTION_NODE:
                pWriter.write("<![CDATA[");
                // A CDATA section cannot hold ]]>, so it is split across two sections. For
                // example, a]]>b is written <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as
                // a]]>b.
                pWriter.write(pNode.getNodeValue().replace("]]>", "]]]]><![CDATA[>"));
                pWriter.write("]]>");
                break;
            case Node.COMMENT_NODE:
                pWriter.write("<!--");
                pWriter.write(pNode.getNodeValue());
                pWriter.write("-->");
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                pWriter.write("<?");
                pWriter.write(pNode.getNodeName());
                final String data = pNode.getNodeValue();
                if (data != null && data.length() > 0)
                {
                    pWriter.write(' ');
                    pWriter.write(data);
                }
                pWriter.write("?>");
                break;
            case Node.ENTITY_REFERENCE_NODE:
                pWriter.write('&');
                pWriter.write(pNode.getNodeName());
                pWriter.write(';');
                break;
            case Node.DOCUMENT_TYPE_NODE:
                writeDocType((DocumentType) pNode, pWriter);
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                for (Node child = pNode.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    writeNode(child, pWriter, pDepth, pScope);
                }
                break;
            default:
                break;
        }
    }

    private void writeDocType(DocumentType pDocType, Writer pWriter) throws IOException
    {
        pWriter.write("<!DOCTYPE ");
        pWriter.write(pDocType.getName());
        // A public id takes precedence; a system id alone gives the SYSTEM form.
        if (pDocType.getPublicId() != null)
        {
            pWriter.write(" PUBLIC \"" + pDocType.getPublicId() + "\" \"" + pDocType.getSystemId() + "\"");
        }
        else if (pDocType.getSystemId() != null)
        {
            pWriter.write(" SYSTEM \"" + pDocType.getSystemId() + "\"");
        }
        if (pDocType.getInternalSubset() != null)
        {
            pWriter.write(" [" + pDocType.getInternalSubset() + "]");
        }
        pWriter.write('>');
    }

    private void writeElement(Element pElement, Writer pWriter, int pDepth, Map<String, String> pScope) throws IOException
    {
        // Copied so that declarations made on this element reach its descendants but not its
        // siblings.
        final Map<String, String> scope = new HashMap<String, String>(pScope);
        final String name = pElement.getTagName();
        pWriter.write('<');
        pWriter.write(name);

        // declared namespaces and attributes, in document order
        final NamedNodeMap attributes = pElement.getAttributes();
        // This pass only records what the element declares itself; all attributes, xmlns ones
        // included, are written in the third pass.
        for (int i = 0; i < attributes.getLength(); i++)
        {
            final Attr attr = (Attr) attributes.item(i);
            final String attrName = attr.getName();
            if (XmlName.XMLNS_ATTR.equals(attrName))
            {
                scope.put("", attr.getValue());
            }
            else if (attrName.startsWith(XmlName.XMLNS_ATTR_PREFIX))
            {
                scope.put(attrName.substring(XmlName.XMLNS_ATTR_PREFIX.length()), attr.getValue());
            }
        }
        final StringBuilder fixup = new StringBuilder();
        final String defaultNamespace = scope.get("");
        // A non-null local name marks a namespace-aware node; elements made by createElement have
        // none and are left as they are.
        if (pElement.getNamespaceURI() == null && pElement.getLocalName() != null
            && defaultNamespace != null && defaultNamespace.length() > 0)
        {
            // element without namespace inside a default namespace: undeclare it
            scope.put("", "");
            fixup.append(' ').append(XmlName.XMLNS_ATTR).append("=\"\"");
        }
        // Fixups come from the element's own namespace, then from its prefixed attributes.
        // Unprefixed attributes have no namespace, and xmlns attributes need no declaration. Added
        // declarations are written before the element's own attributes.
        declareIfMissing(pElement.getNamespaceURI(), pElement.getPrefix(), scope, fixup);
        for (int i = 0; i < attributes.getLength(); i++)
        {
            final Attr attr = (Attr) attributes.item(i);
            if (attr.getPrefix() != null && !XmlName.XMLNS_NAMESPACE.equals(attr.getNamespaceURI()))
            {
                declareIfMissing(attr.getNamespaceURI(), attr.getPrefix(), scope, fixup);
            }
        }
        pWriter.write(fixup.toString());
        for (int i = 0; i < attributes.getLength(); i++)
        {
            final Attr attr = (Attr) attributes.item(i);
            pWriter.write(' ');
            pWriter.write(attr.getName());
            pWriter.write("=\"");
            writeEscaped(attr.getValue(), pWriter, true);
            pWriter.write('"');
        }

        final Node first = pElement.getFirstChild();
        if (first == null)
        {
            // An element without children is written self-closing, also when pretty printing.
            pWriter.write("/>");
            return;
        }
        pWriter.write('>');
        // Pretty printing applies only to structure-only content. There, whitespace text is
        // dropped and each child starts a new line one level deeper, at two spaces per level, so a
        // child at depth 2 gets four spaces. Mixed content is written as it is.
        final boolean indentChildren = !compactFormat && hasOnlyStructure(pElement);
        for (Node child = first; child != null; child = child.getNextSibling())
        {
            if (indentChildren)
            {
                if (child.getNodeType() == Node.TEXT_NODE)
                {
                    continue; // whitespace only, see hasOnlyStructure
                }
                pWriter.write(lineEnding);
                writeIndent(pWriter, pDepth + 1);
            }
            writeNode(child, pWriter, pDepth + 1, scope);
        }
        if (indentChildren)
        {
            pWriter.write(lineEnding);
            writeIndent(pWriter, pDepth);
        }
        pWriter.write("</");
        pWriter.write(name);
        pWriter.write('>');
    }

    private static void declareIfMissing(String pNamespace, String pPrefix, Map<String, String> pScope, StringBuilder pFixup)
    {
        // No declaration is written for no namespace or for the xml namespace, whose prefix is
        // bound without one.
        if (pNamespace == null || pNamespace.length() == 0 || XmlInstanceTool.XML_NAMESPACE.equals(pNamespace))
        {
            return;
        }
        final String prefix = (pPrefix == null ? "" : pPrefix);
        // Declares when the prefix is unbound or bound to another URI in scope; recording it lets
        // later attributes and descendants reuse it.
        if (!pNamespace.equals(pScope.get(prefix)))
        {
            pScope.put(prefix, pNamespace);
            pFixup.append(' ').append(prefix.length() == 0 ? XmlName.XMLNS_ATTR : XmlName.XMLNS_ATTR_PREFIX + prefix)
                  .append("=\"").append(XmlTool.encode(pNamespace)).append('"');
        }
    }

    /**
     * @return <code>true</code> if <code>pElement</code> has children and
     *         none of them is text other than whitespace, or CDATA, or an
     *         entity reference
     */
    private static boolean hasOnlyStructure(Element pElement)
    {
        for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling())
        {
            switch (child.getNodeType())
            {
                case Node.TEXT_NODE:
                    // Whitespace-only text does not count as content; trim drops every char up to
                    // and including space.
                    if (child.getNodeValue().trim().length() > 0)
                    {
                        return false;
                    }
                    break;
                case Node.CDATA_SECTION_NODE:
                // CDATA and entity references are text content, so their element is written on one
                // line.
                case Node.ENTITY_REFERENCE_NODE:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    private void writeIndent(Writer pWriter, int pDepth) throws IOException
    {
        for (int i = 0; i < pDepth; i++)
        {
            pWriter.write(INDENT);
        }
    }

    private void writeEscaped(String pText, Writer pWriter, boolean pAttribute) throws IOException
    {
        if (pText == null)
        {
            return;
        }
        final int length = pText.length();
        for (int i = 0; i < length; i++)
        {
            final char c = pText.charAt(i);
            switch (c)
            {
                case '&':
                    pWriter.write("&amp;");
                    break;
                case '<':
                    pWriter.write("&lt;");
                    break;
                case '>':
                    pWriter.write("&gt;");
                    break;
                case '"':
                    // Quotes need escaping only in attributes, whose values this class delimits
                    // with double quotes.
                    pWriter.write(pAttribute ? "&quot;" : "\"");
                    break;
                case '\n':
                case '\r':
                case '\t':
                    // Parsers turn tab, CR and LF in attribute values into spaces, and CR in text
                    // into LF, so these are written as references instead. For example, an LF
                    // inside an attribute becomes &#10;.
                    if (pAttribute || c == '\r')
                    {
                        pWriter.write("&#" + (int) c + ";");
                    }
                    else
                    {
                        pWriter.write(c);
                    }
                    break;
                default:
                    // A surrogate pair is checked and written as one code point; if the encoding
                    // lacks it, U+1F600 becomes &#x1f600;. The i++ then skips the low half. A lone
                    // surrogate takes the single-char path below.
                    if (Character.isHighSurrogate(c) && i + 1 < length && Character.isLowSurrogate(pText.charAt(i + 1)))
                    {
                        final String pair = pText.substring(i, i + 2);
                        if (encoder.canEncode(pair))
                        {
                            pWriter.write(pair);
                        }
                        else
                        {
                            pWriter.write("&#x" + Integer.toHexString(pair.codePointAt(0)) + ";");
                        }
                        i++;
                    }
                    else if (c < 0x80 || encoder.canEncode(c))
                    {
                        pWriter.write(c);
                    }
                    else
                    {
                        pWriter.write("&#x" + Integer.toHexString(c) + ";");
                    }
                    break;
            }
        }
    }
}
