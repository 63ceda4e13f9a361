package net.brirodor.gui.navigation;

import java.io.Serializable;

import net.brirodor.util.ReadOnlyList;

/**
 * A navigation index used for the index panel.
 */
public interface NavigationIndex
  extends Serializable
{
  /**
   * The display text used for this index, may be null
   */
  String getDisplayText();

  /**
   * The set of navigation index entries, if any.
   *
   * @return The set of entries, never null
   */
  ReadOnlyList<NavigationItem> getEntries();

  /**
   * Builds a sorted list of unique index entries that the document(s)
   * reference.
   *
   * @return An alphabetically sorted list of unique entries, may be empty
   */
  NavigationIndexDisplayItem[] buildUniqueSortedItemSet();
}
