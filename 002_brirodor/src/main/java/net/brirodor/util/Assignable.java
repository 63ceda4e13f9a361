package net.brirodor.util;

/**
 * An object whose state can be overwritten with the state of another object.
 *
 * @param <T> the type of the source objects
 */
public interface Assignable<T> {

    /**
     * Copies the state of the given object into this one.
     *
     * @param pSource the object to copy from
     */
    void assign(T pSource);
}
