/*
 * Captures the main desktop frame rather than the whole screen: getAreaToCapture returns the
 * frame's location and size, or null when there is no desktop frame, which makes ScreenCapture log
 * a warning and skip.
 */
package net.brirodor.gui.action.capture;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;

public class DesktopFrameCapture extends ScreenCapture {

  private static final long serialVersionUID = -6675016818185082828L;


  @Override
  protected Rectangle getAreaToCapture() {
    final DesktopFrame desktopFrame =
      DesktopApplication.getDesktopInstance().getDesktop();
    if (desktopFrame != null) {
      Point frameLocation = desktopFrame.getLocation();
      Dimension frameSize = desktopFrame.getSize();
      return new Rectangle(
          frameLocation.x,
          frameLocation.y,
          frameSize.width,
          frameSize.height
      );
    }
    return null;
  }
}
