/*
 * A named navigation target whose URL must be non-empty; the name, its equality and its hash code
 * come from NamedItemBaseSerializable, and this class adds the URL to each.
 */
package net.brirodor.gui.navigation;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.NamedItemBaseSerializable;

public class NavigationTargetImpl
    extends NamedItemBaseSerializable
    implements NavigationTarget {

    /**
     * Exogenous; keep stable.
     */
    private static final long serialVersionUID = 273967439482839461L;

    private final String mUrl;

    public NavigationTargetImpl(String pName, String pUrl) {
        super(pName);
        mUrl = ArgumentTool.nonEmptyWhenTrimmed(pUrl, "pUrl");
    }

    public final String getUrl() {
        return mUrl;
    }

    @Override
    protected boolean isEqual(Object pObj) {
        NavigationTargetImpl other = (NavigationTargetImpl) pObj;
        // Two targets are equal only when both the inherited name comparison and their URL strings
        // agree.
        return super.isEqual(pObj) && mUrl.equals(other.mUrl);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(super.computeHashCode(), HashTool.compute(mUrl));
    }

    @Override
    public String toString() {
        return super.toString() + " -> " + mUrl;
    }
}
