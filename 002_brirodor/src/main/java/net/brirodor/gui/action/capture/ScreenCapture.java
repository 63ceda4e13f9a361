/*
 * Action that grabs a screen rectangle with Robot and puts the image on the system clipboard.
 * performAction asks the overridable getAreaToCapture for the rectangle, the whole primary screen
 * here; subclasses narrow it, and a null result skips the capture with a warning.
 */
package net.brirodor.gui.action.capture;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.util.ImageTransferable;
import net.brirodor.util.Logger;

public class ScreenCapture extends DesktopAction {

  private static final Logger logger = Logger.getLogger(ScreenCapture.class);

  private static final long serialVersionUID = -3088589214509002855L;

  public ScreenCapture() {
    super(false);
  }

  @Override
  protected final void performAction(ActionEvent e)
  throws Exception {
    final Rectangle area = getAreaToCapture();
    if (area == null) {
      logger.warn("no area specified to capture -> not performing");
    } else {
      // capture later on the event thread
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          try {
            // Exceptions inside the posted task never reach performAction's caller, so they are
            // caught and logged here.
            BufferedImage image = (new Robot()).createScreenCapture(area);
            new ImageTransferable(image).copyToSystemClipboard();
          } catch (Exception x) {
            logger.warn("could not create screen capture: " + x, x);
          }
        }
      });
    }
  }

  /**
   * Starts at (0,0) with the toolkit's screen size, which covers the primary screen only.
   */
  protected Rectangle getAreaToCapture() {
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    return new Rectangle(0, 0, screenSize.width, screenSize.height);
  }
}
