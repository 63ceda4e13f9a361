package net.brirodor.util.filter;

import java.util.Iterator;

import net.brirodor.util.ArgumentTool;

/**
 * {@link Iterable} that delegates to {@link FilterIterator}s which
 * are initialized with the wrapped {@link Iterable Iterable}'s {@link Iterator
 * Iterator} and a given {@link Filter}.
 *
 * <p>
 * A typical use case is using {@code Filtered} in {@code for} loops, e.g.:
 * <code>
 * final ArrayList&lt;String&gt; source = ...;
 * for (final String s : new Filtered&lt;String&gt;(source, new Filter&lt;String&gt;() {
 *     &#64;Override
 *     public boolean accept(final String pStr) {
 *         return (pStr != null) &amp;&amp; pStr.endsWith("2");
 *     }
 * })) {
 *     process(s);
 * }
 * </code>
 * Only those elements for which {@code s.endsWith("2")} returns {@code true}
 * get processed.
 * </p>
 *
 * <p>
 * Note that the wrapped filter must be {@code null}-safe: iterating
 * over one or more {@code null} elements <strong>will</strong> result in
 * {@code null} being passed to {@code Filter.}{@link Filter#accept(Object)
 * accept(&lt;T&gt;)}!
 * </p>
 *
 * @param <T> the element type.
 */
public final class Filtered<T> implements Iterable<T> {

    //
    //
    // public constructors
    //
    //

    /**
     * Constructs an {@link Iterable} whose iterator filters the elements of
     * {@code pIterable} through {@code pFilter}.
     *
     * @param pIterable   provide an {@link Iterator} through this {@link
     *                    Iterable} whose elements will be iterated (and parts
     *                    thereof returned).
     * @param pFilter     {@link FilterIterator#next() next()} will only return
     *                    elements (of {@code pIterable}'s iterator) accepted by
     *                    this filter.
     */
    public Filtered(final Iterable<T> pIterable,
                    final Filter<T>   pFilter)
    {
        iterable = ArgumentTool.nonNullArgument(pIterable, "pIterable");
        filter   = ArgumentTool.nonNullArgument(pFilter,   "pFilter");
    }

    //
    //
    // public final methods
    //
    //

    /**
     * {@inheritDoc}
     *
     * Returns a fresh {@link FilterIterator} initialized with this object's
     * wrapped {@link Iterable}'s {@link Iterator} and its {@link Filter}.
     */
    @Override
    public final Iterator<T> iterator() {
        // Each call creates an independent iterator, so the object can be used in several for
        // loops, even nested ones.
        return new FilterIterator<>(this.iterable.iterator(), this.filter);
    }

    //
    //
    // private immediate data
    //
    //

    /**
     * The wrapped {@link Iterable}.
     */
    private final Iterable<T> iterable;

    /**
     * The {@link Filter} applied to the {@link Iterator} returned by
     * {@link #iterator()}.
     */
    private final Filter<T> filter;

}
