package net.brirodor.gui.navigation;

import java.io.Serializable;

/**
 * A combination of toc entries and index entries
 */
public interface NavigationInfo
  extends Serializable
{
  /**
   * A flag indicating if navigation info is valid
   */
  boolean isValid();

  /**
   * Returns the table of contents object
   */
  NavigationToc getTableOfContents();

  /**
   * Returns the main index
   */
  NavigationIndex getIndex();

  /**
   * Checks if all entries are from the same structure
   */
  boolean areAllEntriesFromSameStructure();
}
