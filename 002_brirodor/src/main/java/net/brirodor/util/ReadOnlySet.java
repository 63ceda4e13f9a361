package net.brirodor.util;

/**
 * Read-only view of a set of items.
 *
 * @param <T> the item type
 */
public interface ReadOnlySet<T> extends ReadOnlyCollection<T> {
}
