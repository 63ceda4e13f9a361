package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
  * The ArrowIcon paints a small arrow pointing in one of four directions.
  */
public class ArrowIcon implements Icon {

  /**
    * The enumeration of arrow orientations.
    */
  public enum Orientation {

    POINTING_SOUTH,
    POINTING_WEST,
    POINTING_NORTH,
    POINTING_EAST;

    /**
      * The serial version UID.
      */
    private static final long serialVersionUID = -5006714526541883749L;

  }

  /**
    * The orientation.
    */
  private Orientation orientation;

  /**
    * The size.
    */
  private int size;

  /**
    * Construct a new arrow icon.
    *
    * @param orientation The arrow orientation.
    * @param size        The arrow size.
    */
  public ArrowIcon(Orientation orientation, int size) {
    // Both setters validate, so a null orientation or a size of 0 or less throws
    // IllegalArgumentException.
    this.setOrientation(orientation);
    this.setSize(size);
  }

  /**
    * Returns the arrow orientation.
    */
  public final Orientation getOrientation() {
    return this.orientation;
  }

  /**
    * Specifies the arrow orientation. Must not be <code>null</code>.
    */
  public final void setOrientation(Orientation orientation) {
    if (orientation == null) {
      throw new IllegalArgumentException();
    }
    this.orientation = orientation;
  }

  /**
    * Returns the arrow size in pixels.
    */
  public final int getSize() {
    return this.size;
  }

  /**
    * Specifies the arrow size in pixels. Must be positive.
    */
  public final void setSize(int size) {
    if (size <= 0) {
      throw new IllegalArgumentException();
    }
    this.size = size;
  }

  /**
    * Returns the icon's width.
    *
    * @return an int specifying the fixed width of the icon.
    */
  @Override
public int getIconWidth() {
    return this.size;
  }

  /**
    * Returns the icon's height.
    *
    * @return an int specifying the fixed height of the icon.
    */
  @Override
public int getIconHeight() {
    return this.size;
  }

  /**
    * Queries the orientation of the arrow.
    */
  public final boolean isVertical() {
    return this.orientation == Orientation.POINTING_SOUTH || this.orientation == Orientation.POINTING_NORTH;
  }

  /**
    * Queries whether or not the arrow is a descending arrow, i.e. points SOUTH (for vertical orientation) or EAST (for
    * horizontal orientation). Returns false for ascending arrows, which point NORTH (for vertical orientation) or
    * WEST (for horizontal orientation).
    */
  public final boolean isDescending() {
    return this.orientation == Orientation.POINTING_SOUTH || this.orientation == Orientation.POINTING_EAST;
  }

  /**
    * Paints the icon at the specified position.
    *
    * @param c     The component.
    * @param g     The graphics context.
    * @param x     The horizontal position.
    * @param y     The vertical position.
    */
  @Override
public void paintIcon(Component c, Graphics g, int x, int y) {
    // Save old styles
    Color old = g.getColor();

    // Paint the arrow
    Color bg = (c == null ? Color.GRAY : c.getBackground());
    Color darker = bg.darker();
    Color brighter = bg.brighter();

    // The triangle spans three fifths of the icon, so a size of 10 gives arrowSize 6.
    int arrowSize = 3 * this.size / 5;

    // Vertical offset of the arrow: its bottom lies at 5/6th of the icon size.
    int offsetX = x;
    // The bottom of the arrow sits at 5/6 of the icon height. For size 12 that is y + 10 - 7 - 1 =
    // y + 2.
    int offsetY = y + 5 * this.size / 6 - arrowSize - 1;

    // Shift the origin to the arrow's top-left position and draw the arrow
    g.translate(offsetX,offsetY);

    switch (this.orientation) {
      case POINTING_SOUTH:
        // Sides are drawn two pixels thick in darker and brighter tones of the background for a
        // bevelled look, and the base edge gets a stronger tone.
        g.setColor(darker);
        g.drawLine(arrowSize / 2, arrowSize, 0, 0);
        g.drawLine(arrowSize / 2, arrowSize + 1, 0, 1);
        g.setColor(brighter);
        g.drawLine(arrowSize / 2, arrowSize, arrowSize, 0);
        g.drawLine(arrowSize / 2, arrowSize + 1, arrowSize, 1);
        // For south, the base is the top edge, drawn in an extra-dark tone.
        g.setColor(darker.darker());
        g.drawLine(0, 0, arrowSize, 0);
        break;
      case POINTING_WEST:
        g.setColor(brighter);
        g.drawLine(     0, arrowSize / 2,     arrowSize, arrowSize);
        g.drawLine(     1, arrowSize / 2, 1 + arrowSize, arrowSize);
        g.setColor(darker);
        g.drawLine(     0, arrowSize / 2,     arrowSize, 0);
        g.drawLine(     1, arrowSize / 2, 1 + arrowSize, 0);
        g.setColor(brighter.brighter());
        g.drawLine(1 + arrowSize, 0, 1 + arrowSize, arrowSize);
        break;
      case POINTING_NORTH:
        g.setColor(brighter);
        g.drawLine(arrowSize / 2, 0, arrowSize, arrowSize);
        g.drawLine(arrowSize / 2, 1, arrowSize, arrowSize + 1);
        g.setColor(darker);
        g.drawLine(arrowSize / 2, 0, 0, arrowSize);
        g.drawLine(arrowSize / 2, 1, 0, arrowSize + 1);
        g.setColor(brighter.brighter());
        g.drawLine(0, arrowSize + 1, arrowSize, arrowSize + 1);
        break;
      case POINTING_EAST:
        g.setColor(darker);
        g.drawLine(0, 0,     arrowSize, arrowSize / 2);
        g.drawLine(1, 0, 1 + arrowSize, arrowSize / 2);
        g.setColor(brighter);
        g.drawLine(0, arrowSize,     arrowSize, arrowSize / 2);
        g.drawLine(1, arrowSize, 1 + arrowSize, arrowSize / 2);
        g.setColor(darker.darker());
        g.drawLine(0, 0, 0, arrowSize);
        break;
      default: throw new IllegalStateException("unsupported case: " + this.orientation);
    }

    // Restore to old origin and style
    g.translate(-offsetX, -offsetY);
    g.setColor(old);
  }
}
