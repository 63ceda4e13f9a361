package net.brirodor.gui.action.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.gui.sample.SampleDesktop;

import org.junit.Test;

/**
 * Runs the window actions on three inner frames of a desktop (the sample desktop application
 * of its own JVM), the way the Window menu does: actionPerformed on the event thread.
 */
public class FrameActionsTest {

    /** Event time of the next action; an action ignores a repeated event time. */
    private long mnWhen = System.currentTimeMillis();

    private void perform(final DesktopAction pAction) throws Exception {
        // Each event gets a time one higher than the last, so no action sees a repeated event
        // time.
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "test", ++mnWhen, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pAction.actionPerformed(event);
            }
        });
    }

    private static DesktopAction withParam(final DesktopAction pAction, final String pParam) {
        pAction.setParam(pParam);
        // A valid parameter must leave the action enabled; the message names the parameter.
        assertTrue(pParam, pAction.isEnabled());
        return pAction;
    }

    private static void assertBounds(final JInternalFrame pFrame, final int pX, final int pY,
            final int pWidth, final int pHeight) {
        // The frame title is the failure message, so it shows which frame is misplaced.
        assertEquals(pFrame.getTitle(), new Rectangle(pX, pY, pWidth, pHeight), pFrame.getBounds());
    }

    /**
     * At most one frame may be selected; a second selected frame fails the assertion.
     */
    private static JInternalFrame selected(final JInternalFrame[] pFrames) {
        JInternalFrame result = null;
        for (final JInternalFrame frame : pFrames) {
            if (frame.isSelected()) {
                assertEquals(null, result);
                result = frame;
            }
        }
        return result;
    }

    @Test
    public void arrangesMinimisesAndSelectsThreeFrames() throws Exception {
        final DesktopFrame desktop = SampleDesktop.start();
        final JInternalFrame[] frames = new JInternalFrame[3];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = new JInternalFrame("frame " + i, true, true, true, true);
                    // Staggered by 10 pixels so the frames do not lie exactly on top of each other
                    // before arranging.
                    frames[i].setBounds(10 * i, 10 * i, 200, 150);
                    desktop.getDesktopPane().add(frames[i]);
                    frames[i].setVisible(true);
                }
            }
        });
        // the task bar buttons of the new frames are laid out later and shrink the pane
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop.validate();
            }
        });
        final Dimension pane = desktop.getDesktopPane().getSize();
        // Ensures the pane is large enough to be halved and split into thirds below.
        assertTrue(pane.width > 100 && pane.height > 100);
        // Integer division: a pane 801 wide gives two columns 400 wide at x 0 and 400, and the
        // last pixel stays uncovered.
        final int halfWidth = pane.width / 2;
        final int halfHeight = pane.height / 2;

        // 2 x 2 fills row by row: the third frame starts the second row
        perform(withParam(new FrameArrangeAll(), "2,2"));
        assertBounds(frames[0], 0, 0, halfWidth, halfHeight);
        assertBounds(frames[1], halfWidth, 0, halfWidth, halfHeight);
        assertBounds(frames[2], 0, halfHeight, halfWidth, halfHeight);

        // 3 x 1: three columns of the full height; 1 x 1: every frame fills the pane
        final int third = pane.width / 3;
        perform(withParam(new FrameArrangeAll(), "3,1"));
        assertBounds(frames[0], 0, 0, third, pane.height);
        assertBounds(frames[1], third, 0, third, pane.height);
        assertBounds(frames[2], 2 * third, 0, third, pane.height);
        perform(withParam(new FrameArrangeAll(), "1,1"));
        for (final JInternalFrame frame : frames) {
            assertBounds(frame, 0, 0, pane.width, pane.height);
        }

        // minimised frames are hidden (the task bar shows them); arranging restores them
        perform(new FrameMinimizeAll());
        for (final JInternalFrame frame : frames) {
            assertTrue(frame.isIcon());
            assertFalse(frame.isVisible());
        }
        // Minimising leaves no frame selected.
        assertEquals(null, selected(frames));
        // One column of three rows, each pane.height / 3 high.
        perform(withParam(new FrameArrangeAll(), "1,3"));
        final int rowHeight = pane.height / 3;
        for (int i = 0; i < frames.length; i++) {
            assertTrue(frames[i].isVisible() && !frames[i].isIcon());
            assertBounds(frames[i], 0, i * rowHeight, pane.width, rowHeight);
        }

        // next from none selects the first, then the second; previous wraps from the first to
        // the last
        perform(new FrameSelectNext());
        assertSame(frames[0], selected(frames));
        perform(new FrameSelectNext());
        assertSame(frames[1], selected(frames));
        perform(new FrameSelectPrevious());
        // From the second frame: back to the first, then wrapping round to the last.
        perform(new FrameSelectPrevious());
        assertSame(frames[2], selected(frames));
        perform(new FrameSelectNext());
        assertSame(frames[0], selected(frames));

        // the active frame alone moves to the right half; the others stay
        perform(withParam(new FrameArrange(), "right"));
        // frames[0] left its first-row slot and now spans the full height of the right half.
        assertBounds(frames[0], halfWidth, 0, halfWidth, pane.height);
        // Unchanged: still the second row of the 1 x 3 arrangement.
        assertBounds(frames[1], 0, rowHeight, pane.width, rowHeight);
        perform(withParam(new FrameArrange(), "bottom"));
        // Moves the active frame again, now to the full-width bottom half.
        assertBounds(frames[0], 0, halfHeight, pane.width, halfHeight);
    }
}
