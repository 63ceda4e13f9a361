/*
 * Builds a NavigationTocImpl from a table-of-contents XML document validated against a schema tied
 * to NavigationToc. The URL overload opens and closes a stream. The stream overload creates an
 * empty toc with no owner structure. Both call the three-argument load, which turns each element
 * child of the root into an entry through the recursive parseEntry. The schema is loaded once, on
 * first use, through a nested holder class.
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

public final class NavigationTocXmlHelper {
    private NavigationTocXmlHelper() {
    }

    public static Schema getSchema() {
        return (SchemaHolder.schema);
    }

    private static Schema loadSchema() {
        return (XmlSchemaTool.loadValidClassSchema(NavigationToc.class));
    }

    //---------------------------------------------------------------------------

    public static NavigationTocImpl load(final URL pUrl)
            throws IOException, SAXException {
        final InputStream in = pUrl.openStream();
        try {
            return (load(in));
        }
        finally {
            in.close();
        }
    }

    public static NavigationTocImpl load(final InputStream pInput)
            throws IOException, SAXException {
        NavigationTocImpl toc = new NavigationTocImpl();
        // No owner structure is known here, so every parsed entry gets null as its owner.
        load(null, toc, pInput);
        return (toc);
    }

    public static void load(final NavigationStructure pOwnerStructure,
                            final NavigationTocImpl pToc,
                            final InputStream pInput)
            throws IOException, SAXException {
        // Validation completes before any entry is created, so a failing document adds nothing to
        // pToc. A successful load appends after any existing entries.
        final Document document = XmlSchemaTool.parseValidated(getSchema(), pInput);
        Element tocElement = document.getDocumentElement();
        NodeList tocChildNodes = tocElement.getChildNodes();
        for (int i = 0, iMax = tocChildNodes.getLength(); i < iMax; i++) {
            final Node tocChildNode = tocChildNodes.item(i);
            if (tocChildNode instanceof Element) {
                pToc.getWritableEntries().add(parseEntry(pOwnerStructure, (Element) tocChildNode));
            }
        }
    }

    //---------------------------------------------------------------------------

    private static NavigationTocEntryImpl parseEntry(final NavigationStructure pOwnerStructure,
                                                     final Element pElement) {
        // Each element becomes one entry from its target and text attributes, and its element
        // children become sub-entries through recursion. For example, a root holding one element
        // with one nested element yields one top-level entry with one child.
        NavigationTocEntryImpl entry = new NavigationTocEntryImpl(pElement.getAttribute("target"),
                pElement.getAttribute("text"));
        entry.setOwnerStructure(pOwnerStructure);
        NodeList childNodes = pElement.getChildNodes();
        if (childNodes != null) {
            for (int i = 0, iMax = childNodes.getLength(); i < iMax; i++) {
                Node childNode = childNodes.item(i);
                if (childNode instanceof Element) {
                    // addChild also sets the child's parent link, which getAbsoluteDisplayText
                    // relies on.
                    entry.addChild(parseEntry(pOwnerStructure, (Element) childNode));
                }
            }
        }
        return (entry);
    }

    //===========================================================================
    // Inner classes
    //===========================================================================

    private static final class SchemaHolder {
        public static final Schema schema = NavigationTocXmlHelper.loadSchema();
    }
}
