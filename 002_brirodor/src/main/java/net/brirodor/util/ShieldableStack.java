package net.brirodor.util;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack that can be handed out as a {@link ReadOnlyStack}: whoever gets it through that interface
 * can read it, but not change it. Its iterator, from the bottom to the top, does not allow removal.
 *
 * @param <T> the item type
 */
public class ShieldableStack<T> extends Stack<T> implements ReadOnlyStack<T> {

    /**
     * Creates an empty stack.
     */
    public ShieldableStack() {
        super();
    }

    /** The size of the stack. */
    @Override
    public final int getSize() {
        return size();
    }

    @Override
    public final synchronized Iterator<T> iterator() {
        // Wrapped so holders of the read-only view cannot remove items through Iterator.remove,
        // which Stack's own iterator allows.
        return new ReadOnlyIterator<T>(super.iterator());
    }

    @Override
    public final synchronized T[] itemsAsArray(final T[] pArrayTemplate) {
        // Synchronized like Stack's own methods, so the copy does not interleave with concurrent
        // pushes.
        return super.toArray(pArrayTemplate);
    }

    private static final long serialVersionUID = -2935487305316920561L;
}
