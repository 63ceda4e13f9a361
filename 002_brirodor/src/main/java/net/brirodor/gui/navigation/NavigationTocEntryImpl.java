/*
 * Tree node of a table of contents, built on NavigationItemImpl. addChild links child and parent
 * in both directions. The parent link drives getAbsoluteDisplayText, while the child list drives
 * findFirstMatchByName, equality and hashing. The child list is created lazily, so a leaf keeps it
 * null.
 */
package net.brirodor.gui.navigation;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

public class NavigationTocEntryImpl extends NavigationItemImpl implements NavigationTocEntry {
    //===========================================================================
    // Static
    //===========================================================================

    private static final long serialVersionUID = -4086486956765380452L;


    //===========================================================================
    // Instance data
    //===========================================================================

    private NavigationTocEntry mParent;
    /**
     * Stays null until the first addChild, and until then getChildren returns null, so callers
     * should check getChildCount before walking the children.
     */
    private ShieldableArrayList<NavigationTocEntry> mChildren;

    //===========================================================================
    // Constructor
    //===========================================================================

    public NavigationTocEntryImpl(final String pTargetName, final String pDisplayText) {
        super(pTargetName, pDisplayText);
    }

    public NavigationTocEntryImpl(final String pTargetName, final String pDisplayText,
                                  final NavigationStructure pOwnerStructure) {
        super(pTargetName, pDisplayText, pOwnerStructure);
    }

    //===========================================================================
    // Implementation: NavigatonTocEntry
    //===========================================================================

    @Override
    public final NavigationTocEntry getParent() {
        return (mParent);
    }

    @Override
    public final ReadOnlyList<NavigationTocEntry> getChildren() {
        return (mChildren);
    }

    @Override
    public final int getChildCount() {
        return (mChildren == null ? 0 : mChildren.size());
    }


    //===========================================================================
    // Operations
    //===========================================================================

    public final void addChild(final NavigationTocEntryImpl pChild) {
        // The argument goes through ArgumentTool's null check, and the child's parent link is set
        // before the child is appended to this list.
        ArgumentTool.nonNullArgument(pChild, "pChild").mParent = this;
        if (mChildren == null) {
            mChildren = new ShieldableArrayList<NavigationTocEntry>();
        }
        mChildren.add(pChild);
    }

    @Override
    public final String getAbsoluteDisplayText() {
        // Joins ancestor texts from the top down with ": ". For example, a top-level entry "Guide"
        // with child "Setup" gives "Guide: Setup", and a top-level entry returns just its own
        // text.
        return ((mParent == null ? "" : mParent.getAbsoluteDisplayText() + ": ") + getDisplayText());
    }

    @Override
    public final NavigationTocEntry findFirstMatchByName(final String pTargetName) {
        // Searches depth-first, pre-order: this node is tested before its children, and the
        // children in insertion order, so the first match in document order wins. Null means
        // nothing in this subtree matched.
        if (getTargetName().equals(pTargetName)) {
            return (this);
        }
        if (mChildren != null) {
            for (NavigationTocEntry child : mChildren) {
                NavigationTocEntry match = child.findFirstMatchByName(pTargetName);
                if (match != null) {
                    return (match);
                }
            }
        }
        return (null);
    }

    //===========================================================================
    // Object overrides
    //===========================================================================

    @Override
    protected boolean isEqual(final Object pOther) {
        final NavigationTocEntryImpl other = (NavigationTocEntryImpl) pOther;
        // The parent link is left out here and in computeHashCode. A parent's own comparison
        // covers its children, so including the parent would recurse between child and parent
        // without end.
        return (super.isEqual(pOther)
                && EqualTool.equals(mChildren, other.mChildren));
    }

    @Override
    protected int computeHashCode() {
        return (HashTool.combine(super.computeHashCode(),
                HashTool.compute(mChildren)));
    }
}
