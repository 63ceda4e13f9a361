package net.brirodor.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Specialized {@link EntityResolver} which resolves locations
 * as simple names of files somewhere in a directory of the
 * class {@link XmlEntityResolverFile#getBasePath() base path}
 * of an intance.
 * <p>
 * The instance may or may not be restricted to the base path.
 * This can be changed using the restricted property:
 * <ul>
 *  <li>{@link XmlEntityResolverFile#isRestrictToBasePath() isRestrictToBasePath()}</li>
 *  <li>{@link XmlEntityResolverFile#setRestrictToBasePath(boolean) setRestrictToBasePath(boolean)}</li>
 * </ul>
 * 
 * @see XmlEntityResolverDenied
 */
public class XmlEntityResolverFile implements EntityResolver
{
    private static final Logger logger = Logger.getLogger(XmlEntityResolverFile.class);
    
    private final File basePath;
    /**
     * Restriction is on by default; only the two-argument constructor or the setter turn it off.
     */
    private boolean restrictToBasePath = true;

    /**
     * create and return new default instance with base path set to current working directory.
     * This is the same as calling <code>new XmlEntityResolverFile(new File("."))</code>.
     */
    public XmlEntityResolverFile()
    {
        this(new File("."));
    }

    /**
     * create and return new instance with base path set to the given <code>pBasePath</code>.
     * This is the same as calling <code>new XmlEntityResolverFile(pBasePath, true)</code>.
     *
     * @param pBasePath directory where all files are resolved relative to, not <code>null</code>
     */
    public XmlEntityResolverFile(final File pBasePath)
    {
        this(pBasePath, true);
    }
    
    /**
     * create and return new instance with base path set to the given <code>pBasePath</code>,
     * optionally restricting access to entities stored to base path (restriction is enabled
     * if <code>pRestriction</code> is <code>true</code>).
     *
     * @param pBasePath directory where all files are resolved relative to, not <code>null</code>
     * @param pRestriction <code>true</code> if restriction enabled
     */
    public XmlEntityResolverFile(final File pBasePath, boolean pRestriction)
    {
        basePath = ArgumentTool.nonNullArgument(pBasePath, "pBasePath");
        restrictToBasePath = pRestriction;
        if (logger.isDebugEnabled())
        {
            logger.debug("created new " + (restrictToBasePath ? "" : "un") + "restricted instance for base path: " + basePath.getAbsolutePath());
        }
    }
    
    /**
     * 
     * @return base path of resolver
     */
    public final File getBasePath()
    {
        return basePath;
    }
    
    /**
     * 
     * @return <code>true</code> if access to entities is restricted to base path
     */
    public final boolean isRestrictToBasePath()
    {
        return restrictToBasePath;
    }
    
    /**
     * change restricted property
     */
    public final void setRestrictToBasePath(boolean pRestriction)
    {
        restrictToBasePath = pRestriction;
    }

    /** resolve entity to file relative to base path */
    public InputSource resolveEntity(String pPublicID, String pSystemID) throws IOException
    {
        InputSource result = null;
        if (pSystemID != null)
        {
            String systemId = pSystemID;
            if (systemId.startsWith("file:"))
            {
                systemId = systemId.substring(5);
                // if filename contains drive letter ("x:") then discard
                // all slashes that are preceding, otherwise reduce
                // preceding slashes to a single one.
                if (systemId.indexOf(':') > 0)
                {
                    // With a drive letter, "///C:/x.dtd" becomes "C:/x.dtd".
                    while (systemId.startsWith("/"))
                    {
                        systemId = systemId.substring(1);
                    }
                }
                else
                {
                    while (systemId.startsWith("//"))
                    {
                        // Without a drive letter, "///a/b.dtd" becomes "/a/b.dtd", so the path
                        // stays absolute.
                        systemId = systemId.substring(1);
                    }
                }
            }
            File file = new File(systemId);
            if (!file.isAbsolute())
            {
                logger.debug("prepending base path to relative system id");
                // Relative ids are taken against the base path rather than the working directory.
                file = new File(basePath, systemId);
            }
            if (!file.isFile())
            {
                // fall back to the plain file name of the system id within base path
                int lastSep = systemId.lastIndexOf('/');
                final String systemFilename = (lastSep < 0 ? systemId : systemId.substring(lastSep+1));
                // Fallback: "dtd/sub/x.dtd" that does not exist as given is tried as
                // basePath/x.dtd.
                file = new File(basePath, systemFilename);
            }
            if (file.isFile())
            {
                if (restrictToBasePath)
                {
                    // Canonical paths resolve ".." and links before the prefix check.
                    final String basePathString = basePath.getCanonicalPath();
                    final String fileString = file.getCanonicalPath();
                    // compare including the separator so that sibling directories sharing the prefix do not match
                    final String basePathPrefix = basePathString.endsWith(File.separator) ? basePathString : basePathString + File.separator;
                    // With base "/data" the prefix is "/data/", so "/data2/x" is rejected while
                    // "/data/x" passes.
                    if (!fileString.startsWith(basePathPrefix))
                    {
                        logger.warn("restricting access to " + fileString);
                        // A null file marks rejection by restriction for the log below; result
                        // is an empty source so the parser does not resolve the entity itself.
                        file = null;
                        result = new InputSource(new StringReader(""));
                    }
                }
                if (file != null)
                {
                    // The stream is opened here and closed by whoever consumes the InputSource.
                    result = new InputSource(new FileInputStream(file));
                    // The system id is set to the resolved file's URL so relative references
                    // inside it resolve from its location.
                    result.setSystemId(file.toURL().toString());
                }
            }
            if (logger.isInfoEnabled())
            {
                logger.info("resolve request:");
                logger.info("- pub:  " + pPublicID);
                logger.info("- sys:  " + pSystemID);
                if (file == null)
                {
                    logger.info("=> NOT resolved due to base path constraint");
                }
                else
                if (result == null)
                {
                    logger.info("=> NOT resolved because not found");
                }
                else
                {
                    logger.info("=> resolved to " + file.getAbsolutePath());
                }
            }
        }
        // A null result lets the parser fall back to its default resolution, unlike the throwing
        // denied resolver.
        return result;
    }

}
