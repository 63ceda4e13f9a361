package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens resources by name, for example the files a configuration imports. Relative names are
 * resolved against the locator's own base.
 */
public interface ResourceLocator
{
    /**
     * Opens the resource by name.
     *
     * @param pName the resource name
     * @return the stream to the resource; never <code>null</code>
     * @throws IOException if the resource cannot be opened
     */
    InputStream open(String pName) throws IOException;

    /**
     * Gets the name that {@link #open} would use for the given name.
     */
    String getNameToOpen(String pName);

    /**
     * Gets a locator that resolves names relative to the given location, for example the file
     * just opened.
     */
    ResourceLocator deriveNewLocatorForLocation(String pName);
}
