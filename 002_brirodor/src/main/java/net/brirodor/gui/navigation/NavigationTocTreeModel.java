/*
 * Presents a NavigationToc as a tree model: the toc object itself is the root, and its
 * NavigationTocEntry objects are the nodes below it. Every method recognizes the root by identity
 * and other nodes by type. Objects of any other kind get no children, a count of 0 and an index of
 * -1.
 */
package net.brirodor.gui.navigation;

import net.brirodor.gui.widget.AbstractTreeModel;
import net.brirodor.util.ArgumentTool;

public class NavigationTocTreeModel extends AbstractTreeModel {
    //===========================================================================
    // Instance data
    //===========================================================================

    private final NavigationToc toc;

    //===========================================================================
    // Constructor
    //===========================================================================

    public NavigationTocTreeModel(final NavigationToc pToc) {
        toc = ArgumentTool.nonNullArgument(pToc, "pToc");
    }

    //===========================================================================
    // TreeModel implementation
    //===========================================================================

    @Override
    public Object getRoot() {
        return (toc);
    }

    @Override
    public Object getChild(final Object pParent, final int pIndex) {
        // Negative or out-of-range indexes and unknown parents return null instead of throwing.
        if (pIndex >= 0) {
            if (pParent == toc) {
                if (pIndex < toc.getEntries().size()) {
                    return (toc.getEntries().get(pIndex));
                }
            } else if (pParent instanceof NavigationTocEntry) {
                final NavigationTocEntry parent = (NavigationTocEntry) pParent;
                // The count is checked first because a leaf entry's children list is null.
                if (pIndex < parent.getChildCount()) {
                    return (parent.getChildren().get(pIndex));
                }
            }
        }
        return (null);
    }

    @Override
    public int getChildCount(final Object pParent) {
        if (pParent == toc) {
            return (toc.getEntries().size());
        }
        if (pParent instanceof NavigationTocEntry) {
            return (((NavigationTocEntry) pParent).getChildCount());
        }
        return (0);
    }

    @Override
    public boolean isLeaf(final Object pNode) {
        // The root is never reported as a leaf, even with no entries. Any object that is not an
        // entry is also reported as non-leaf.
        return (pNode instanceof NavigationTocEntry
                && ((NavigationTocEntry) pNode).getChildCount() == 0);
    }

    @Override
    public int getIndexOfChild(final Object pParent, final Object pChild) {
        if (pChild instanceof NavigationTocEntry) {
            NavigationTocEntry node = (NavigationTocEntry) pChild;
            if (pParent == toc) {
                return (toc.getEntries().indexOf(node));
            }
            if (pParent instanceof NavigationTocEntry) {
                final NavigationTocEntry parent = (NavigationTocEntry) pParent;
                // Guards against the null children list of a leaf. The result -1 means the child
                // is not under this parent, or an argument is of an unknown kind.
                if (parent.getChildCount() > 0) {
                    return (parent.getChildren().indexOf(node));
                }
            }
        }
        return (-1);
    }
}
