package net.brirodor.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Utility methods to create ready to use instances of
 * <ul>
 *  <li>{@link Document DOMs}</li>
 *  <li>{@link DocumentBuilder DOM parsers}</li>
 *  <li>{@link SAXParser SAX parsers}</li>
 * </ul>
 * <p>
 * These instances are configured to handle xml namespaces as wall
 * as xinclude. Errors that occur during parsing throw exceptions
 * as of {@link XmlErrorHandler#STRICT}.
 */
public final class XmlInstanceTool
{
    /** xml namespace: <tt>http://www.w3.org/XML/1998/namespace</tt> */
    public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

    /** xml's well known prefix: 'xml' */
    public static final String XML_PREFIX = "xml";
   
    /** default extension: '.xml' */
    public static final String XML_EXTENSION = ".xml";
   
    /** xml system id (for DTD import): <tt>http://www.w3.org/TR/REC-xml</tt> */
    public static final String TR_REC_NAMESPACE = "http://www.w3.org/TR/REC-xml";

    /**
     * Turning off these SAX features stops the parser from fetching external entities and DTDs.
     */
    private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    /**
     * This feature name is specific to Xerces-based parsers; setFeature rejects it with an
     * exception when the parser does not recognize it.
     */
    private static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    private XmlInstanceTool()
    {
        // make constructor not accessible to avoid instantiation
    }

    /**
     * create and return empty {@link Document DOM}
     */
    public static Document newDocument()
    {
        return newDocumentBuilder().newDocument();
    }

    /**
     * parse given {@link InputStream} to {@link Document} using {@link #newDocumentBuilder()}
     *
     * @param pStream pStream to parse
     * @return DOM representing content of <code>pStream</code>
     * @throws IOException on error accessing the input source
     * @throws SAXException on error processing the input source
     */
    public static Document parse(InputStream pStream) throws IOException, SAXException
    {
        return newDocumentBuilder().parse(ArgumentTool.nonNullArgument(pStream));
    }
    
    /**
     * parse given {@link Reader} to {@link Document} using {@link #newDocumentBuilder()}
     *
     * @param pReader reader to parse
     * @return DOM representing content of <code>pReader</code>
     * @throws IOException on error accessing the input source
     * @throws SAXException on error processing the input source
     */
    public static Document parse(Reader pReader) throws IOException, SAXException
    {
        return newDocumentBuilder().parse(new InputSource(ArgumentTool.nonNullArgument(pReader)));
    }
    
    /**
     * create new {@link DocumentBuilder} configured to handle xml namespaces and
     * reporting all issues on error handler.
     */
    public static DocumentBuilder newDocumentBuilder() throws IllegalStateException
    {
        try
        {
            DocumentBuilder result = newDocumentBuilderFactory().newDocumentBuilder();
            // Any warning, error or fatal error ends the parse with an exception.
            result.setErrorHandler(XmlErrorHandler.STRICT);
            return result;
        }
        catch (ParserConfigurationException exc)
        {
            // Turned into an unchecked exception so callers need not handle misconfiguration.
            throw new IllegalStateException("xml parser misconfiguration", exc);
        }
    }
    
    /**
     * create and return new configured factory for {@link Document DOMs}
     * supporting <code>http://www.w3.org/XML/1998/namespace</code> namespace
     * as well as full xinclude support
     */
    public static DocumentBuilderFactory newDocumentBuilderFactory()
    {
        DocumentBuilderFactory result = DocumentBuilderFactory.newInstance();
        result.setNamespaceAware(true);
        // XInclude stays enabled, so included documents are still loaded despite the entity
        // features turned off below.
        result.setXIncludeAware(true);
        try
        {
            result.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
            result.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
            result.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
        }
        catch (ParserConfigurationException exc)
        {
            // An unsupported feature fails factory creation instead of quietly leaving external
            // loading on.
            throw new IllegalStateException("xml parser misconfiguration", exc);
        }
        return result;
    }
    
    /**
     * create new {@link SAXParser}
     * 
     * @throws SAXException on SAX errors
     * @throws IllegalStateException if factory not configured correctly
     */
    public static SAXParser newSAXParser() throws SAXException, IllegalStateException
    {
        try
        {
            SAXParser parser = newSAXParserFactory().newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // The handler is set on the reader, so any handler passed later to parse with a
            // DefaultHandler replaces it.
            reader.setErrorHandler(XmlErrorHandler.STRICT);
            return parser;
        }
        catch (ParserConfigurationException exc)
        {
            throw new IllegalStateException("xml parser misconfiguration", exc);
        }
    }
    
    /**
     * create new {@link SAXParserFactory}
     */
    public static SAXParserFactory newSAXParserFactory()
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setXIncludeAware(true);
        try
        {
            factory.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
            factory.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
            factory.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
        }
        catch (ParserConfigurationException | SAXException exc)
        {
            throw new IllegalStateException("xml parser misconfiguration", exc);
        }
        return factory;
    }
}
