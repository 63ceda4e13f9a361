package net.brirodor.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Turns arrays and enumerations into {@link Iterable}s, for for-each loops.
 */
public final class IterableTool {

    /** Do not instantiate this utility class. */
    private IterableTool() {
        super();
    }

    /**
     * @param pItems the items, may be <code>null</code>
     * @return the items in order, read-only; nothing for <code>null</code>
     */
    @SafeVarargs
    public static <T> Iterable<T> from(final T... pItems) {
        if (pItems == null) {
            return Collections.<T>emptyList();
        }
        // Arrays.asList is a view, not a copy, so later writes to the array show through; removal
        // through the iterator is refused.
        return Collections.unmodifiableList(Arrays.asList(pItems));
    }

    /**
     * The enumeration can be iterated once only.
     *
     * @param pEnumeration the enumeration, may be <code>null</code>
     * @return its items in order; nothing for <code>null</code>
     */
    public static <T> Iterable<T> from(final Enumeration<T> pEnumeration) {
        if (pEnumeration == null) {
            return Collections.<T>emptyList();
        }
        // Every iterator() call draws from the same enumeration, so a second loop sees only what
        // the first one left.
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new ReadOnlyIterator<T>(new EnumerationIterator<T>(pEnumeration));
            }
        };
    }
}
