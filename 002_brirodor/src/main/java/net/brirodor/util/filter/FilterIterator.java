package net.brirodor.util.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that wraps another iterator such that only elements accepted by a
 * specific filter are returned.
 *
 * <p>
 * This class's {@link #remove()} method forwards to the wrapped iterator's
 * {@code remove()} method and therefore supports deletion to the extent the
 * wrapped iterator does.
 * </p>
 *
 * @param <T> the type of objects returned by the filtered iterator.
 */
public final class FilterIterator<T> implements Iterator<T> {

    //
    //
    // public constructors
    //
    //

    /**
     * Constructs a filtering iterator.
     *
     * @param pFiltered the wrapped iterator.
     * @param pFilter   the filter to use.
     */
    public FilterIterator(final Iterator<T> pFiltered,
                          final Filter<T>   pFilter)
    {
        if (pFiltered == null) throw new NullPointerException("pFiltered");
        if (pFilter   == null) throw new NullPointerException("pFilter");

        source = pFiltered;
        filter = pFilter;
    }

    //
    //
    // public immediate methods
    //
    //

    /**
     * {@inheritDoc}
     *
     * Determines whether the wrapped iterator has another <em>accepted</em>
     * element, which <em>may</em> require looking ahead at subsequent
     * element(s) of the wrapped iterator.
     *
     * @return {@code true} iff the wrapped iterator has another <em>accepted</em>
     *         element.
     */
    @Override
    public boolean hasNext() {
        // Pulls from the source until an accepted element is found or the source runs out;
        // repeated calls are cheap because pendingMatch stops further reads.
        while (source.hasNext() && !pendingMatch) {
            removable    = false;
            nextElement  = source.next();
            pendingMatch = filter.accept(nextElement);
        }
        return pendingMatch;
    }

    /**
     * {@inheritDoc}
     *
     * Returns the next <em>accepted</em> element.
     *
     * @return the next <em>accepted</em> element.
     *
     * @throws NoSuchElementException iff the wrapped iterator has no more
     *                                <em>accepted</em> elements.
     */
    @Override
    public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Clearing the flag makes the next hasNext look ahead again instead of returning the same
        // element.
        pendingMatch = false;
        removable    = true;
        return nextElement;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation forwards to the wrapped iterator.
     */
    @Override
    public void remove() {
        // After hasNext has looked ahead, source.remove() would remove the element read by that
        // look-ahead rather than the one last returned by next.
        if (!removable) throw new IllegalStateException();
        removable = false;
        // Throws whatever the wrapped iterator throws, for example UnsupportedOperationException.
        source.remove();
    }

    //
    //
    // private immediate data
    //
    //

    private final Iterator<T> source;
    private final Filter<T>   filter;

    private       T           nextElement;
    /**
     * Tells whether {@link #hasNext()} returned {@code true} and
     * {@link #next()} needs to return {@link #nextElement}.
     *
     * <p>
     * Note that this member will only ever be {@code true} if {@link
     * #nextElement} is set accordingly (though the opposite will not always
     * be true).
     * </p>
     */
    private       boolean     pendingMatch;

    /**
     * Tells whether {@link #remove()} can be called.
     *
     * <p>
     * This is the case iff {@link #next()} has been called (and neither
     * {@link #remove()} nor a look-ahead read by {@link #hasNext()} since).
     * </p>
     */
    private boolean removable;

}
