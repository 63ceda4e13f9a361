package net.brirodor.util;

import java.util.Iterator;

/**
 * Wraps an iterator so that items can be read but not removed through it.
 *
 * @param <T> the item type
 */
public final class ReadOnlyIterator<T> implements Iterator<T> {

    /** The wrapped iterator. */
    private final Iterator<? extends T> mIterator;

    /**
     * @param pIterator the iterator to wrap, must not be <code>null</code>
     */
    public ReadOnlyIterator(final Iterator<? extends T> pIterator) {
        super();
        // Checked here so a null iterator fails when the wrapper is built, not at the first
        // hasNext.
        mIterator = ArgumentTool.nonNullArgument(pIterator, "pIterator");
    }

    @Override
    public boolean hasNext() {
        return mIterator.hasNext();
    }

    @Override
    public T next() {
        return mIterator.next();
    }

    /**
     * Always refuses.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public void remove() {
        // Refused even when the wrapped iterator supports removal, so the source cannot shrink
        // through this view.
        throw new UnsupportedOperationException("read-only iterator");
    }
}
