/*
 * Action that copies a held image, or a rectangular part of it, to the system clipboard. setImage
 * enables the action only for a non-null image and clears any selection, so setSelection must be
 * called after setImage. performAction clamps the selection to the image bounds and falls back to
 * the whole image when the clamped area is empty.
 */
package net.brirodor.gui.action.capture;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.util.ImageTransferable;

public class CopyImageToClipboard extends DesktopAction {

  private static final long serialVersionUID = -7497803296709408145L;

  private Image mImage;
  private Rectangle mSelection;

  public CopyImageToClipboard() {
    super(false);
    // With no image there is nothing to copy, so the action starts disabled.
    setEnabled(false);
  }

  public CopyImageToClipboard(Image image) {
    super(false);
    setImage(image);
  }

  public final Image getImage() {
    return mImage;
  }

  public final void setImage(Image image) {
    mImage = image;
    // A selection made for an earlier image may not fit this one, so it is dropped.
    mSelection = null;
    setEnabled(mImage != null);
  }

  public final Rectangle getSelection() {
    return mSelection;
  }

  public final void setSelection(Rectangle selection) {
    mSelection = selection;
  }

  @Override
  protected final void performAction(ActionEvent e)
  throws Exception {
    if (mImage != null) {
      Image transferable = mImage;
      if (mSelection != null) {
        final int imgWidth = mImage.getWidth(null);
        final int imgHeight = mImage.getHeight(null);
        // calculate selection area so that it is in bounds and completely visible
        int x = Math.max(0, Math.min(imgWidth,  mSelection.x));
        int y = Math.max(0, Math.min(imgHeight, mSelection.y));
        // Example: a 100x80 image with selection x=90, y=-5, w=30, h=20 gives x=90, y=0,
        // w=min(10,30)=10, h=min(80,20)=20, so a 10x20 piece is copied.
        int w = Math.max(0, Math.min(imgWidth  - x, mSelection.width));
        int h = Math.max(0, Math.min(imgHeight - y, mSelection.height));
        // A selection starting at or past the right or bottom edge clamps to zero width or height
        // and leaves the full image as the transferable.
        if ((w > 0) && (h > 0)) {
          BufferedImage snipping = new BufferedImage(
              w, h, BufferedImage.TYPE_INT_ARGB
          );
          Graphics g = snipping.getGraphics();
          try {
            // Source and destination rectangles have equal size, so pixels are copied without
            // scaling.
            g.drawImage(
                mImage, 0, 0, w, h, x, y, x + w, y + h, null
            );
          } finally {
            g.dispose();
          }
          transferable = snipping;
        }
      }
      new ImageTransferable(transferable).copyToSystemClipboard();
    }
  }
}
