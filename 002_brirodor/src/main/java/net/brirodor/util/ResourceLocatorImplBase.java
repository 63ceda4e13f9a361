package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is the base class for implementing resource locators, which are
 * needed for {@link ReplacementMapperConfigXmlHelper} and {@link ReplacementMapper}.
 * It defines a prefix string used internally, which is used when opening
 * "relative" resources with {@link #open}.
 */
public abstract class ResourceLocatorImplBase implements ResourceLocator {

  // ---------------------------------------------------------------------------
  //  Construction
  // ---------------------------------------------------------------------------

  /** Creates a new instance with an empty prefix. */
  protected ResourceLocatorImplBase() {
    this.prefix = "";
  }

  /**
   * Creates a new instance with the given prefix.
   * @param pPrefix the prefix to use.
   */
  protected ResourceLocatorImplBase(final String pPrefix) {
    this.prefix = ArgumentTool.nonNullArgument(pPrefix, "pPrefix");
  }

  // ---------------------------------------------------------------------------
  //  Properties
  // ---------------------------------------------------------------------------

  /**
   * Returns the prefix used internally whenever {@link #open} is called
   * with a resource not starting with a slash (/) or not couting as absolute
   * for the OS in use.
   * @return The prefix used.
   */
  public final String getPrefix() { return prefix; }

  // ---------------------------------------------------------------------------
  //  Simple resource locator methods
  // ---------------------------------------------------------------------------

  /**
   * Opens the resource by name.
   * @param name The resource name.
   * @return the buffered stream to the resource.
   * @throws IOException if the attempt to open the file failed
   */
  public final InputStream open(final String name) throws IOException {
    // The stream from doOpen is wrapped without a null check, even though doOpen may return null.
    return new BufferedInputStream(doOpen(resolveName(name, true)));
  }

  /**
   * Builds the name to access the resource.
   * @param name the resource name to interpret
   * @return The name to use for accessing the resource in {@link #open}.
   */
  public final String getNameToOpen(final String name) {
    return resolveName(name, true);
  }

  // ---------------------------------------------------------------------------
  //  Locator deriving methods
  // ---------------------------------------------------------------------------

  /**
   * Gets a new locator for the given location.  This method effectively
   * calculates a new basedir to be used to locate files <em>relative to</em> the
   * location specified.  The resulting locator is then called with
   * {@link #open} with all resource names to parse.
   * @param name the location of a file, directory or comparable
   * @return The new location to use for further processing.
   * @throws NullPointerException if name is <code>null</code>
   */
  public final ResourceLocator deriveNewLocatorForLocation(final String name) {
    // The name is resolved against this locator's prefix first, so subclasses always receive a
    // prefixed or absolute location.
    return doDeriveNewLocatorForLocation(resolveName(name, false));
  }

  // ---------------------------------------------------------------------------
  //  Simple resource locator methods
  // ---------------------------------------------------------------------------

  /**
   * Does the real opening.
   * @param name the resource name to interpret
   * @return the stream to the resource or <code>null</code>.
   * @throws IOException if the attempt to open the file failed
   */
  protected abstract InputStream doOpen(final String name) throws IOException;

  /**
   * Does the real locator fetching.
   * @param name the location (must be a real absolute or prefixed name)
   * @return The new location to use for further processing or <code>this</code>.
   */
  protected ResourceLocator doDeriveNewLocatorForLocation(final String name) {
    // By default the same locator is returned, so nested includes resolve against the original
    // prefix.
    return this;
  }

  // ---------------------------------------------------------------------------
  //  Private
  // ---------------------------------------------------------------------------

  /**
   * Resolves the name given for interpretation (e.g. opening or deriving locators).
   * @param baseName the name to interpret
   * @param openingFile whether to log the name for FileOpen
   * @return the resolved name (easy to use with other methods)
   */
  private String resolveName(final String baseName, final boolean openingFile) {
    String name = baseName;
    // A name counts as absolute if it starts with "/" or the OS considers it absolute, such as
    // "C:\\x" on Windows; only other names get the prefix.
    final boolean bAbsolute = name.startsWith("/") || new File(name).isAbsolute();
    if(!bAbsolute) {
      name = getPrefix() + baseName;
    }
    if(openingFile && log.isDebugEnabled()) log.debug("opening: " + name + (bAbsolute ? " (absolute)" : " (relative)"));
    return name;
  }

  /** The prefix used for interpreting resources ahead of the name. */
  private String prefix;

  /** Our logger instance. */
  private static final Logger log = Logger.getLogger(ResourceLocatorImplBase.class);
}
