package net.brirodor.gui.navigation;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * A default information implementation
 */
public class NavigationInfoImpl
  implements NavigationInfo
{
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -354839500043580168L;

  /**
   * The table of contents object
   */
  private final NavigationTocImpl mTableOfContents;

  /**
   * The main content index
   */
  private final NavigationIndexImpl mIndex;

  /**
   * Valid flag, initially true
   */
  private boolean mbValid = true;

  /**
   * Lazy flag indicating if stuff is from same structure
   */
  private Boolean mAllEntriesFromSameStructure;

  /**
   * Constructor, initializes with empty toc/index
   */
  public NavigationInfoImpl()
  {
    this(new NavigationTocImpl(), new NavigationIndexImpl());
  }

  /**
   * Constructor
   *
   * @param toc The table of contents object, never null
   * @param index The index object, never null
   */
  public NavigationInfoImpl(final NavigationTocImpl toc, final NavigationIndexImpl index)
  {
    super();

    mTableOfContents = ArgumentTool.nonNullArgument(toc, "pTableOfContents");
    mIndex = ArgumentTool.nonNullArgument(index, "pIndex");
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationInfo#isValid()
   */
  public final boolean isValid()
  {
    return mbValid;
  }

  /**
   * Setter
   */
  public final void setValid(final boolean bValid)
  {
    mbValid = bValid;
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationInfo#getTableOfContents()
   */
  public final NavigationToc getTableOfContents()
  {
    return mTableOfContents;
  }

  /**
   * @return The actual toc implementation
   */
  public final NavigationTocImpl getWritableTableOfContents()
  {
    // Handing out the writable object may change entries, so the cached answer is dropped and
    // computed again on the next query.
    mAllEntriesFromSameStructure = null;
    return mTableOfContents;
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationInfo#getIndex()
   */
  public final NavigationIndex getIndex()
  {
    return mIndex;
  }

  /**
   * @return The actual index implementation
   */
  public final NavigationIndexImpl getWritableIndex()
  {
    mAllEntriesFromSameStructure = null;
    return mIndex;
  }

  /**
   * @see net.brirodor.gui.navigation.NavigationInfo#areAllEntriesFromSameStructure()
   */
  public final boolean areAllEntriesFromSameStructure()
  {
    if (mAllEntriesFromSameStructure == null)
    {
      // bFirst carries over between the two loops, so index entries are compared against the first
      // toc entry's structure.
      boolean bFirst = true;
      // With no entries at all, the answer is true.
      Boolean allFromSameStructure = Boolean.TRUE;
      NavigationStructure compareStructure = null;

      /* scan for mismatching structure owner */
      for (final NavigationTocEntry tocEntry : mTableOfContents.getEntries())
      {
        /* first one */
        if (bFirst == true)
        {
          bFirst = false;
          compareStructure = tocEntry.getOwnerStructure();
        }

        /* check against whole list */
        else if (compareStructure != tocEntry.getOwnerStructure())
        {
          allFromSameStructure = Boolean.FALSE;
          // The break only leaves the toc loop; the index loop still runs, but it can only set
          // false again.
          break;
        }
      }

      /* scan for mismatching structure owner */
      for (final NavigationItem indexEntry : mIndex.getEntries())
      {
        /* first one */
        if (bFirst == true)
        {
          bFirst = false;
          compareStructure = indexEntry.getOwnerStructure();
        }

        /* check against whole list */
        else if (compareStructure != indexEntry.getOwnerStructure())
        {
          allFromSameStructure = Boolean.FALSE;
          break;
        }
      }

      // Cached until a writable getter clears it; changes made through a writable reference kept
      // from earlier are not seen.
      mAllEntriesFromSameStructure = allFromSameStructure;
    }

    return mAllEntriesFromSameStructure;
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
    final NavigationInfoImpl other = (NavigationInfoImpl)obj;

    return EqualTool.equals(mTableOfContents, other.mTableOfContents) &&
      EqualTool.equals(mIndex, other.mIndex) &&
      EqualTool.equals(mbValid, other.mbValid);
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
    return HashTool.combine(new int[] { HashTool.compute(mTableOfContents),
        HashTool.compute(mIndex), HashTool.compute(mbValid) });
  }
}
