package net.brirodor.util.filter;

public abstract class FilterBase<T> implements Filter<T> {

    //
    //
    // public override methods
    //
    //

    /**
     * {@inheritDoc}
     *
     * This implementation ensures that {@code pElement} may be
     * {@code null} iff null elements are supported.
     */
    @Override
    public final boolean accept(final T pElement) {
        // A null element is rejected without calling isAcceptable when nulls are unsupported;
        // short-circuit evaluation keeps isAcceptable from ever seeing null in that case.
        return ((pElement != null) || isNullSupported()) && isAcceptable(pElement);
    }

    //
    //
    // protected constructors
    //
    //

    /** Protected constructor to prevent instantiation except by subclasses. */
    protected FilterBase() {
    }

    //
    //
    // protected immediate methods
    //
    //

    /**
     * Tells if {@link #accept(Object)} should return {@code true} for the given
     * element.
     *
     * @param pElement take this element to decide whether to accept it.
     *
     * @return {@code true}, if {@code pElement} should be accepted, {@code
     *         false} otherwise.
     */
    protected abstract boolean isAcceptable(T pElement);

    /**
     * Tells if null elements are supported such that
     * {@link #isAcceptable(Object)} might ever be called with a {@code null}
     * reference.
     *
     * <p>
     * This default implementation always returns {@code true}.
     * </p>
     *
     * @return {@code true}, if {@link #isAcceptable(Object)} might be invoked
     *         with {@code null} element(s).
     */
    protected boolean isNullSupported() {
        // Subclasses whose isAcceptable cannot handle null should override this to return false.
        return true;
    }

}
