/*
 * Represents one navigable item as a target name plus its own display text, optionally tied to an
 * owning NavigationStructure. It derives two values lazily and caches them: the matching TOC
 * entry, found by name or through a shared base URL, and a full display text taken from that
 * entry. setOwnerStructure discards both caches, so they are recomputed against the new owner.
 * Equality and hashing use only the target name and display text, never the owner or the cached
 * values.
 */
package net.brirodor.gui.navigation;

import java.util.Iterator;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyNamedItemMap;

public class NavigationItemImpl
    implements NavigationItem {

    /**
     * Exogenous; keep stable.
     */
    private static final long serialVersionUID = -455139569726984420L;

    private NavigationStructure mOwnerStructure;

    // Derived:
    private NavigationTocEntry mTocEntry;
    /**
     * A separate flag is needed because null is a valid cached result meaning no TOC match, so
     * mTocEntry alone cannot tell whether the lookup has already run.
     */
    private boolean mbTocEntryValid;
    private String mFullDisplayText;

    private final String mTargetName;
    private final String mDisplayText;

    public NavigationItemImpl(String pTargetName, String pDisplayText) {
        this(pTargetName, pDisplayText, null);
    }

    public NavigationItemImpl(String pTargetName,
                              String pDisplayText,
                              NavigationStructure pOwner) {
        mTargetName = ArgumentTool.nonEmptyWhenTrimmed(pTargetName, "pTargetName");
        mDisplayText = ArgumentTool.nonEmptyWhenTrimmed(pDisplayText, "pDisplayText");
        mOwnerStructure = pOwner;
    }

    public final NavigationStructure getOwnerStructure() {
        return mOwnerStructure;
    }

    /**
     * All three derived fields depend on the owner's TOC and target map, so replacing the owner
     * must reset them, or stale text from the previous structure would be returned.
     */
    public final void setOwnerStructure(NavigationStructure pOwner) {
        mOwnerStructure = pOwner;
        mTocEntry = null;
        mbTocEntryValid = false;
        mFullDisplayText = null;
    }

    public final String getTargetName() {
        return mTargetName;
    }

    public final String getDisplayText() {
        return mDisplayText;
    }

    /**
     * Computed once and then cached; with no owner or no TOC match the item's own display text is
     * cached, and it stays until setOwnerStructure is called.
     */
    public final String getFullDisplayText() {
        if (mFullDisplayText == null) {
            NavigationTocEntry entry = findClosestTocEntryMatch();
            if (entry != null) {
                // choose text from hierarchical TOC:
                mFullDisplayText = entry.getAbsoluteDisplayText();
            }
            else {
                mFullDisplayText = mDisplayText;
            }
        }
        return mFullDisplayText;
    }

    /**
     * Without an owner the lookup still marks itself valid, so it keeps returning null until
     * setOwnerStructure clears the flag.
     */
    public final NavigationTocEntry findClosestTocEntryMatch() {
        if (!mbTocEntryValid) {
            if (mOwnerStructure != null) {
                NavigationToc toc = mOwnerStructure.getTableOfContents();
                mTocEntry = toc.findFirstMatchByName(mTargetName);

                // Fallback for anchors: a target named "intro" with URL "guide.html#intro" gives
                // the base "guide.html", and the TOC entry of any target whose URL is exactly
                // "guide.html" is used.
                if (mTocEntry == null) {
                    // if the URL of this target is built up from another URL + '#name',
                    // look for a target whose URL is that base and use its TOC entry
                    NavigationTargetMap targets = mOwnerStructure.getTargets();
                    ReadOnlyNamedItemMap<NavigationTarget> mapTargets =
                        targets.getEntries();
                    NavigationTarget target = mapTargets.getByName(mTargetName);
                    if (target != null) {
                        String url = target.getUrl();
                        int nHashPos = url.indexOf('#');
                        // A position greater than zero is required, so a URL that begins with '#'
                        // has no base part and is skipped.
                        if (nHashPos > 0) {
                            String basis = url.substring(0, nHashPos);

                            // The loop does not stop at the first hit, so the lookup for the last
                            // target with the base URL in iteration order overwrites earlier
                            // results, including with null.
                            for (Iterator<NavigationTarget> iterator =
                                mapTargets.iterator(); iterator
                                    .hasNext();) {
                                target = iterator.next();
                                if (basis.equals(target.getUrl())) {
                                    mTocEntry =
                                        toc.findFirstMatchByName(target
                                            .getName());
                                }
                            }
                        }
                    }
                }
            }
            // Set even when nothing was found, so a failed search is not repeated on every call.
            mbTocEntryValid = true;
        }
        return mTocEntry;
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
     * Subclasses that override this should also override computeHashCode so that equal items keep
     * equal hash codes.
     */
    protected boolean isEqual(Object pObj) {
        NavigationItemImpl other = (NavigationItemImpl) pObj;
        // compare only effectively identifiying state:
        return mTargetName.equals(other.mTargetName)
                && mDisplayText.equals(other.mDisplayText);
    }

    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode() {
        // compute only effectively identifiying state:
        return HashTool.combine(mTargetName.hashCode(),
                mDisplayText.hashCode());
    }

    @Override
    public String toString() {
        return mDisplayText;
    }
}
