package net.brirodor.util.filter;

import net.brirodor.util.ArgumentTool;

/**
 * Filter accepting exactly the elements its wrapped filter refuses.
 *
 * @param <T> the type of the filtered elements.
 */
public final class FilterAcceptNot<T> extends FilterBase<T> {

    //
    //
    // public constructors
    //
    //

    /**
     * Constructs the negation of {@code pFilter}.
     *
     * @param pFilter  the negated filter.
     */
    public FilterAcceptNot(final Filter<T> pFilter) {
        filter = ArgumentTool.nonNullArgument(pFilter, "pFilter");
    }

    //
    //
    // protected override methods
    //
    //

    @Override
    protected boolean isAcceptable(final T pElement) {
        // Null elements reach the wrapped filter unchanged; whatever it answers for any element,
        // this filter answers the opposite.
        return !filter.accept(pElement);
    }

    //
    //
    // private immediate data
    //
    //

    /** The negated filter. */
    private final Filter<T> filter;

}
