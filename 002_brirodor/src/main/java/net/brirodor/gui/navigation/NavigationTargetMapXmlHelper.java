/*
 * Reads an XML document, validated against a schema tied to NavigationTargetMap, into a
 * NavigationTargetMapImpl of target-name and URL pairs. The URL overload opens a stream and closes
 * it even when parsing fails. The stream overload creates a fresh map. Both hand off to the method
 * that parses and appends. The schema sits in a nested holder class, so Java class initialization
 * loads it once, on the first getSchema call.
 */
package net.brirodor.gui.navigation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class NavigationTargetMapXmlHelper {
    private NavigationTargetMapXmlHelper() {
    }

    /**
     * Touching SchemaHolder here triggers its one-time initialization, and later calls return the
     * same Schema instance.
     */
    public static Schema getSchema() {
        return (SchemaHolder.schema);
    }

    private static Schema loadSchema() {
        return (XmlSchemaTool.loadValidClassSchema(NavigationTargetMap.class));
    }

    //---------------------------------------------------------------------------

    public static NavigationTargetMapImpl load(final URL pUrl)
            throws IOException, SAXException {
        InputStream in = pUrl.openStream();
        // The finally block closes the stream whether the nested load returns or throws.
        try {
            return (load(in));
        }
        finally {
            in.close();
        }
    }

    public static NavigationTargetMapImpl load(final InputStream pInput)
            throws IOException, SAXException {
        NavigationTargetMapImpl navigationTargetMap = new NavigationTargetMapImpl();
        load(navigationTargetMap, pInput);
        return (navigationTargetMap);
    }

    public static void load(final NavigationTargetMapImpl pNavigationTargetMap, final InputStream pInput)
            throws IOException, SAXException {
        // Parsing and validation finish before any entry is built, so if this call throws, the map
        // is left unchanged.
        Document document = XmlSchemaTool.parseValidated(getSchema(), pInput);
        Element decksElement = document.getDocumentElement();
        NodeList deckChildNodes = decksElement.getChildNodes();
        // Only element children of the root are read; text and comment nodes between them are
        // skipped. Entries are appended after any already in the map, in document order.
        for (int i = 0, iMax = deckChildNodes.getLength(); i < iMax; i++) {
            Node deckChildNode = deckChildNodes.item(i);
            if (deckChildNode instanceof Element) {
                Element targetElement = (Element) deckChildNode;
                pNavigationTargetMap.getWritableEntries()
                        .add(new NavigationTargetImpl(targetElement.getAttribute("target"), targetElement.getAttribute("url")));
            }
        }
    }


    //===========================================================================
    // Inner classes
    //===========================================================================

    private static final class SchemaHolder {
        public static final Schema schema = NavigationTargetMapXmlHelper.loadSchema();
    }
}
