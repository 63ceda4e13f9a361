package net.brirodor.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no items.
 *
 * @param <T> the item type
 */
public final class EmptyIterator<T> implements Iterator<T> {

    /**
     * Creates an empty iterator.
     */
    public EmptyIterator() {
        super();
    }

    @Override
    public boolean hasNext() {
        // Always false, so callers never reach next.
        return false;
    }

    /**
     * @throws NoSuchElementException always
     */
    @Override
    public T next() {
        throw new NoSuchElementException();
    }

    /**
     * @throws IllegalStateException always, since there is no current item
     */
    @Override
    public void remove() {
        // next never succeeded, so there is nothing to remove.
        throw new IllegalStateException();
    }
}
