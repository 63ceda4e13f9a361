package net.brirodor.gui.navigation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.IterableTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

/**
 * Default index implementation
 */
public class NavigationIndexImpl
  implements NavigationIndex
{
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -7976509210554670422L;

  /**
   * The display text used for this index, may be null
   */
  private String mDisplayText;

  /**
   * The index entries
   */
  private final ShieldableArrayList<NavigationItem> mEntries =
    new ShieldableArrayList<NavigationItem>();

  /**
   * Default constructor
   */
  public NavigationIndexImpl()
  {
    super();
  }

  /**
   * Factory constructor
   *
   * @param indices All indices this one should be comprised of
   */
  public NavigationIndexImpl(final NavigationIndex...indices)
  {
    // The varargs form feeds the Iterable constructor, so both merge indices the same way.
    this(IterableTool.from(indices));
  }

  /**
   * Factory constructor
   *
   * @param indices All indices this one should be comprised of
   */
  public NavigationIndexImpl(final Iterable<NavigationIndex> indices)
  {
    super();

    // A null source yields an empty index with no display text.
    if (indices != null)
    {
      /* for each index */
      for (final NavigationIndex index : indices)
      {
        /* display text */
        if (mDisplayText == null)
        {
          final String text = index.getDisplayText();

          if (text != null)
          {
            mDisplayText = text.trim();

            // Whitespace-only text is stored as null, keeping getDisplayText to either null or
            // trimmed non-empty text.
            if (mDisplayText.length() == 0)
              mDisplayText = null;
          }
        }

        /* for each entry */
        for (final NavigationItem entry : index.getEntries())
          mEntries.add(entry);
      }
    }
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationIndex#getDisplayText()
   */
  public final String getDisplayText()
  {
    return mDisplayText;
  }

  /**
   * Setter
   */
  public final void setDisplayText(final String displayText)
  {
    // Unlike the merging constructor, this stores the value as given, without trimming or null
    // conversion.
    mDisplayText = displayText;
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationIndex#getEntries()
   */
  public final ReadOnlyList<NavigationItem> getEntries()
  {
    return mEntries;
  }

  /**
   * Obtains the entries as a writable list
   *
   * @return The shieldable list
   */
  public final ShieldableArrayList<NavigationItem> getWritableEntries()
  {
    // The same list is returned that getEntries shows read-only, so changes made here show through
    // every read-only view.
    return mEntries;
  }

  /**
   * Builds a sorted list of unique index entries from the comma-separated
   * display texts of all entries.
   */
  public final NavigationIndexDisplayItem[] buildUniqueSortedItemSet()
  {
    final HashMap<String,NavigationIndexDisplayItemImpl> items =
      new HashMap<String,NavigationIndexDisplayItemImpl>();

    /* for each item */
    for (final NavigationItem item : mEntries)
    {
      // One item can appear under several keys; for example, "apple, pear" files it under both
      // "apple" and "pear".
      for (final String displayText : item.getDisplayText().split(","))
      {
        final String trimmedDisplayText = displayText.trim();

        /* check if new */
        if (trimmedDisplayText.length() > 0)
        {
          final NavigationIndexDisplayItemImpl itemImpl = items.get(trimmedDisplayText);

          if (itemImpl == null)
          {
            items.put(trimmedDisplayText,
                new NavigationIndexDisplayItemImpl(trimmedDisplayText, item));
          }

          /* already exists */
          else
          {
            // Keys match exactly after trimming, so a difference in case gives a separate display
            // item.
            itemImpl.addItem(item);
          }
        }
      }
    }

    /* allocate the array, now all sizes are known */
    final int size = items.size();
    final NavigationIndexDisplayItem[] buffer =
      new NavigationIndexDisplayItem[size];

    // The array is sized exactly, so toArray fills it in place; HashMap order is arbitrary until
    // the sort below.
    items.values().toArray(buffer);

    /* build sort subroutine */
    final Comparator<NavigationItem> sortItems =
      new Comparator<NavigationItem>()
      {
        public int compare(final NavigationItem ic1, final NavigationItem ic2)
        {
          // compareTo orders by character code, so uppercase text sorts before lowercase.
          return ic1.getFullDisplayText().compareTo(ic2.getFullDisplayText());
        }
      };


    /* sort item entries */
    for (int io = 0; io < size; io++)
      ((NavigationIndexDisplayItemImpl)buffer[io]).sort(sortItems);

    /* build sort subroutine */
    final Comparator<NavigationIndexDisplayItem> sortComparator =
      new Comparator<NavigationIndexDisplayItem>()
      {
        public int compare(final NavigationIndexDisplayItem ic1,
          final NavigationIndexDisplayItem ic2)
        {
          return ic1.getDisplayText().compareTo(ic2.getDisplayText());
        }
      };

    /* now apply it */
    Arrays.sort(buffer, sortComparator);
    return buffer;
  }

  /**
   * @see Object#equals(Object)
   */
  public final boolean equals(final Object obj)
  {
    /* check basic equality */
    if (obj == this)
      return true;

    /* trivial check */
    if ((obj == null) || (this.getClass() != obj.getClass()))
      return false;

    return this.isEqual(obj);
  }

  /**
   * Subclasses that store additional state should always
   * override this and call <code>super.isEqual(Object)</code>
   * prior to their own checks.
   *
   * @param obj The object to check, never null
   * @see #equals(Object) for general API documentation
   */
  protected boolean isEqual(final Object obj)
  {
    final NavigationIndexImpl other = (NavigationIndexImpl)obj;

    // Entry order takes part in equality, so the same entries in another order differ.
    return EqualTool.equals(mDisplayText, other.mDisplayText) &&
      mEntries.equals(other.mEntries);
  }

  /**
   * @see Object#hashCode()
   */
  public final int hashCode()
  {
    return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
  }

  /**
   * Subclasses that store additional state should always
   * override this and combine the results of their own hash codes
   * with those of <code>super.computeHashCode()</code>.
   *
   * @return An object hash code
   * @see #hashCode() for general API documentation
   */
  protected int computeHashCode()
  {
    return HashTool.combine(HashTool.compute(mDisplayText), mEntries.hashCode());
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return mEntries.size() + " entries";
  }
}
