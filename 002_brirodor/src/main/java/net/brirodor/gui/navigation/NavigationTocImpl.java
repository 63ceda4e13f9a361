/*
 * Holds the top-level entries of a table of contents plus an optional title, and can be built by
 * merging several tables into one. The merge constructor takes the first non-blank title and
 * concatenates every source's entries in order. getEntries and getWritableEntries expose the same
 * list, the latter for loaders that fill it. Equality and hashing compare title and entries by
 * value and require the exact same class.
 */
package net.brirodor.gui.navigation;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.IterableTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

public class NavigationTocImpl implements NavigationToc {
    //===========================================================================
    // Static elements
    //===========================================================================

    private static final long serialVersionUID = -3267382383982122094L;


    //===========================================================================
    // Instance data
    //===========================================================================

    private String mDisplayText;
    /**
     * Final and created once. Both getters return this same list, so changes made through
     * getWritableEntries show up through getEntries.
     */
    private final ShieldableArrayList<NavigationTocEntry> mEntries = new ShieldableArrayList<NavigationTocEntry>();

    //===========================================================================
    // Constructor
    //===========================================================================

    public NavigationTocImpl() {
    }

    public NavigationTocImpl(final NavigationToc... pTocs) {
        // Delegates to the Iterable constructor, which does all the merging.
        this(IterableTool.from(pTocs));
    }

    public NavigationTocImpl(final Iterable<NavigationToc> pTocs) {
        if (pTocs != null) {
            for (final NavigationToc toc : pTocs) {
                // The title comes from the first source whose text is non-blank after trimming.
                // For example, titles null, "  " and " Help " give "Help". A title that trims to
                // nothing is reset to null so the next source is tried.
                if (mDisplayText == null) {
                    final String tocDisplayText = toc.getDisplayText();
                    if (tocDisplayText != null) {
                        mDisplayText = tocDisplayText.trim();
                        if (mDisplayText.length() == 0) {
                            mDisplayText = null;
                        }
                    }
                }
                for (final NavigationTocEntry entry : toc.getEntries()) {
                    // Entry objects are added by reference, not rebuilt, so the merged table
                    // shares them with its sources.
                    mEntries.add(entry);
                }
            }
        }
    }

    //===========================================================================
    // Getters and setters
    //===========================================================================

    @Override
    public final String getDisplayText() {
        return (mDisplayText);
    }

    public final void setDisplayText(final String pDisplayText) {
        // Stored as given, without the trimming the merge constructor applies.
        mDisplayText = pDisplayText;
    }

    @Override
    public final ReadOnlyList<NavigationTocEntry> getEntries() {
        return (mEntries);
    }

    public final ShieldableArrayList<NavigationTocEntry> getWritableEntries() {
        return (mEntries);
    }

    //===========================================================================
    // Implementation: NavigationToc
    //===========================================================================

    @Override
    public final NavigationTocEntry findFirstMatchByName(final String pTargetName) {
        // Searches each top-level entry's subtree in turn and returns the first hit, or null when
        // no entry matches.
        for (final NavigationTocEntry entry : mEntries) {
            final NavigationTocEntry match = entry.findFirstMatchByName(pTargetName);
            if (match != null) {
                return (match);
            }
        }
        return (null);
    }

    //===========================================================================
    // Object overrides
    //===========================================================================

    @Override
    public final boolean equals(final Object pOther) {
        if (pOther == this) {
            return (true);
        }
        // Requiring identical classes keeps equals symmetric between this class and any subclass.
        // Subclasses extend the comparison through isEqual, whose cast relies on this check.
        if (pOther == null || getClass() != pOther.getClass()) {
            return (false);
        }
        return (isEqual(pOther));
    }

    protected boolean isEqual(final Object pOther) {
        final NavigationTocImpl other = (NavigationTocImpl) pOther;
        return (EqualTool.equals(mDisplayText, other.mDisplayText)
                && mEntries.equals(other.mEntries));
    }

    @Override
    public final int hashCode() {
        // Mixing in the class hash matches the exact-class rule in equals, so equal objects always
        // share a hash.
        return (HashTool.combine(getClass().hashCode(), computeHashCode()));
    }

    protected int computeHashCode() {
        return (HashTool.combine(HashTool.compute(mDisplayText),
                mEntries.hashCode()));
    }

    @Override
    public String toString() {
        return (mEntries.size() + " entries");
    }
}
