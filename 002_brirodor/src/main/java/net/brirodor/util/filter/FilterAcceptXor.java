package net.brirodor.util.filter;

import net.brirodor.util.ArgumentTool;

/**
 * Filter accepting the elements that exactly one of two filters accepts.
 *
 * @param <T> the type of the filtered elements.
 */
public final class FilterAcceptXor<T> extends FilterBase<T> {

    //
    //
    // public constructors
    //
    //

    /**
     * Constructs the exclusive or of two filters.
     *
     * @param pFirst   the first filter.
     * @param pSecond  the second filter.
     */
    public FilterAcceptXor(final Filter<T> pFirst, final Filter<T> pSecond) {
        first  = ArgumentTool.nonNullArgument(pFirst,  "pFirst");
        second = ArgumentTool.nonNullArgument(pSecond, "pSecond");
    }

    //
    //
    // protected override methods
    //
    //

    @Override
    protected boolean isAcceptable(final T pElement) {
        // Both filters are always asked, since the answer needs both. Example: true and false give
        // true; true and true, or false and false, give false.
        return first.accept(pElement) != second.accept(pElement);
    }

    //
    //
    // private immediate data
    //
    //

    /** The first filter. */
    private final Filter<T> first;
    /** The second filter. */
    private final Filter<T> second;

}
