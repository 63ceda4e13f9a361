/*
 * Answers LSResourceResolver requests for XML Schema and DTD resources. It takes the last path
 * segment of the system id and looks it up as a class path resource of each configured class in
 * order, and the first hit wins. A found stream is wrapped in an XmlInput with the request's ids
 * and base URI. Otherwise it returns null, which lets the parser fall back to its default
 * handling.
 */
package net.brirodor.util.xml;

import java.io.InputStream;

import javax.xml.XMLConstants;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Implementation of {@link LSResourceResolver} which
 * resolves file names of schema and DTD resources as
 * class path resources of the configured classes.
 */
public class XmlResourceResolver implements LSResourceResolver
{
    private static final Logger logger = Logger.getLogger(XmlResourceResolver.class);
    
    private final Class[] resourceClasses;
    
    /**
     * create new instance having all relevant classes
     * cared for to find within java classpath
     */
    public XmlResourceResolver(Class... pResourceClasses)
    {
        // With an empty array the lookup loop never runs, so every request returns null.
        resourceClasses = ArgumentTool.nonNullArgument(pResourceClasses);
        if (logger.isDebugEnabled())
        {
            logger.debug("created new instance for classes:");
            for (Class resourceClass : resourceClasses)
            {
                logger.debug("- " + resourceClass);
            }
        }
    }

    public LSInput resolveResource(String type, String namespaceURI, String publicId,
            String systemId, String baseURI)
    {
        LSInput result = null;
        boolean knownType = (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(type)) ||
                            (XmlInstanceTool.TR_REC_NAMESPACE.equals(type));
        // Example: "schemas/a/order.xsd" gives index 9 and filename "order.xsd". A null systemId
        // gives -1 and a null filename, which the check below rejects.
        final int lastSlashIndex = (systemId == null ? -1 : systemId.lastIndexOf('/'));
        final String filename = (lastSlashIndex < 0 ? systemId : systemId.substring(lastSlashIndex+1));
        
        if (knownType && !ArgumentTool.isNullOrEmpty(filename))
        {
            InputStream inStream = null;
            for (int i = 0; i < resourceClasses.length; i++)
            {
                // A bare name is resolved relative to the class's package, so each class selects a
                // package directory to search.
                inStream = resourceClasses[i].getResourceAsStream(filename);
                if (inStream != null)
                {
                    break;
                }
            }
            if (inStream != null)
            {
                XmlInput input = new XmlInput();
                input.setByteStream(inStream);
                input.setPublicId(publicId);
                input.setSystemId(systemId);
                input.setBaseURI(baseURI);
                result = input;
            }
        }
        // Logged for every request, including rejected types.
        if (logger.isInfoEnabled())
        {
            logger.info("resolve request:");
            logger.info("- type: " + type);
            logger.info("- ns:   " + namespaceURI);
            logger.info("- pub:  " + publicId);
            logger.info("- sys:  " + systemId);
            logger.info("- base: " + baseURI);
            logger.info("=> " + (result != null ? "" : "NOT ") + "resolved");
        }
        return result;
    }

}
