package net.brirodor.gui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.action.ShowLoggerConsole;
import net.brirodor.gui.action.ShowSystemErr;
import net.brirodor.gui.action.ShowSystemOut;
import net.brirodor.gui.sample.SampleDesktop;
import net.brirodor.util.Logger;

import org.junit.Test;

/**
 * Opens the System.out, System.err and logger consoles with their Tools actions (in the sample
 * desktop application of its own JVM) and checks that text printed or logged afterwards shows in
 * them. Needs a display (xvfb-run).
 */
public class SystemOutConsoleTest {

    /** Event time of the next action; an action ignores a repeated event time. */
    private long mnWhen = System.currentTimeMillis();

    private void perform(final DesktopAction pAction) throws Exception {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "test", ++mnWhen, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pAction.actionPerformed(event);
            }
        });
    }

    /** The shown window with this title, or null. */
    private static Window window(final String pTitle) {
        for (final Window window : Window.getWindows()) {
            if (window.isVisible() && window instanceof DesktopSiblingFrame
                    && pTitle.equals(((DesktopSiblingFrame) window).getTitle())) {
                return window;
            }
        }
        return null;
    }

    private static JTextArea textArea(final Container pContainer) {
        for (final Component component : pContainer.getComponents()) {
            if (component instanceof JTextArea) {
                return (JTextArea) component;
            }
            if (component instanceof Container) {
                final JTextArea found = textArea((Container) component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (the console reads its pipe every 200 ms) until the text area holds pText. */
    private static void assertShows(final String pText, final JTextArea pArea) throws Exception {
        for (int i = 0; i < 50 && !pArea.getText().contains(pText); i++) {
            Thread.sleep(100);
        }
        assertTrue(pArea.getText(), pArea.getText().contains(pText));
    }

    @Test
    public void consolesShowWhatIsPrintedAfterOpening() throws Exception {
        SampleDesktop.start();
        final ByteArrayOutputStream original = new ByteArrayOutputStream();
        final PrintStream originalOut = new PrintStream(original, true);
        System.setOut(originalOut);
        System.out.println("before the console");

        perform(new ShowSystemOut());
        perform(new ShowSystemErr());
        final Window out = window("System.out - SampleDesktop");
        final Window err = window("System.err - SampleDesktop");
        assertNotNull(out);
        assertNotNull(err);
        final JTextArea outText = textArea((Container) out);
        final JTextArea errText = textArea((Container) err);

        // printed text shows in its console and still reaches the stream it replaced
        System.out.println("first line of out");
        System.out.print("second line ");
        System.out.println(42);
        System.err.println("a line of err");
        assertShows("first line of out\nsecond line 42\n", outText);
        assertShows("a line of err\n", errText);
        assertFalse(outText.getText().contains("before the console"));
        assertFalse(outText.getText().contains("err"));
        assertTrue(original.toString().endsWith("first line of out\nsecond line 42\n"));

        // opening it again brings the same console forward
        perform(new ShowSystemOut());
        assertSame(out, window("System.out - SampleDesktop"));

        // closing gives the original stream back
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                out.dispose();
            }
        });
        // the closed event is delivered after dispose
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertSame(originalOut, System.out);

        // the logger console shows the log4j events logged after opening
        final ShowLoggerConsole showLogger = new ShowLoggerConsole();
        assertTrue(showLogger.isEnabled());
        perform(showLogger);
        final Window logger = window("Logger Console - SampleDesktop");
        assertNotNull(logger);
        final JTextArea loggerText = textArea((Container) logger);
        // the test thread logs, and the text area is changed on the event thread only
        final boolean[] offEventThread = new boolean[1];
        loggerText.getDocument().addDocumentListener(new DocumentModifiedAdapter() {
            @Override
            public void modifiedUpdate(final DocumentEvent pEvent) {
                offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
            }
        });
        Logger.getLogger(SystemOutConsoleTest.class).warn("a warning for the console");
        assertShows("WARN  SystemOutConsoleTest: a warning for the console\n", loggerText);
        assertFalse(offEventThread[0]);
    }
}
