package net.brirodor.util.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Specialized XML {@link EntityResolver entity resolver} which
 * prohibits access to <b>any</b> external (unknown) resources.
 * <p>
 * This is used to prevent against vulnerability during XML parsing.
 * 
 * @see XmlEntityResolverFile
 */
public final class XmlEntityResolverDenied implements EntityResolver
{
    /** prohibits all access to external resources */
    public InputSource resolveEntity(String pPublicID, String pSystemID)
            throws SAXParseException
    {
        // Every resolution fails; the message names the system id, then the public id, then
        // "unknown". Line and column are fixed at 1.
        throw new SAXParseException(
                "not allowed to import external entity '" +
                    (pSystemID != null
                            ? pSystemID
                            : ((pPublicID != null) ? pPublicID : "unknown")) + "'",
                pPublicID, pSystemID, 1, 1);
    }

}
