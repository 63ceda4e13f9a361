package net.brirodor.util.filter;

/**
 * Decides whether an element is accepted.
 *
 * @param <T> the type of the filtered elements.
 *
 * @see FilterBase
 * @see Filtered
 * @see FilterIterator
 */
public interface Filter<T> {

    /**
     * Tells whether {@code pElement} is accepted by this filter.
     *
     * @param pElement  the element to decide on; may be {@code null}.
     *
     * @return {@code true} iff {@code pElement} is accepted.
     */
    boolean accept(T pElement);

}
