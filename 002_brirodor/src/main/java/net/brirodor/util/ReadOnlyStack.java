package net.brirodor.util;

/**
 * Read-only view of a stack; index 0 is the bottom of the stack, the last index its top.
 *
 * @param <T> the item type
 */
public interface ReadOnlyStack<T> extends ReadOnlyList<T> {

    /**
     * @return the item on top of the stack
     * @throws java.util.EmptyStackException if the stack is empty
     */
    T peek();
}
