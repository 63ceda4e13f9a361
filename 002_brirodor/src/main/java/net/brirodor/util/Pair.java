package net.brirodor.util;

/**
 * Can be used as a single value comprised of two single values. Its
 * references are <em>immutable</em>.
 */
public final class Pair<T1,T2> {// this class' fields may only be 'final'!!!

    private final T1 first;
    private final T2 second;

    /**
     * Either element may be null; nothing is checked. The objects referred to may still be
     * mutable.
     */
    public Pair(final T1 pFirst, final T2 pSecond) {
        super();
        first = pFirst;
        second = pSecond;
    }

    public final T1 getFirst() {
        return first;
    }

    public final T2 getSecond() {
        return second;
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------

    /**
     * Always compared to another Pair of the same class. Checks equality for
     * first- then for second-node.
     *
     * @param pObjectToCompare the object to compare with
     * @return boolean whether pObjectToCompare is equal to this instance
     * @see EqualTool
     */
    @Override
    public final boolean equals(final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        if (pObjectToCompare == null || this.getClass() != pObjectToCompare.getClass()) {
            return false;
        }

        return isEqual(pObjectToCompare);
    }

    protected boolean isEqual(final Object pObjectToCompare) {
        // Type arguments are erased at runtime, so two Pairs with equal elements are equal
        // whatever their declared types.
        Pair<?,?> that = (Pair<?,?>)pObjectToCompare;
        return EqualTool.equals(first, that.first) &&
                EqualTool.equals(second, that.second);
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------

    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        return HashTool.combine(HashTool.compute(first), HashTool.compute(second));
    }

    // ---------------------------------------------------------------------
    // toString-implementation
    // ---------------------------------------------------------------------

    @Override
    public String toString() {
        // The two elements are joined with a hyphen.
        return ToStringTool.render(first) + "-" + ToStringTool.render(second);
    }

}
