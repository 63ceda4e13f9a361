package net.brirodor.util.filter;

import net.brirodor.util.ArgumentTool;

/**
 * Base of the filters combining several filters by a boolean operation.
 *
 * @param <T> the type of the filtered elements.
 */
abstract class FilterCombinationBase<T> extends FilterBase<T> {

    //
    //
    // protected constructors
    //
    //

    /**
     * Stores a copy of {@code pFilters}.
     *
     * @param pFilters  the combined filters; neither the array nor an element
     *                  may be {@code null}.
     */
    protected FilterCombinationBase(final Filter<T>[] pFilters) {
        ArgumentTool.nonNullArgument(pFilters, "pFilters");
        // Copied, so changing the caller's array later does not alter this filter; the null check
        // below runs on the copy for the same reason.
        filters = pFilters.clone();
        for (int index = 0; index < filters.length; ++index) {
            // Checked once here, so the combining loops need no null test.
            if (filters[index] == null) {
                throw new IllegalArgumentException("pFilters[" + index + "] is null");
            }
        }
    }

    //
    //
    // protected final methods
    //
    //

    /**
     * Returns the combined filters; callers must not change the array.
     *
     * @return the combined filters.
     */
    protected final Filter<T>[] getFilters() {
        return filters;
    }

    //
    //
    // private immediate data
    //
    //

    /** The combined filters. */
    private final Filter<T>[] filters;

}
