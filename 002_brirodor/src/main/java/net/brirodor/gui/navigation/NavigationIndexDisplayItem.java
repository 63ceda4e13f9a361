package net.brirodor.gui.navigation;

import net.brirodor.util.ReadOnlyList;

/**
 * An item used for display purposes, such as in the navigation
 * display tree
 */
public interface NavigationIndexDisplayItem
{
  /**
   * The actual display text
   */
  String getDisplayText();

  /**
   * The actual index entries tied to this display item
   *
   * @return The item entries, never empty
   */
  ReadOnlyList<NavigationItem> getEntries();

  /**
   * Checks if all entries are from the same owner structure
   */
  boolean areAllEntriesFromSameStructure();
}
