/*
 * Builds two-column forms on a GridBagLayout, pairing each left component with a right component
 * on the same row. One GridBagConstraints object is reused for every cell, so each field set for
 * one cell carries over to later cells unless reset. fill is reset at the end of each row and
 * anchor at each left cell. The left column keeps its natural width and the right column takes all
 * spare width.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A form layout tool that aligns even column widths
 */
public final class GridLayoutTool
{
  private GridLayoutTool() {}

  public static JPanel createGridPanel(
    Component[] leftcomponents,
    Component[] rightcomponents,
    boolean bRightHandAlign
    )
  {
    JPanel panel = new JPanel();
    layoutGridPanel(panel, leftcomponents, rightcomponents, bRightHandAlign);
    return panel;
  }

  public static void layoutGridPanel(
    JPanel panel,
    Component[] leftcomponents,
    Component[] rightcomponents,
    boolean bRightHandAlign
    )
  {
    int ncomponents = leftcomponents.length;
    if (ncomponents != rightcomponents.length)
      throw new IllegalArgumentException("left and right columns must have the same number of components");

    GridBagLayout panelLayout = new GridBagLayout();
    GridBagConstraints constraint = new GridBagConstraints();
    // ipadx makes each component at least its minimum width plus 2 × 5 pixels.
    constraint.ipadx = 5;

    panel.setLayout(panelLayout);
    for (int compidx = 0; compidx < ncomponents; compidx++)
    {
      boolean bLast = (compidx == ncomponents - 1);
      Component leftcomp = leftcomponents[compidx];
      Component rightcomp = rightcomponents[compidx];
      if (leftcomp == null || rightcomp == null)
        throw new IllegalArgumentException("left and right columns may not contain null components");

      // left column
      constraint.anchor = GridBagConstraints.NORTHWEST;
      constraint.weightx = 0.0;
      // RELATIVE places the left cell next to last in its row; REMAINDER below ends the row with
      // the right cell.
      constraint.gridwidth = GridBagConstraints.RELATIVE;
      // all but the last row is fixed, last row and right column is weighted
      if (bLast)
        constraint.weighty = 1.0;
      panelLayout.setConstraints(leftcomp, constraint);
      panel.add(leftcomp);
      
      // right column
      if (bRightHandAlign)
      {
        if (bLast)
          constraint.anchor = GridBagConstraints.NORTHEAST;
        else
          constraint.anchor = GridBagConstraints.EAST;
      }
      else
      {
        // Without right alignment, the right cell stretches across its column and keeps the
        // NORTHWEST anchor from the left cell.
        constraint.fill = GridBagConstraints.HORIZONTAL;
      }
      constraint.weightx = 1.0;
      constraint.gridwidth = GridBagConstraints.REMAINDER;
      panelLayout.setConstraints(rightcomp, constraint);
      panel.add(rightcomp);
      // Reset so the next row's left cell is not stretched.
      constraint.fill = GridBagConstraints.NONE;
    }
  }
}
