package net.brirodor.util.filter;

/**
 * Filter accepting every element, {@code null} included.
 *
 * @param <T> the type of the filtered elements.
 */
public final class FilterAcceptAll<T> extends FilterBase<T> {

    //
    //
    // public constructors
    //
    //

    /** Constructs the filter. */
    public FilterAcceptAll() {
    }

    //
    //
    // protected override methods
    //
    //

    @Override
    protected boolean isAcceptable(final T pElement) {
        // Accepts null too; inside an And it leaves the decision to the other filters.
        return true;
    }

}
