/*
 * Read-only view of a table of contents: an optional title, its top-level entries, and a search
 * for an entry by target name.
 */
package net.brirodor.gui.navigation;

import java.io.Serializable;

import net.brirodor.util.ReadOnlyList;

public interface NavigationToc extends Serializable {
    public String getDisplayText();

    public ReadOnlyList<NavigationTocEntry> getEntries();

    public NavigationTocEntry findFirstMatchByName(String pTargetName);
}
