package net.brirodor.util;

/**
 * An object that can make a deep copy of itself.
 *
 * @param <T> the type of the copies
 */
public interface Duplicatable<T> {

    /**
     * @return a new object equal to this one that shares no changeable state with it
     */
    T duplicate();
}
