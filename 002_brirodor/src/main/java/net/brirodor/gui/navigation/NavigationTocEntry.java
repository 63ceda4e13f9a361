/*
 * A table-of-contents node that knows its parent and children and can search its own subtree by
 * target name.
 */
package net.brirodor.gui.navigation;

import net.brirodor.util.ReadOnlyList;

public interface NavigationTocEntry extends NavigationItem {
    public NavigationTocEntry getParent();

    public int getChildCount();

    public ReadOnlyList<NavigationTocEntry> getChildren();

    public String getAbsoluteDisplayText();

    public NavigationTocEntry findFirstMatchByName(String pTargetName);
}
