package net.brirodor.util.filter;

/**
 * Filter accepting the elements not all of its filters accept (short-circuit, in order).
 *
 * @param <T> the type of the filtered elements.
 */
public final class FilterAcceptNand<T> extends FilterCombinationBase<T> {

    //
    //
    // public constructors
    //
    //

    /**
     * Constructs the combination of {@code pFilters}.
     *
     * @param pFilters  the combined filters; neither the array nor an element
     *                  may be {@code null}.
     */
    @SafeVarargs
    public FilterAcceptNand(final Filter<T>... pFilters) {
        super(pFilters);
    }

    //
    //
    // protected override methods
    //
    //

    @Override
    protected boolean isAcceptable(final T pElement) {
        // The first refusal decides, so later filters are not asked. With no filters nothing is
        // refused, so every element is rejected.
        for (final Filter<T> filter : getFilters()) {
            if (!filter.accept(pElement)) {
                return true;
            }
        }
        return false;
    }

}
