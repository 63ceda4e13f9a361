package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Locates resources in the file system; relative names are resolved against the prefix, which is
 * normally a directory ending with a slash.
 */
public class ResourceLocatorImplFile extends ResourceLocatorImplBase {

  /** Creates a locator that resolves relative names against the working directory. */
  public ResourceLocatorImplFile() {
    super();
  }

  /**
   * Creates a locator with the given prefix.
   * @param pPrefix the prefix, for example <code>"conf/"</code>.
   */
  public ResourceLocatorImplFile(final String pPrefix) {
    super(pPrefix);
  }

  @Override
  protected InputStream doOpen(final String name) throws IOException {
    // A relative name is opened against the working directory.
    return new FileInputStream(name);
  }

  /**
   * Names found in a file are relative to that file's directory, so the new prefix is that
   * directory.
   */
  @Override
  protected ResourceLocator doDeriveNewLocatorForLocation(final String name) {
    final String parent = new File(name).getParent();
    // A name without a directory part has no parent, giving an empty prefix; "conf/a.xml" gives
    // "conf/".
    return new ResourceLocatorImplFile(parent == null ? "" : parent + "/");
  }
}
