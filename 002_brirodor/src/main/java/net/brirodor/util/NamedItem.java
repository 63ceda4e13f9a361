package net.brirodor.util;

/**
 * An item that is known by a name.
 */
public interface NamedItem {

    /**
     * @return the name of this item, never <code>null</code>
     */
    String getName();
}
