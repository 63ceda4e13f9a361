package net.brirodor.util;

/**
 * Read-only view of named items, kept by their names.
 *
 * @param <T> the item type
 */
public interface ReadOnlyNamedItemMap<T extends NamedItem> extends ReadOnlyMapBase<String, T> {

    /**
     * @param pName the name to look for
     * @return <code>true</code> if an item of that name is held
     */
    boolean containsName(String pName);

    /**
     * @param pName the name to look for
     * @return the item of that name, or <code>null</code> if there is none
     */
    T getByName(String pName);
}
