/*
 * Captures only the selected internal frame of the desktop. getAreaToCapture scans the internal
 * frames for the first selected one, converts its position to screen coordinates by adding every
 * ancestor's location, and returns its bounds for ScreenCapture to grab.
 */
package net.brirodor.gui.action.capture;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JInternalFrame;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.Logger;

public class FrameCapture extends ScreenCapture {

  private static final Logger logger2 = Logger.getLogger(FrameCapture.class);

  private static final long serialVersionUID = -1609343628772726823L;


  @Override
  protected Rectangle getAreaToCapture() {
    final DesktopFrame desktopFrame =
      DesktopApplication.getDesktopInstance().getDesktop();
    if (desktopFrame != null) {
      // find selected frame
      JInternalFrame selectedFrame = null;
      // Raw iterator, so each element is cast; the first frame reporting isSelected wins.
      final Iterator iterator = desktopFrame.getInternalFrames();
      while (iterator.hasNext()) {
        final JInternalFrame frame = (JInternalFrame) iterator.next();
        if (frame.isSelected()) {
          selectedFrame = frame;
          break;
        }
      }
      if (selectedFrame != null) {
        // A hidden or iconified frame has nothing on screen to grab, so it falls through to the
        // warning.
        if (selectedFrame.isVisible() && !selectedFrame.isIcon()) {
          // take top-left corner of frame
          Point location = selectedFrame.getLocation();
          int lx = location.x;
          int ly = location.y;

          // but also account for parents' locations (keep adding until no more parents)
          Container parent = selectedFrame.getParent();
          // Each getLocation is relative to its parent, so offsets are summed up to the top-level
          // window; a frame at (20,30) in a pane at (0,50) in a window at (100,100) gives
          // (120,180).
          while (parent != null) {
            location = parent.getLocation();
            lx += location.x;
            ly += location.y;
            // continue with grand-parents
            parent = parent.getParent();
          }

          // take size of frame
          final Dimension size = selectedFrame.getSize();
          // build the area to capture
          return new Rectangle(
              lx, ly, size.width, size.height
          );
        }
      }
    }
    // Reached with no desktop, no selected frame, or a hidden or iconified one; null makes the
    // caller skip the capture.
    logger2.warn("found no visible frame to capture");
    return null;
  }
}
