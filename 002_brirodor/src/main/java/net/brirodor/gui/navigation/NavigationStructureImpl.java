/*
 * Holds the identity of a navigation structure, meaning its optional URL, default target name and
 * display text, and owns one target map. The map is handed out twice: getTargets returns it as the
 * read-only interface, and getWritableTargets returns the same instance for filling. Equality and
 * hashing extend the inherited ones with every field, including the target map's contents.
 */
package net.brirodor.gui.navigation;

import java.net.URL;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Default implementation of the {@link NavigationStructure} interface.
 */
public class NavigationStructureImpl
    extends NavigationInfoImpl
    implements NavigationStructure {

    /**
     * Exogenous; keep stable.
     */
    private static final long serialVersionUID = -2464942065070007572L;

    private final URL mUrl;
    private final String mDefaultTargetName;
    private final String mDisplayText;
    private final NavigationTargetMapImpl mTargets = new NavigationTargetMapImpl();

    /**
     * Creates a structure without a URL; target URLs then cannot be resolved against a base and
     * must be absolute when used for navigation.
     */
    public NavigationStructureImpl(String pDefaultTargetName, String pDisplayText) {
        this(null, pDefaultTargetName, pDisplayText);
    }

    public NavigationStructureImpl(URL pUrl,
                                   String pDefaultTargetName,
                                   String pDisplayText) {
        mUrl = pUrl;
        mDefaultTargetName =
            ArgumentTool.nonEmptyWhenTrimmed(pDefaultTargetName, "pDefaultTargetName");
        mDisplayText = ArgumentTool.nonEmptyWhenTrimmed(pDisplayText, "pDisplayText");
    }

    public final URL getUrl() {
        return mUrl;
    }

    public final String getDefaultTargetName() {
        return mDefaultTargetName;
    }

    public final String getDisplayText() {
        return mDisplayText;
    }

    public final NavigationTargetMap getTargets() {
        return mTargets;
    }

    /**
     * Returns the very same map as getTargets, so entries added here are visible through the
     * read-only view at once.
     */
    public final NavigationTargetMapImpl getWritableTargets() {
        return mTargets;
    }

    @Override
    protected boolean isEqual(Object pObj) {
        NavigationStructureImpl other = (NavigationStructureImpl) pObj;
        // EqualTool is used for every field, which covers the URL being null in structures built
        // without one.
        return super.isEqual(pObj) && EqualTool.equals(mUrl, other.mUrl)
                && EqualTool.equals(mDefaultTargetName, other.mDefaultTargetName)
                && EqualTool.equals(mDisplayText, other.mDisplayText)
                && EqualTool.equals(mTargets, other.mTargets);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(new int[]{super.computeHashCode(),
                                          HashTool.compute(mUrl),
                                          HashTool.compute(mDefaultTargetName),
                                          HashTool.compute(mDisplayText),
                                          HashTool.compute(mTargets),});
    }

    @Override
    public String toString() {
        // Only the number of targets is shown, for example "12 targets".
        return mTargets.getEntries().size() + " targets";
    }
}
