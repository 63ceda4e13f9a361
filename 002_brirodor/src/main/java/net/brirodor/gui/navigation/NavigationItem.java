package net.brirodor.gui.navigation;

import java.io.Serializable;

/**
 * An entry of a navigation index.
 */
public interface NavigationItem
  extends Serializable
{
  /**
   * The owner structure, may be null
   */
  NavigationStructure getOwnerStructure();

  /**
   * The index target
   */
  String getTargetName();

  /**
   * The display text for the index entry
   */
  String getDisplayText();

  /**
   * The full display text
   */
  String getFullDisplayText();

  /**
   * Attempts to find the TOC entry that most closely matches this item.
   */
  NavigationTocEntry findClosestTocEntryMatch();
}
