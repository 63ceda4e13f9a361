package net.brirodor.gui.navigation;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.xml.validation.Schema;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Provides methods to create a {@link NavigationStructure} from XML data
 * files.
 * 
 */
public final class NavigationStructureXmlHelper {
    /**
     * Holder for lazy initialization of the schema.
     */
    private static final class SchemaHolder {
        /**
         * Obtain a schema for XML files combining the navi info.
         */
        public static final Schema schema = loadSchema();
    }

    /**
     * Log
     */
    private static final Logger logger = Logger.getLogger(NavigationStructureXmlHelper.class);

    /**
     * I don't want this class to be instantiated.
     */
    private NavigationStructureXmlHelper() {
        // Nothing to do.
    }

    /**
     * @return The schema for documents of navigation info structures.
     */
    public static Schema getSchema() {
        // The holder class delays loading the schema until first use, and JVM class initialization
        // makes that load run once, thread-safely.
        return SchemaHolder.schema;
    }

    private static Schema loadSchema() {
        return XmlSchemaTool.loadValidClassSchema(NavigationStructure.class);
    }

    /**
     * Creates a {@link NavigationStructure} from the general navigation
     * resources, which must be deployed relative to the class path, using
     * <code>Help.navigation</code> as navigation root and
     * <code>Help.html</code> as fallback. For further documentation see
     * {@link #buildNavigationInfo(URL, Class, String, String, String)};
     * absolute URL computation is delegated to
     * {@link Class#getResource(String)}
     * 
     * @param pResClass
     *            A class to resolve the navi resources relative to this class,
     *            using {@link Class#getResource(String)}.
     * @param pHelpText
     *            Optional help text for the navigation; <code>null</code> to
     *            use the default text.
     * @return A newly built {@link NavigationStructureImpl}, not
     *         <code>null</code>; not valid, if no help resources could be
     *         found.
     */
    public static NavigationStructureImpl buildNavigationInfo(Class pResClass,
                                                              String pHelpText) {
        return buildNavigationInfo(null,
                pResClass,
                "Help.navigation",
                "Help.html",
                pHelpText);
    }

    /**
     * Creates a {@link NavigationStructure} from the general navigation
     * resources, which must be deployed relative to the given base URI, using
     * <code>Help.navigation</code> as navigation root and
     * <code>Help.html</code> as fallback. For further documentation see
     * {@link #buildNavigationInfo(URL, Class, String, String, String)}.
     * 
     * @param pBaseUri
     *            The base for computing the file's absolute URI;
     *            <code>null</code> to resolve relative to
     *            <code>pResClass</code>.
     * @param pResClass
     *            A class to resolve the navi resources relative to this class,
     *            using {@link Class#getResource(String)}.
     * @param pHelpText
     *            Optional help text for the navigation; <code>null</code> to
     *            use the default text.
     * @return A newly built {@link NavigationStructureImpl}, not
     *         <code>null</code>; not valid, if no help resources could be
     *         found.
     */
    public static NavigationStructureImpl buildNavigationInfo(URL pBaseUri,
                                                              Class pResClass,
                                                              String pHelpText) {
        return buildNavigationInfo(pBaseUri,
                pResClass,
                "Help.navigation",
                "Help.html",
                pHelpText);
    }

    /**
     * Creates a {@link NavigationStructure} from the general navigation
     * resources, which must be deployed relative to the given base URI. If the
     * resources cannot be loaded or parsed, a fallback structure is created.
     * 
     * @param pBaseUri
     *            The base for computing the file's absolute URI;
     *            <code>null</code> to resolve relative to
     *            <code>pResClass</code>.
     * @param pResClass
     *            A class to resolve the navi resources relative to this class,
     *            using {@link Class#getResource(String)}.
     * @param pNavigationRoot
     *            File name of the root of the navigation descriptions; must
     *            not be empty.
     * @param pIndexFallBack
     *            The html file to use as a default documentation if no
     *            navigation structure can be loaded. Note that a localized
     *            path will be searched for, matching the locale's language.
     * @param pHelpText
     *            Optional help text for the navigation; <code>null</code> to
     *            use the default text.
     * @return A newly built {@link NavigationStructureImpl}, not
     *         <code>null</code>; not valid, if no help resources could be
     *         found.
     */
    public static NavigationStructureImpl buildNavigationInfo(URL pBaseUri,
                                                              Class pResClass,
                                                              String pNavigationRoot,
                                                              String pIndexFallBack,
                                                              String pHelpText) {

        String resources = ArgumentTool.nonEmptyWhenTrimmed(pNavigationRoot, "pNavigationRoot");
        String fallback = ArgumentTool.nonEmptyWhenTrimmed(pIndexFallBack, "pIndexFallBack");
        boolean bDebug = logger.isDebugEnabled();
        String pureName =
            JavaTool.getPureClassName(ArgumentTool.nonNullArgument(pResClass, "pResClass"));

        // Without an explicit base, resources resolve beside the class file of pResClass.
        URL base = (pBaseUri != null) ? pBaseUri : pResClass
            .getResource(pureName + ".class");
        boolean bHaveNavi = false;
        String html = null;

        try {
            NavigationStructureImpl result = null;
            // Search order: default-locale language with class folder, language only, class
            // folder, plain base, then English variants; the first hit wins. With an English
            // default locale some paths are tried twice.
            String[] paths =
                new String[]{
                             Locale.getDefault().getLanguage() + "/" + pureName,
                             Locale.getDefault().getLanguage() + "/",
                             pureName,
                             "",
                             "en/" + pureName,
                             "en/"
                };

            // find navi.info resource:
            for (int i = 0; i < paths.length; i++) {
                // loadFromUrl returns null on missing or invalid descriptors, so a broken file in
                // one path just moves the search on.
                result = loadFromUrl(base, paths[i] + resources);
                if (result != null) {
                    return result;
                }
            }

            // we didn't find a navi.info structure; now look for corresponding
            // HTML at least:
            for (int i = 0; i < paths.length; i++) {
                html = paths[i] + fallback;
                URL htmlUrl = new URL(base, html);
                try {
                    if (bDebug) {
                        logger.debug("looking for help at '" + htmlUrl + "'");
                    }
                    // Opening and at once closing the stream is only an existence test.
                    htmlUrl.openStream().close();
                    if (logger.isInfoEnabled()) {
                        logger.info("-> using help at '" + htmlUrl + "'");
                    }
                    bHaveNavi = true;
                    break;
                }
                catch (IOException e) {
                    logger.debug("-> not found (html)");
                    // Only after the last path fails does the base switch to this helper's own
                    // location with a localized fallback page.
                    if (i == paths.length - 1) {
                        // if we don't find it in the last attempt, set backup
                        // path
                        logger.warn("no valid help contents found at '" + base + "'");
                        base =
                            NavigationStructureXmlHelper.class.getResource(JavaTool
                                    .getPureClassName(NavigationStructureXmlHelper.class)
                                    + ".class");
                        html = new Message(NavigationStructureXmlHelper.class, "fallback").format();
                    }
                }
            }
        }
        catch (MalformedURLException e) {
            logger.warn("invalid URL in help configuration: " + e, e);
        }

        String helpTag = "help";
        String helpText =
            pHelpText != null ? pHelpText : new Message(NavigationStructureXmlHelper.class,
                    "help").format();

        // Reached only when no descriptor loaded; builds a one-entry structure pointing at the
        // found or fallback page.
        NavigationStructureImpl result = new NavigationStructureImpl(base, helpTag, helpText);
        // Marks the result invalid when neither descriptor nor HTML was found, so callers can tell
        // a real help set from the fallback.
        result.setValid(bHaveNavi);
        result.getWritableTableOfContents().setDisplayText(
            new Message(NavigationStructureXmlHelper.class, "toc_title").format());
        result.getWritableTableOfContents().getWritableEntries().add(
            new NavigationTocEntryImpl(helpTag, helpText, result));
        result.getWritableTargets().getWritableEntries().add(
            new NavigationTargetImpl(helpTag, html));
        return result;
    }

    private static NavigationStructureImpl loadFromUrl(URL pBase,
                                                       String pResName) {
        try {
            URL navi = new URL(pBase, pResName);
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("looking for help at '" + navi + "'");
                }
                NavigationStructureImpl result = load(navi);
                if (logger.isInfoEnabled()) {
                    logger.info("-> using help at '" + navi + "'");
                }
                return result;
            }
            catch (IOException e) {
                logger.debug("-> not found (navi)");
            }
            catch (SAXException e) {
                logger.warn("invalid navigation descriptor '" + navi + "': " + e, e);
            }
        }
        catch (MalformedURLException e) {
            logger.warn("invalid URL in help configuration: " + e, e);
        }
        return null;
    }

    /**
     * The stream is closed even when parsing fails.
     */
    public static NavigationStructureImpl load(URL pRoot) throws IOException, SAXException {
        InputStream source = pRoot.openStream();
        try {
            return load(pRoot, source);
        }
        finally {
            source.close();
        }
    }

    public static NavigationStructureImpl load(URL pRoot, InputStream pSource) throws IOException,
            SAXException {
        // Validation against the schema comes first, so the element lookups below rely on it for
        // the title, targetMap and toc elements being present.
        Document doc = XmlSchemaTool.parseValidated(getSchema(), pSource);

        Element oNaviFileRoot = (Element) doc.getElementsByTagName("title").item(0);
        String defTarget = oNaviFileRoot.getAttribute("target");
        String defText = oNaviFileRoot.getAttribute("text");
        NavigationStructureImpl struct = new NavigationStructureImpl(pRoot, defTarget, defText);

        // read and connect targets:
        Element oTargets = (Element) doc.getElementsByTagName("targetMap").item(0);
        String sUrl = oTargets.getAttribute("url");
        // Target, TOC and index file URLs are resolved relative to the descriptor, not the working
        // directory.
        InputStream is = new URL(pRoot, sUrl).openStream();
        try {
            NavigationTargetMapXmlHelper.load(struct.getWritableTargets(), is);
        }
        finally {
            is.close();
        }

        // read and connect toc:
        Element oToc = (Element) doc.getElementsByTagName("toc").item(0);
        String tocName = oToc.getAttribute("text");
        String tocUrl = oToc.getAttribute("url");
        is = new URL(pRoot, tocUrl).openStream();
        try {
            NavigationTocXmlHelper.load(struct, struct.getWritableTableOfContents(), is);
            struct.getWritableTableOfContents().setDisplayText(tocName);
        }
        finally {
            is.close();
        }

        // read and connect index:
        NodeList indexes = doc.getElementsByTagName("index");
        // The index is optional and is read only when exactly one index element exists.
        if (indexes != null && indexes.getLength() == 1) {
            Element oIndex = (Element) indexes.item(0);
            String indexName = oIndex.getAttribute("text");
            String indexUrl = oIndex.getAttribute("url");
            is = new URL(pRoot, indexUrl).openStream();
            try {
                NavigationIndexXmlHelper.load(struct, struct.getWritableIndex(), is);
                struct.getWritableIndex().setDisplayText(indexName);
            }
            finally {
                is.close();
            }
        }

        return struct;
    }
}
