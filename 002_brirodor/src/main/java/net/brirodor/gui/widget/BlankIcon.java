package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import net.brirodor.util.ArgumentTool;

/**
 * An Icon that takes up space but paints nothing, for example to align items that have no icon.
 */
public class BlankIcon implements Icon {

  private int width;

  private int height;


  /**
   * Both sizes are checked as positive on the way in, so a bad size fails when the icon is
   * created, not when it is painted.
   */
  public BlankIcon(final int pnWidth, final int pnHeight) {
    super();

    setWidth(pnWidth);
    setHeight(pnHeight);
  }

  public BlankIcon(final int pnSize) {
    super();
    setSize(pnSize);
  }


  /**
   * Sets the height and width to the same value.
   * 
   * @param pnSize
   *          Wanted size; must be positive
   * @see #setWidth(int)
   * @see #setHeight(int)
   */
  public final void setSize(final int pnSize) {
    setWidth(pnSize);
    setHeight(pnSize);
  }

  /**
   * Returns the width set for this blank icon.
   * 
   * @return Current width
   */
  public final int getWidth() {
    return width;
  }

  /**
   * Sets the new width for this blank icon object.
   * 
   * @param pnWidth
   *          Wanted width; must be positive
   */
  public final void setWidth(final int pnWidth) {
    // The value is rejected unless it is positive; the exact behaviour depends on
    // ArgumentTool.positiveValue.
    width = ArgumentTool.positiveValue(pnWidth);
  }

  /**
   * Returns the height set for this blank icon.
   * 
   * @return Current height
   */
  public final int getHeight() {
    return height;
  }

  /**
   * Sets the new height for this blank icon object.
   * 
   * @param pnHeight
   *          Wanted height; must be positive
   */
  public final void setHeight(final int pnHeight) {
    height = ArgumentTool.positiveValue(pnHeight);
  }


  // //////////////////////////////////////////////////////////////////////////////////////////////
  // Icon implementation

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }

  public void paintIcon(final Component pCompo, final Graphics pG,
      final int pnX, final int pnY) {
    // NOP - blank, as the name says
  }
}
