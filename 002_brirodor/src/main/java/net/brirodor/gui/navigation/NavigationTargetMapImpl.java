/*
 * Wraps one named map of NavigationTarget entries, handed out as a read-only view through
 * getEntries and as the same writable instance through getWritableEntries. Two maps are equal only
 * if their classes match exactly and their entries are equal.
 */
package net.brirodor.gui.navigation;

import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableNamedItemMap;

public class NavigationTargetMapImpl
    implements NavigationTargetMap {
    /**
     * Exogenous; keep stable.
     */
    private static final long serialVersionUID = -5344480817242573787L;

    private final ShieldableNamedItemMap<NavigationTarget> mEntries = new ShieldableNamedItemMap<NavigationTarget>();

    public final ReadOnlyNamedItemMap<NavigationTarget> getEntries() {
        return mEntries;
    }

    public final ShieldableNamedItemMap<NavigationTarget> getWritableEntries() {
        return mEntries;
    }

    @Override
    public final boolean equals(Object pObj) {
        if (pObj == this) {
            return true;
        }
        if (pObj == null || getClass() != pObj.getClass()) {
            return false;
        }
        return isEqual(pObj);
    }

    /**
     * Subclasses that widen this comparison should widen computeHashCode to match.
     */
    protected boolean isEqual(Object pObj) {
        NavigationTargetMapImpl other = (NavigationTargetMapImpl) pObj;
        return mEntries.equals(other.mEntries);
    }

    @Override
    public final int hashCode() {
        // The class hash is combined in so that the hash also separates subclasses, matching the
        // exact class check in equals.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        return mEntries.hashCode();
    }

    @Override
    public String toString() {
        return mEntries.size() + " entries";
    }
}
