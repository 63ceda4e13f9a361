package net.brirodor.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Loads XML schemas stored as resources beside classes, and parses XML
 * validated against them.
 * <p>
 * A schema is found with {@link Class#getResource(String)}, so it lies in the
 * package folder of the class; schemas it includes or imports are resolved
 * the same way through {@link XmlResourceResolver}. Parsing is namespace
 * aware, fills in the defaults the schema gives, and throws on every warning
 * and error as of {@link XmlErrorHandler#STRICT}.
 */
public final class XmlSchemaTool
{
    /** default extension of schema files: '.xsd' */
    private static final String SCHEMA_EXTENSION = ".xsd";

    private static final Logger logger = Logger.getLogger(XmlSchemaTool.class);

    private XmlSchemaTool()
    {
    }

    /**
     * Loads the schema named after <code>pClass</code>: the resource
     * <code>&lt;SimpleName&gt;.xsd</code> beside it.
     *
     * @param pClass class whose simple name names the schema and beside which it lies
     * @return the schema
     * @throws IllegalStateException if the schema is missing or not a valid schema
     * @see #loadValidSchema(Class, String)
     */
    public static Schema loadValidClassSchema(Class pClass) throws IllegalStateException
    {
        ArgumentTool.nonNullArgument(pClass, "pClass");
        // For a nested class only the simple name counts: Outer.Inner loads Inner.xsd beside it.
        return loadValidSchema(pClass, pClass.getSimpleName() + SCHEMA_EXTENSION);
    }

    /**
     * Loads the schema resource <code>pSchemaName</code> beside <code>pClass</code>.
     * Meant for static initializers: a missing or broken schema is a defect
     * of the program, and so reported by an unchecked exception.
     *
     * @param pClass class beside which the schema lies
     * @param pSchemaName resource name of the schema, relative to <code>pClass</code>
     * @return the schema
     * @throws IllegalStateException if the schema is missing or not a valid schema
     */
    public static Schema loadValidSchema(Class pClass, String pSchemaName) throws IllegalStateException
    {
        ArgumentTool.nonNullArgument(pClass, "pClass");
        ArgumentTool.nonNullArgument(pSchemaName, "pSchemaName");
        try
        {
            return loadSchema(pClass, pSchemaName);
        }
        catch (IOException exc)
        {
            // Checked exceptions become IllegalStateException so static initializers can call
            // this; the message says whether reading or parsing failed.
            throw new IllegalStateException("cannot read schema " + pSchemaName + " of " + pClass.getName(), exc);
        }
        catch (SAXException exc)
        {
            throw new IllegalStateException("invalid schema " + pSchemaName + " of " + pClass.getName(), exc);
        }
    }

    /**
     * Loads the schema resource <code>pSchemaName</code> beside <code>pClass</code>.
     *
     * @param pClass class beside which the schema lies
     * @param pSchemaName resource name of the schema, relative to <code>pClass</code>
     * @return the schema
     * @throws IOException if the schema resource is missing or cannot be read
     * @throws SAXException if the resource is not a valid schema
     */
    private static Schema loadSchema(Class pClass, String pSchemaName) throws IOException, SAXException
    {
        final URL url = pClass.getResource(pSchemaName);
        if (url == null)
        {
            throw new IOException("schema resource not found: " + pSchemaName + " beside " + pClass.getName());
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("loading schema " + url);
        }
        // The resolver gets pClass, so included or imported schemas are looked up beside the same
        // class as the main schema.
        final SchemaFactory factory = newSchemaFactory(pClass);
        final InputStream in = url.openStream();
        try
        {
            // The system id is the resource URL so that relative include and import locations
            // resolve against it, and parse errors name the file.
            return factory.newSchema(new StreamSource(in, url.toExternalForm()));
        }
        finally
        {
            // Closed in finally, so the stream is released also when the schema is invalid.
            in.close();
        }
    }

    /**
     * create new {@link SchemaFactory} for W3C XML Schema that resolves
     * included schemas beside the given classes and throws on all errors
     *
     * @param pResourceClasses classes beside which included schemas are searched
     */
    private static SchemaFactory newSchemaFactory(Class... pResourceClasses)
    {
        final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // Warnings in the schema also fail the load, reported as SAXException.
        factory.setErrorHandler(XmlErrorHandler.STRICT);
        // With no classes, the factory keeps its default resolution of includes.
        if (pResourceClasses != null && pResourceClasses.length > 0)
        {
            factory.setResourceResolver(new XmlResourceResolver(pResourceClasses));
        }
        return factory;
    }

    /**
     * create new {@link DocumentBuilder} as of {@link XmlInstanceTool#newDocumentBuilder()},
     * validating against <code>pSchema</code>
     *
     * @param pSchema schema to validate against; <code>null</code> for no validation
     * @throws IllegalStateException if the parser cannot be configured
     */
    public static DocumentBuilder newDocumentBuilder(Schema pSchema) throws IllegalStateException
    {
        final DocumentBuilderFactory factory = XmlInstanceTool.newDocumentBuilderFactory();
        if (pSchema != null)
        {
            // A null schema leaves the builder non-validating.
            factory.setSchema(pSchema);
        }
        try
        {
            final DocumentBuilder result = factory.newDocumentBuilder();
            // Without this handler, validation errors would not stop the parse. STRICT throws on
            // warnings and errors alike.
            result.setErrorHandler(XmlErrorHandler.STRICT);
            return result;
        }
        catch (ParserConfigurationException exc)
        {
            throw new IllegalStateException("xml parser misconfiguration", exc);
        }
    }

    /**
     * Parses <code>pStream</code> and validates it against <code>pSchema</code>.
     * The stream is not closed.
     *
     * @param pSchema schema the document must conform to
     * @param pStream XML to parse
     * @return the document, with the defaults of the schema filled in
     * @throws IOException on error reading the stream
     * @throws SAXException if the XML is not well formed or not valid
     */
    public static Document parseValidated(Schema pSchema, InputStream pStream) throws IOException, SAXException
    {
        ArgumentTool.nonNullArgument(pSchema, "pSchema");
        ArgumentTool.nonNullArgument(pStream, "pStream");
        // A fresh builder per call; the stream is left open for the caller.
        return newDocumentBuilder(pSchema).parse(pStream);
    }

    /**
     * create an empty {@link Document} whose builder is bound to <code>pSchema</code>,
     * for building a document that is to conform to it
     *
     * @param pSchema schema of the document to build; may be <code>null</code>
     */
    public static Document newDocument(Schema pSchema)
    {
        // The schema only configures the builder; nodes added to the empty document are not
        // checked against it.
        return newDocumentBuilder(pSchema).newDocument();
    }
}
