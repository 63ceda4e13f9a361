package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Base of data objects that are kept in a properties file: subclasses read themselves from
 * {@link Properties}. A plain key/value store is offered for data held by key; subclasses that
 * keep typed data override it.
 */
public abstract class PropertyData
{
    /**
     * @param fileName name (or extension) of the file the data is kept in; not used by this class
     * @param formatComment comment describing the file format; not used by this class
     */
    protected PropertyData(final String fileName, final String formatComment)
    {
        // Neither argument is stored, so instances built with different names behave the same in
        // this class.
        super();
    }

    /**
     * Reads the properties file (an XML properties file if its name ends with {@code .xml}) and
     * initializes this object from it; a missing file counts as empty.
     *
     * @param file the file to read
     * @throws IOException if the file cannot be read
     */
    public final void loadFrom(final File file) throws IOException
    {
        // Only reads the file; how each key maps onto state is left to the abstract overload
        // below.
        loadFrom(PropertyFile.loadProperties(file));
    }

    /**
     * Initializes this object from the given properties.
     *
     * @param properties the properties to read
     */
    public abstract void loadFrom(Properties properties);

    /** @return the number of values held */
    public int getSize()
    {
        return this.values.size();
    }

    /** @return the live set of keys of the values held */
    public Set<String> getKeySet()
    {
        // The set is backed by the map: removing a key here also removes its value.
        return this.values.keySet();
    }

    /** Removes all values. */
    public void clear()
    {
        this.values.clear();
    }

    /**
     * @param key the key to look for
     * @return the value held for the key, or {@code null}
     */
    public Object get(final String key)
    {
        return this.values.get(key);
    }

    /**
     * @param key the key of the value
     * @param value the new value, or {@code null} to remove the key
     */
    public void set(final String key, final Object value)
    {
        // Null removes the key, so get cannot tell a missing key from one set to null.
        if (value == null)
            this.values.remove(key);
        else
            this.values.put(key, value);
    }

    /**
     * Sets a property, or removes it for a {@code null} value.
     *
     * @param properties the properties to change
     * @param key the key of the property
     * @param value the new value, or {@code null} to remove the property
     */
    protected static void saveOrClearStringProperty(final Properties properties, final String key, final String value)
    {
        // Properties is a Hashtable, whose setProperty throws NullPointerException on a null
        // value; hence the branch.
        if (value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
    }

    /**
     * LinkedHashMap keeps keys in the order first set; setting an existing key again keeps its
     * place.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
}
