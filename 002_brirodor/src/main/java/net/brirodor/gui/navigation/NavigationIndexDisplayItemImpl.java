package net.brirodor.gui.navigation;

import java.util.Comparator;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

/**
 * A default implementation of {@link NavigationIndexDisplayItem}
 */
public class NavigationIndexDisplayItemImpl
    implements NavigationIndexDisplayItem
{
  /**
   * The actual display text
   */
  private final String displayText;

  /**
   * The index entries
   */
  private final ShieldableArrayList<NavigationItem> entries =
    new ShieldableArrayList<NavigationItem>();

  /**
   * Flag for all entries from the same structure
   */
  private boolean allEntriesFromSameStructure;

  /**
   * Constructor
   *
   * @param displayText The display text, may not be empty
   * @param item The first index entry
   */
  public NavigationIndexDisplayItemImpl(final String displayText, final NavigationItem item)
  {
    super();

    // Blank or whitespace-only text is rejected; the stored text is what nonEmptyWhenTrimmed
    // returns.
    this.displayText = ArgumentTool.nonEmptyWhenTrimmed(displayText, "pDisplayText");

    /* check and add first item */
    entries.add(ArgumentTool.nonNullArgument(item, "pFirstItem"));

    /* matches first entry */
    this.allEntriesFromSameStructure = true;
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationIndexDisplayItem#getDisplayText()
   */
  public final String getDisplayText()
  {
    return this.displayText;
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationIndexDisplayItem#getEntries()
   */
  public final ReadOnlyList<NavigationItem> getEntries()
  {
    return this.entries;
  }

  /**
   * Adds another entry, non-null
   *
   * @param item The item entry
   */
  public final void addItem(final NavigationItem item)
  {
    entries.add(ArgumentTool.nonNullArgument(item, "pItem"));

    /* check status */
    if (this.allEntriesFromSameStructure == true)
      this.allEntriesFromSameStructure =
        this.entries.get(0).getOwnerStructure() == item.getOwnerStructure();
  }

  /**
   * Internal sorting helper
   *
   * @param c The comparator
   */
  public final void sort(final Comparator<NavigationItem> c)
  {
    // Sorting reorders entries after index 0 changed, but the flag still holds because it compares
    // every entry against one common structure.
    this.entries.sort(c);
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationIndexDisplayItem#areAllEntriesFromSameStructure()
   */
  public final boolean areAllEntriesFromSameStructure()
  {
    return this.allEntriesFromSameStructure;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return this.displayText;
  }
}
