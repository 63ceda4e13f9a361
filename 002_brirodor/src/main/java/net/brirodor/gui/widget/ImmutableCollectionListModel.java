/*
 * Serves a List or a ReadOnlyList to Swing list components, choosing the access path by the
 * runtime type of the wrapped object. The no-argument constructor gives an empty model. No change
 * events are ever fired, so the wrapped data is expected not to change.
 */
package net.brirodor.gui.widget;

import java.util.List;

import javax.swing.AbstractListModel;

import net.brirodor.util.ReadOnlyList;

/**
 * {@link AbstractListModel} implementation which wraps an unmodifiable collection.
 */
public final class ImmutableCollectionListModel extends AbstractListModel
{
  private static final long serialVersionUID = -914231007907176631L;

  /**
   * Null for the no-argument constructor; getSize then reports 0.
   */
  private final Iterable mData;

  public ImmutableCollectionListModel()
  {
    super();
    this.mData = null;
  }

  public ImmutableCollectionListModel(List pDataList)
  {
    super();
    this.mData = pDataList;
  }

  public ImmutableCollectionListModel( ReadOnlyList pDataList )
  {
    super();
    this.mData = pDataList;
  }

  @Override
  public int getSize()
  {
    int retVal = 0;
    if (this.mData instanceof List)
    {
      retVal = ((List) this.mData).size();
    }
    else if (this.mData instanceof ReadOnlyList)
    {
      retVal = ((ReadOnlyList) this.mData).size();
    }
    return retVal;
  }

  @Override
  public Object getElementAt(int pIndex)
  {
    // Out-of-range indexes give null instead of an exception; with three elements, index 3 or -1
    // returns null.
    if (pIndex < 0 || pIndex >= getSize()) {
      return null;
    }

    if (this.mData instanceof List) {
      return ((List) this.mData).get(pIndex);
    }

    if (this.mData instanceof ReadOnlyList) {
      return ((ReadOnlyList) this.mData).get(pIndex);
    }

    return null;
  }

}
