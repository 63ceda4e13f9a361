package net.brirodor.util.filter;

/**
 * Filter accepting no element.
 *
 * @param <T> the type of the filtered elements.
 */
public final class FilterAcceptNone<T> extends FilterBase<T> {

    //
    //
    // public constructors
    //
    //

    /** Constructs the filter. */
    public FilterAcceptNone() {
    }

    //
    //
    // protected override methods
    //
    //

    @Override
    protected boolean isAcceptable(final T pElement) {
        // Refuses null as well; inside an And it makes every element refused.
        return false;
    }

}
