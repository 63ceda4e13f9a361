package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon instance which does not paint anything. It is just a space holder which can be returned in the client code
 * instead of <code>null</code>.
 * 
 */
public final class EmptyIcon implements Icon {
  // Implemented Interfaces: Icon
  // Derived Classes: none

  // PRIVATE
  private static final long serialVersionUID = 1L;

  // FIELDS
  private final int width;
  private final int height;

  // CONSTRUCTORS
  public EmptyIcon(final int widthAndHeight) {
    // Makes a square icon, e.g. 16 gives a 16 by 16 space.
    width = height = widthAndHeight;
  }

  /**
   * Sizes are kept as given; no check is made for negative values.
   */
  public EmptyIcon(final int width, final int height) {
    this.width = width;
    this.height = height;
  }

  // FINAL METHODS: Icon
  @Override
  public final int getIconHeight() {
    return height;
  };

  @Override
  public final int getIconWidth() {
    return width;
  }

  @Override
  public final void paintIcon(final Component device, final Graphics g, final int leftXPos, final int upperYPos) {
    // does nothing
  };
}
