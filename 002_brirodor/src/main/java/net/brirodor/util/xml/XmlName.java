package net.brirodor.util.xml;

import net.brirodor.util.ArgumentTool;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * utility class to resolve names to xml
 */
public final class XmlName
{
    /** xmlns namespace: <tt>http://www.w3.org/2000/xmlns/</tt> */
    public static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
    
    /** xmlns attribute: <tt>xmlns</tt> */
    public static final String XMLNS_ATTR = "xmlns";
    
    /** xmlns attribute prefix: <tt>xmlns:</tt> */
    public static final String XMLNS_ATTR_PREFIX = "xmlns:";
    
    private XmlName()
    {
    }
    
    /**
     * resolve given prefix found at given element <code>pElement.prefix</code> to
     * the namespace uri which it represents.
     * 
     * @param pElement to resolve
     * @param pPrefix prefix to resolve to namespace uri
     * @return resolved namespace uri or <code>pPrefix</code> if not resolvable
     */
    public static String resolvePrefixAt(final Element pElement, final String pPrefix)
    {
        // The literal prefix form of an attribute name is used, so getAttribute matches only as
        // the declaration is written in the source.
        final String prefixAttribute = "xmlns:" + pPrefix;

        Element currentElement = pElement;
        while (currentElement != null)
        {
            String ns = currentElement.getAttribute(prefixAttribute);
            // An empty value counts as not declared, so the search goes on to the ancestors.
            if (!ArgumentTool.isNullOrEmpty(ns))
            {
                return ns;
            }
            else
            {
                Node parent = currentElement.getParentNode();
                // The walk stops at the document node, which is not an Element.
                currentElement = (parent instanceof Element ? (Element) parent : null);
            }
        }
        // When no declaration is found the prefix itself is returned, so callers cannot tell
        // failure from a namespace equal to the prefix.
        return pPrefix;
    }

}
