/*
 * Lays out components as FlowLayout does, then moves components within each row so they line up
 * with the top or the bottom of the row's tallest component instead of its center. After the base
 * layout, rows are found by scanning component x positions: a position not greater than the
 * previous one starts a new row. Each row whose heights differ goes to alignRowComponents, which
 * shifts the shorter components by half the height difference. With the default CENTER, the base
 * layout is left as is.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;

/**
 * An improved FlowLayout that accepts a vertical alignment parameter for components
 */
public class FlowLayoutWithVerticalAlignment
extends FlowLayout
{
  /**
   * TOP and BOTTOM take 0 and 2, on either side of FlowLayout's CENTER of 1, so all three are
   * distinct.
   */
  public final static int TOP = 0;
  public final static int BOTTOM = 2;

  private final static long serialVersionUID = 1039769778482964512L;

  private int mnVerticalAlignment;

  public FlowLayoutWithVerticalAlignment()
  {
    super();
    mnVerticalAlignment = CENTER;
  }
  public FlowLayoutWithVerticalAlignment(int align)
  {
    super(align);
    mnVerticalAlignment = CENTER;
  }
  public FlowLayoutWithVerticalAlignment(int align, int verticalAlignment)
  {
    super(align);
    // Set to CENTER first so the field holds a valid value before the setter checks the argument
    // and may throw.
    mnVerticalAlignment = CENTER;
    setVerticalAlignment(verticalAlignment);
  }
  public FlowLayoutWithVerticalAlignment(int align, int hgap, int vgap)
  {
    super(align, hgap, vgap);
    mnVerticalAlignment = CENTER;
  }
  public FlowLayoutWithVerticalAlignment(int align, int verticalAlignment, int hgap, int vgap)
  {
    super(align, hgap, vgap);
    mnVerticalAlignment = CENTER;
    setVerticalAlignment(verticalAlignment);
  }

  /*
   * getters / setters
   */
  public final int getVerticalAlignment()
  { return mnVerticalAlignment; }
  public final void setVerticalAlignment(int verticalAlignment)
  {
    switch (verticalAlignment)
    {
    case TOP:
    case CENTER:
    case BOTTOM:
      mnVerticalAlignment = verticalAlignment;
      break;
    default:
      throw new IllegalArgumentException("invalid vertical alignment: " + verticalAlignment);
    }
  }

  @Override
  public void layoutContainer(Container target)
  {
    // Holds the tree lock, as the base layout does, so no component is added or removed between
    // the base layout and the adjustment.
    synchronized (target.getTreeLock())
    {
      super.layoutContainer(target);

      int ncomponents = target.getComponentCount();
      if (ncomponents > 0 && mnVerticalAlignment != CENTER)
      {
        int rowstartcomp = 0;
        int prevx = 0;
        
        // For example, x positions 5, 40, 90, 5, 60 give rows [0,3) and [3,5); the last row is
        // handled after the loop.
        for (int compidx = 0; compidx < ncomponents; compidx++)
        {
          int x = target.getComponent(compidx).getLocation().x;
          if (
            compidx > rowstartcomp
            && x <= prevx)
          {
            alignRowComponents(target, rowstartcomp, compidx);
            rowstartcomp = compidx;
          }
          prevx = x;
        }

        if (rowstartcomp < ncomponents)
          alignRowComponents(target, rowstartcomp, ncomponents);
      }
    }
  }

  private void alignRowComponents(Container target, int rowstart, int rowend)
  {
    // determine the height range of this row
    int maxheight = 0;
    int minheight = Integer.MAX_VALUE;
    for (int compidx = rowstart; compidx < rowend; compidx++)
    {
      Component comp = target.getComponent(compidx);
      int height = comp.getHeight();
      maxheight = Math.max(maxheight, height);
      minheight = Math.min(minheight, height);
    }

    if (minheight != maxheight)
    {
      for (int compidx = rowstart; compidx < rowend; compidx++)
      {
        Component comp = target.getComponent(compidx);
        int compheight = comp.getHeight();
        if (compheight < maxheight)
        {
          // compute and adjust position
          Point compLoc = comp.getLocation();
          // The base layout centers each component in its row, so it sits (maxheight -
          // compheight)/2 below the row top. For example, heights 30 and 15 give a delta of 7,
          // moving the shorter component up 7 for TOP or down 7 for BOTTOM. With an odd
          // difference, integer division leaves a one-pixel offset.
          int delta = (maxheight - compheight) / 2;
          if (mnVerticalAlignment == TOP)
            compLoc.y -= delta;
          else
            compLoc.y += delta;
          comp.setLocation(compLoc);
        }
      }
    }
  }
}
