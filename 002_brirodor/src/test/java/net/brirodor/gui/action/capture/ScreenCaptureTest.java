package net.brirodor.gui.action.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.gui.sample.SampleDesktop;

import org.junit.Test;

/**
 * Runs the capture actions in a desktop (the sample desktop application of its own JVM) and
 * reads the image they put on the system clipboard. Needs a display (xvfb-run).
 */
public class ScreenCaptureTest {

    /** Event time of the next action; an action ignores a repeated event time. */
    private long mnWhen = System.currentTimeMillis();

    private final Clipboard mClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    /** Runs the action on the event thread and waits for the capture it queues there. */
    private void perform(final DesktopAction pAction) throws Exception {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "test", ++mnWhen, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pAction.actionPerformed(event);
            }
        });
        // An empty task returns only after everything queued before it, including the capture, so
        // the clipboard is set on return.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    private BufferedImage clipboardImage() throws Exception {
        // Assumes the capture put a BufferedImage; the cast fails for any other Image.
        return (BufferedImage) mClipboard.getData(DataFlavor.imageFlavor);
    }

    private static void assertSize(final int pWidth, final int pHeight, final Image pImage) {
        // Comparing Dimensions reports width and height together on failure.
        assertEquals(new Dimension(pWidth, pHeight), new Dimension(pImage.getWidth(null), pImage.getHeight(null)));
    }

    @Test
    public void capturesScreenDesktopFrameAndImageSelection() throws Exception {
        final DesktopFrame desktop = SampleDesktop.start();
        final JInternalFrame[] frame = new JInternalFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new JInternalFrame("red", true, true, true, true);
                frame[0].getContentPane().setBackground(Color.RED);
                frame[0].setBounds(30, 20, 220, 140);
                desktop.getDesktopPane().add(frame[0]);
                frame[0].setVisible(true);
            }
        });
        // Lets the frame be painted before anything reads the screen.
        new Robot().waitForIdle();

        // the whole screen, then the desktop window
        perform(new ScreenCapture());
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertSize(screen.width, screen.height, clipboardImage());
        perform(new DesktopFrameCapture());
        assertSize(desktop.getWidth(), desktop.getHeight(), clipboardImage());

        // the frame shown last is selected; it is found on the screen through its parents
        perform(new FrameCapture());
        final BufferedImage frameImage = clipboardImage();
        assertSize(220, 140, frameImage);
        // (110, 100) lies in the content pane below the title bar, so it reads the red background.
        assertEquals(Color.RED.getRGB(), frameImage.getRGB(110, 100));

        // no selected frame: nothing is captured, the clipboard keeps the frame picture
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    frame[0].setSelected(false);
                } catch (PropertyVetoException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        perform(new FrameCapture());
        // The very same object: no new capture replaced it.
        assertSame(frameImage, clipboardImage());

        // an image with a selection: the part of the selection inside the image is copied
        final BufferedImage image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        final Graphics g = image.getGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(60, 50, 40, 30);
        g.dispose();
        final CopyImageToClipboard copy = new CopyImageToClipboard(image);
        // Rectangle 60,50 100x100 overlaps the 100x80 image in x 60..100 and y 50..80, a 40x30
        // part that is exactly the blue rectangle.
        copy.setSelection(new Rectangle(60, 50, 100, 100));
        perform(copy);
        final BufferedImage part = clipboardImage();
        assertSize(40, 30, part);
        assertEquals(Color.BLUE.getRGB(), part.getRGB(0, 0));
        // a selection outside the image copies all of it
        copy.setSelection(new Rectangle(120, 0, 10, 10));
        perform(copy);
        // The same object: the whole image is copied without making a new one.
        assertSame(image, clipboardImage());
    }
}
