package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

import net.brirodor.util.JavaTool;

/**
 * This class is used as a holder for graphical content that is plugged in later on. It shows
 * how much space it occupies by drawing a grid and its text (or its class name).
 */
@SuppressWarnings({ "UtilityClassWithoutPrivateConstructor" })
public class PlaceholderPanel extends JPanel {
  private static final long serialVersionUID = 3239309058866885606L;

  /**
   * The name to show.
   */
  private String mText;
  // A cache of the split display lines; it is rebuilt lazily in paintComponent after any setText.
  private transient String[] lines;

  @SuppressWarnings({ "UtilityClassWithoutPrivateConstructor" })
  public PlaceholderPanel() {

  }

  public PlaceholderPanel( final String strText ){
    setText(strText);
  }

  /**
   * Get the placeholder text.
   *
   * @return the placeholder name
   */
  public final String getText() {
    return mText;
  }

  /**
   * Set the name of the placeholder. The name will be trimmed; an empty name counts as none.
   *
   * @param strText the name to set
   */
  public final void setText( final String strText ){
    mText = strText == null ? null : strText.trim();
    if( mText != null && mText.length() == 0 ){
      mText = null;
    }
    // Clearing the cache forces the lines to be split again from the new text.
    lines = null;
    repaint();
  }

  /**
   * Overridden to visualize the control.
   *
   * @param g graphics to draw on
   *
   * @see JComponent#paintComponent(Graphics)
   */
  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);

    final Dimension size = getSize();
    final Insets insets = getInsets();

    final int nWidth = size.width - insets.right - insets.left;
    final int nHeight = size.height - insets.bottom - insets.top;

    final int xBegin = insets.left;
    final int xEnd = xBegin + nWidth - 1;
    final int yBegin = insets.top;
    final int yEnd = yBegin + nHeight - 1;

    // fill background
    g.setColor(Color.BLACK);
    g.fillRect(xBegin, yBegin, nWidth, nHeight);
    g.setColor(Color.DARK_GRAY);

    // grid
    final int nSteps = 10;
    for (int i = 1; i < nSteps; i++) {
      final int height = nHeight * i / nSteps;
      // Grid lines are counted back from the far edge. For example, with a height of 100 the lines
      // sit 10, 20 and so on up to 90 pixels above yEnd.
      final int yPos = yEnd - height;

      g.drawLine(xBegin, yPos, xEnd, yPos);
    }
    for (int i = 1; i < nSteps; i++) {
      final int width = nWidth * i / nSteps;
      final int xPos = xEnd - width;
      g.drawLine(xPos, yBegin, xPos, yEnd);
    }

    g.setColor(Color.RED);

    if( lines == null ){
      // With no text, the class's simple name is shown instead, so each placeholder subclass shows
      // its own name.
      lines = mText != null ? mText.split("\n") : new String[] {
        JavaTool.getPureClassName(getClass())
      };
    }

    final FontMetrics fontMetrics = g.getFontMetrics();
    // This is the full line height despite the variable name, and it is used for both the baseline
    // and the line step.
    final int maxAscent = fontMetrics.getHeight();
    // Centres the block vertically, with y as the baseline of the first line. For example, with a
    // height of 100, 3 lines and a line height of 15: (100-45+15)/2 = 35. The result is at least
    // one line height, so the first line is never cut off at the top.
    int y = (nHeight - lines.length * maxAscent + maxAscent) / 2;
    if( y < maxAscent ){
      y = maxAscent;
    }

    for( final String line : lines ){
      // Text wider than the panel starts at x 0 and is clipped at the right. Positions ignore the
      // insets, unlike the grid.
      int x = (nWidth - fontMetrics.stringWidth(line)) / 2;
      if( x < 0 ){
        x = 0;
      }
      g.drawString(line, x, y);
      y += maxAscent;
    }
  }
}
