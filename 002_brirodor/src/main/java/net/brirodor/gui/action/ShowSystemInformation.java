/*
 * Desktop action that opens the system information frame, owned by the root frame, at most once
 * while it stays open. The static field is the shared cache: the first run creates and shows the
 * frame, later runs reshow it if hidden, and a close listener resets the cache.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.SystemInformationFrame;

public class ShowSystemInformation extends DesktopAction {

  private static final long serialVersionUID = -5072763756530676650L;

  private static SystemInformationFrame systemInformationFrame;

  public ShowSystemInformation() {
    super(true);
  }

  @Override
  protected void performAction(ActionEvent e)
  throws Exception {
    if (systemInformationFrame == null) {
      systemInformationFrame = new SystemInformationFrame(
          GuiApplication.getGuiInstance().getRootFrame()
      );
      systemInformationFrame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
          // windowClosed arrives after disposal, so the next run creates a new frame.
          systemInformationFrame = null;
        }
      });
      systemInformationFrame.setVisible(true);
    } else {
      // Covers a frame that was hidden rather than closed.
      if (!systemInformationFrame.isVisible()) {
        systemInformationFrame.setVisible(true);
      }
    }
    systemInformationFrame.requestFocusInWindow();
    systemInformationFrame.toFront();
  }
}
