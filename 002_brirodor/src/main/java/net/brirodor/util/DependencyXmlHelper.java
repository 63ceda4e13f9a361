package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads {@link Dependencies} from XML validated by <code>Dependencies.xsd</code>:
 *
 * <pre>
 * &lt;Dependencies&gt;
 *   &lt;Dependency package="net.brirodor.util" version="0.16.645" jar="brirodor.jar" strict="true"/&gt;
 * &lt;/Dependencies&gt;
 * </pre>
 *
 * An omitted <code>version</code> stands for the version of the one who
 * checks; <code>strict</code> is <code>true</code> unless given.
 */
public final class DependencyXmlHelper {

    /** Use static members only. */
    private DependencyXmlHelper() {
    }

    /**
     * Returns the schema, which is loaded on first use.
     */
    private static Schema getSchema() {
        // The holder class is initialized on the first call, once and thread-safely under the
        // class initialization rules; if loading throws, that call gets
        // ExceptionInInitializerError and later ones NoClassDefFoundError.
        return SchemaHolder.schema;
    }

    /**
     * Parses dependency XML.
     *
     * @param pXml the XML; not closed
     * @return the dependencies
     * @throws IOException  if the stream cannot be read
     * @throws SAXException if the XML is invalid
     */
    public static Dependencies parse(final InputStream pXml) throws IOException, SAXException {
        ArgumentTool.nonNullArgument(pXml, "pXml");
        // The stream is read here but left open for the caller.
        final Document document = XmlSchemaTool.parseValidated(getSchema(), pXml);
        final Dependencies result = new Dependencies();
        // Only direct children of the root are looked at; text, comments and other elements are
        // skipped.
        final NodeList nodes = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            if ((node.getNodeType() == Node.ELEMENT_NODE) && "Dependency".equals(node.getNodeName())) {
                final Element element = (Element) node;
                // getAttribute gives an empty string for a missing attribute, so a missing strict
                // means true; otherwise only "true" and "1" give true, the xsd:boolean forms.
                final String strict = element.getAttribute("strict");
                // A missing version becomes empty and stands for the requester's version; repeated
                // equal elements are added once.
                result.add(new Dependency(element.getAttribute("package"), element.getAttribute("version"),
                                          element.getAttribute("jar"),
                                          (strict.length() == 0) || "true".equals(strict) || "1".equals(strict)));
            }
        }
        return result;
    }

    private static final class SchemaHolder {
        /** The lazily loaded schema. */
        public static final Schema schema = XmlSchemaTool.loadValidClassSchema(Dependencies.class);
    }
}
