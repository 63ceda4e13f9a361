package net.brirodor.util;

import java.util.Collection;
import java.util.Map;

/**
 * Helps {@link Assignable} implementations copy their members.
 */
public final class AssignTool {

    /** Do not instantiate this utility class. */
    private AssignTool() {
        super();
    }

    /**
     * Gives the value a member should get to hold the state of <code>pSource</code>. If the current
     * value is an {@link Assignable} of the source's class, the source is assigned into it and it is
     * returned; otherwise changeable values (arrays, collections, maps, {@link Duplicatable}s and
     * other cloneable objects) are duplicated, and other values, taken as immutable, are returned as
     * they are.
     *
     * @param pTarget the current value of the member, may be <code>null</code>
     * @param pSource the value to copy, may be <code>null</code>
     * @return the new value of the member; <code>null</code> if <code>pSource</code> is
     *         <code>null</code>
     * @throws IllegalArgumentException if the source cannot be duplicated
     */
    @SuppressWarnings("unchecked")
    public static <T> T assign(final T pTarget, final T pSource) {
        if (pSource == null) {
            return null;
        }
        // The same instance already holds the source state, so it is kept as it is.
        if (pTarget == pSource) {
            return pTarget;
        }
        // The classes must be equal, not merely compatible, for the target to be reused; otherwise
        // the source is duplicated and replaces the target.
        if (pTarget instanceof Assignable<?> && pTarget.getClass() == pSource.getClass()) {
            ((Assignable<Object>) pTarget).assign(pSource);
            return pTarget;
        }
        // Any Cloneable counts as changeable and is duplicated; DuplicateTool throws
        // IllegalArgumentException when it cannot.
        if (pSource.getClass().isArray() || pSource instanceof Duplicatable<?>
            || pSource instanceof Collection<?> || pSource instanceof Map<?, ?> || pSource instanceof Cloneable) {
            return (T) DuplicateTool.duplicate((Object) pSource);
        }
        // Other values are shared, not copied.
        return pSource;
    }
}
