/*
 * Starts the application once for the class, writes small encoded files into a temporary directory
 * and opens them through the application's openFile on the event thread, polling until a new
 * internal frame appears. Each frame's trace text, error label and hex table are found by walking
 * its component tree, then compared with the expected tracer lines and the file's exact bytes. An
 * invalid file must still open a frame that shows the error, while a missing path must open no
 * frame and no dialog. The application is closed after all tests.
 */
package net.brirodor.plugins.filehandler.asnviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.brirodor.apps.security.asnalyzer.ASNalyzer;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.BinaryHexTable;
import net.brirodor.gui.widget.FileHandlerFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens files the way File &gt; Open, the recent files menu and drag and drop do
 * ({@link GuiApplication#openFile(File)}) in a running ASNalyzer, and checks what the viewer frames show.
 * ASNalyzer is a singleton per JVM, so this class is the only one here that starts it.
 */
public class AsnViewerOpenFileTest {

    /** SEQUENCE { INTEGER 300, OID sha256WithRSAEncryption, PrintableString 'Test CA' } */
    private static final byte[] DER = bytes(
        0x30, 0x18,
        0x02, 0x02, 0x01, 0x2C,
        0x06, 0x09, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B,
        0x13, 0x07, 'T', 'e', 's', 't', ' ', 'C', 'A');

    /** SEQUENCE (indefinite) { INTEGER 5, OCTET STRING (constructed, indefinite) { 'ab' 'c' } } */
    private static final byte[] BER_INDEFINITE = bytes(
        0x30, 0x80,
        0x02, 0x01, 0x05,
        0x24, 0x80, 0x04, 0x02, 'a', 'b', 0x04, 0x01, 'c', 0x00, 0x00,
        0x00, 0x00);

    /**
     * The value line the tracer is expected to print for the OID in DER, with its arc names.
     */
    private static final String SHA256_RSA =
        "iso(1).member-body(2).us(840).rsadsi(113549).pkcs(1).pkcs-1(1).sha256WithRSAEncryption(11)";

    /**
     * Temporary directory shared by all tests; write overwrites a file that has the same name.
     */
    private static File dir;

    /**
     * The properties are set before doMain, and the application is started only once for all tests
     * of the class.
     */
    @BeforeClass
    public static void startASNalyzer() throws Exception {
        File home = Files.createTempDirectory("asnalyzer-home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("splash-screen", "false");
        dir = Files.createTempDirectory("asnviewer-files").toFile();
        ASNalyzer.doMain(ASNalyzer.class, new String[0]);
    }

    @AfterClass
    public static void closeASNalyzer() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                GuiApplication.getGuiInstance().close(false);
            }
        });
    }

    @Test
    public void openedFilesShowTheirDecodedStructureAndBytes() throws Exception {
        File der = write("cert.der", DER);
        File ber = write("indefinite.ber", BER_INDEFINITE);

        // Each open waits for its own frame, so the two files open one after the other.
        FileHandlerFrame derFrame = open(der);
        FileHandlerFrame berFrame = open(ber);

        // one frame per file, titled with it
        assertTrue(derFrame != berFrame);
        assertTrue(derFrame.getTitle(), derFrame.getTitle().startsWith("cert.der @ "));
        assertTrue(berFrame.getTitle(), berFrame.getTitle().startsWith("indefinite.ber @ "));

        List<String> lines = traceLines(derFrame);
        // Unindented lines belong to the SEQUENCE and lines indented by two spaces to its
        // elements; the OID starts at offset 6 because the SEQUENCE header takes two bytes and the
        // INTEGER 300 takes four.
        assertLine(lines, "off: 0 (0x0)");
        assertLine(lines, "tag: UNIVERSAL-16(0x10)-CONSTRUCTED");
        assertLine(lines, "len: 24");
        assertLine(lines, "  val: 300");
        assertLine(lines, "  off: 6 (0x6)");
        assertLine(lines, "  tag: UNIVERSAL-6(0x6)-PRIMITIVE");
        assertLine(lines, "  val: " + SHA256_RSA);
        assertLine(lines, "  val: 'Test CA'");
        // DER decodes without error, so the error label stays hidden.
        assertFalse(find(derFrame, JLabel.class).isVisible());
        assertArrayEquals(DER, hexBytes(derFrame));

        lines = traceLines(berFrame);
        assertLine(lines, "len: indefinite");
        assertLine(lines, "  val: 5");
        // the segments of the constructed OCTET STRING make one value
        assertLine(lines, "  len: indefinite");
        // The value is shown as the hex of the joined bytes 'abc'.
        assertLine(lines, "  val: [616263]");
        assertArrayEquals(BER_INDEFINITE, hexBytes(berFrame));
    }

    @Test
    public void invalidFilesShowTheDecodingErrorInTheirFrame() throws Exception {
        // Plain text rather than an encoded value: one of the two files that must fail.
        byte[] text = "hello, this is not BER\n".getBytes("US-ASCII");
        // the SEQUENCE announces 24 content bytes, only the INTEGER follows
        byte[] truncated = Arrays.copyOf(DER, 6);

        // After the loop, lines holds the trace of the last file, the truncated one, whose INTEGER
        // is decoded before the error.
        List<String> lines = null;
        for (File file : new File[] { write("text.der", text), write("truncated.der", truncated) }) {
            FileHandlerFrame frame = open(file);
            JLabel error = find(frame, JLabel.class);
            assertTrue(file.getName(), error.isVisible());
            // The label begins with the viewer's decoding_failed text, followed by the offset
            // where decoding stopped.
            assertTrue(error.getText(), error.getText().startsWith("decoding failed: at offset "));
            lines = traceLines(frame);
            // The handler appends "### " plus the error as the last trace line, so the label and
            // the trace carry the same text.
            assertEquals("### " + error.getText(), lines.get(lines.size() - 1));
            // Even a file that cannot be decoded shows all its bytes in the hex table.
            assertArrayEquals(Files.readAllBytes(file.toPath()), hexBytes(frame));
        }
        // the values decoded before the error are shown
        assertLine(lines, "  val: 300");

        // a path that does not exist opens no frame
        int frames = frames().size();
        // openLater rather than open: no frame is expected, so there is nothing to wait for.
        openLater(new File(dir, "missing.der"));
        // An empty task queued after the open request: when invokeAndWait returns, the event
        // thread has reached the request queued before it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // A missing file must produce neither a frame nor a dialog.
        assertEquals(frames, frames().size());
        assertNoDialog();
    }

    // ======================================================================
    // helpers
    // ======================================================================

    private static byte[] bytes(int... pValues) {
        // Taking ints lets values above 0x7F and char literals be listed without casts; the cast
        // keeps the low eight bits, so 0xF7 becomes the byte -9.
        byte[] result = new byte[pValues.length];
        for (int i = 0; i < pValues.length; i++) {
            result[i] = (byte) pValues[i];
        }
        return result;
    }

    private static File write(String pName, byte[] pBytes) throws Exception {
        File file = new File(dir, pName);
        Files.write(file.toPath(), pBytes);
        return file;
    }

    /**
     * invokeLater returns at once, so a modal dialog shown by the open cannot block the test
     * thread.
     */
    private static void openLater(final File pFile) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GuiApplication.getGuiInstance().openFile(pFile);
            }
        });
    }

    /**
     * Opens the file on the event thread and returns the frame it adds. Not invokeAndWait: a failed
     * open would block it with a modal message dialog.
     */
    private static FileHandlerFrame open(File pFile) throws Exception {
        // Frames that were open before the call are excluded, so the first new visible frame is
        // taken as the file's frame.
        List<JInternalFrame> before = frames();
        openLater(pFile);
        // Polls every 100 ms for up to 20 seconds; a visible dialog fails the test at once instead
        // of waiting out the deadline.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            assertNoDialog();
            for (JInternalFrame frame : frames()) {
                if (!before.contains(frame) && frame.isVisible()) {
                    // The cast fails if the new frame is not a FileHandlerFrame.
                    return (FileHandlerFrame) frame;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no frame opened for " + pFile);
    }

    private static List<JInternalFrame> frames() throws Exception {
        // Reads the desktop's frames on the event thread into a list that the test thread can use
        // after invokeAndWait returns.
        final List<JInternalFrame> result = new ArrayList<JInternalFrame>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result.addAll(Arrays.asList(DesktopApplication.getDesktopInstance().getDesktop().getDesktopPane().getAllFrames()));
            }
        });
        return result;
    }

    private static void assertNoDialog() {
        // Any visible JDialog among all the JVM's windows fails the test, and the message gives
        // its title.
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isVisible()) {
                throw new AssertionError("dialog shown: " + ((JDialog) window).getTitle());
            }
        }
    }

    private static void assertLine(List<String> pLines, String pLine) {
        // The failure message lists every trace line, so it shows what the tracer actually
        // printed.
        assertTrue("no line '" + pLine + "' in:\n" + String.join("\n", pLines), pLines.contains(pLine));
    }

    private static List<String> traceLines(FileHandlerFrame pFrame) {
        // Splitting on \r?\n accepts both kinds of line end.
        return Arrays.asList(find(pFrame, JTextArea.class).getText().split("\r?\n"));
    }

    private static byte[] hexBytes(FileHandlerFrame pFrame) {
        return find(pFrame, BinaryHexTable.class).getBytes();
    }

    /**
     * The first component of the given class in the frame (for JLabel: the error line above the
     * structure).
     */
    private static <T extends Component> T find(FileHandlerFrame pFrame, Class<T> pClass) {
        T result = findIn(pFrame.getContentPane(), pClass);
        assertNotNull(pClass.getSimpleName(), result);
        return result;
    }

    /**
     * Returns the first match in pre-order: a component is tested before its children, and an
     * earlier sibling's whole subtree is searched before a later sibling.
     */
    private static <T extends Component> T findIn(Container pContainer, Class<T> pClass) {
        for (Component component : pContainer.getComponents()) {
            if (pClass.isInstance(component)) {
                return pClass.cast(component);
            }
            if (component instanceof Container) {
                T result = findIn((Container) component, pClass);
                if (result != null) {
                    return result;
                }
            }
        }
        // Null when no component of the class is present; find turns that into a failed assertion.
        return null;
    }
}
