/*
 * Desktop action that opens a thread monitor frame under the root frame and reuses it across runs
 * through a static field. Every run ends by requesting focus and raising the frame, whether it was
 * just created or already existed.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.ThreadMonitorFrame;

public class ShowThreadMonitor extends DesktopAction {

  private static final long serialVersionUID = 1615983870045981118L;

  private static ThreadMonitorFrame threadMonitorFrame;

  public ShowThreadMonitor() {
    super(true);
  }

  @Override
  protected void performAction(ActionEvent e)
  throws Exception {
    if (threadMonitorFrame == null) {
      threadMonitorFrame = new ThreadMonitorFrame(
          GuiApplication.getGuiInstance().getRootFrame()
      );
      threadMonitorFrame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
          // Resetting the cache on close is what lets the action open a monitor again later.
          threadMonitorFrame = null;
        }
      });
      threadMonitorFrame.setVisible(true);
    } else {
      if (!threadMonitorFrame.isVisible()) {
        threadMonitorFrame.setVisible(true);
      }
    }
    threadMonitorFrame.requestFocusInWindow();
    threadMonitorFrame.toFront();
  }
}
