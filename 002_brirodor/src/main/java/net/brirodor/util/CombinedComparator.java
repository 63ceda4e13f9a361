package net.brirodor.util;

import java.util.Comparator;

/**
 * This class is a sub-sort for two Comparators.
 * 
 *
 * @param <T>
 *          the type of object being compared.
 */
public final class CombinedComparator<T> implements Comparator<T> {
    /**
     * The primary order to use.
     */
    private final Comparator<T> firstOrder;

    /**
     * The secondary order to use.
     */
    private final Comparator<T> secondOrder;

    /**
     * Creates a comparator that uses the second order when the first order
     * finds two objects equal.
     * 
     * @param pFirstOrder
     *          the first order.
     * @param pSecondOrder
     *          the second order.
     * @exception NullPointerException
     *              iff pFirstOrder or pSecondOrder is null.
     */
    public CombinedComparator(final Comparator<T> pFirstOrder, final Comparator<T> pSecondOrder) {
        super();
        firstOrder = ArgumentTool.nonNullArgument(pFirstOrder, "pFirstOrder");
        secondOrder = ArgumentTool.nonNullArgument(pSecondOrder, "pSecondOrder");
    }

    /**
     * {@inheritDoc}
     */
    public final int compare(final T pObject0, final T pObject1) {
        int rtn;
        // The second order only breaks ties, so it can never reverse an ordering that the first
        // order has decided.
        rtn = firstOrder.compare(pObject0, pObject1);
        if (rtn == 0) {
            rtn = secondOrder.compare(pObject0, pObject1);
        } // end if
        return rtn;
    }
}
