/*
 * Desktop action that keeps one zoom frame, owned by the application's root frame, in a static
 * field shared by all instances, and reuses it rather than opening duplicates.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.ScreenZoomFrame;

public class ShowScreenZoom extends DesktopAction {

  private static final long serialVersionUID = 7208746796619679140L;

  /**
   * Null until the first run and again after the frame is closed; hiding the frame without closing
   * keeps it cached.
   */
  private static ScreenZoomFrame screenZoomFrame;

  public ShowScreenZoom() {
    super(true);
  }

  @Override
  protected void performAction(ActionEvent e)
  throws Exception {
    if (screenZoomFrame == null) {
      screenZoomFrame = new ScreenZoomFrame(
          GuiApplication.getGuiInstance().getRootFrame()
      );
      screenZoomFrame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
          // Clearing the field once the window is closed makes the next run build a fresh frame
          // instead of reusing the disposed one.
          screenZoomFrame = null;
        }
      });
      screenZoomFrame.setVisible(true);
    } else {
      if (!screenZoomFrame.isVisible()) {
        screenZoomFrame.setVisible(true);
      }
    }
    // Runs on both branches, so an already open frame is also brought forward.
    screenZoomFrame.requestFocusInWindow();
    screenZoomFrame.toFront();
  }
}
