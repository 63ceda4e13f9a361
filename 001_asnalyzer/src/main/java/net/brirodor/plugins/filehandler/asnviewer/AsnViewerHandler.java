package net.brirodor.plugins.filehandler.asnviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.codec.ber.AsnBerDecoderImpl;
import net.brirodor.asn.codec.ber.AsnBerDecodingContext;
import net.brirodor.asn.support.AsnBerDecodingTracer;
import net.brirodor.asn.support.AsnBerDecodingTracerConfig;
import net.brirodor.asn.support.AsnBerDecodingTracerConfigImpl;
import net.brirodor.asn.support.AsnOIDFormatterImpl;
import net.brirodor.gui.widget.BinaryHexTable;
import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.lang.Message;

///////////////////////////////////////////////////////////////////////////////

/**
 * Viewer for BER, CER and DER encoded files: shows the decoded ASN.1 structure as
 * {@link AsnBerDecodingTracer} prints it, with OID names, above the raw bytes in hex.
 * <p>
 * The tracer switches are read from the variables <code>AsnViewerHandler.&lt;switch&gt;</code>, named as
 * the keys of {@link AsnBerDecodingTracerConfigImpl} (e.g. <code>AsnViewerHandler.compact</code>); a
 * switch not set yet is entered with the tracer's own default.
 */
public final class AsnViewerHandler extends FileHandlerBase {

    ///////////////////////////////////////////////////////////////////////////
    // constants
    ///////////////////////////////////////////////////////////////////////////

    /** file type of the files this handler opens (BER, and its subsets CER and DER) */
    public static final FileType FILE_TYPE = new FileType("ber", AsnViewerHandler.class, "file_type");

    ///////////////////////////////////////////////////////////////////////////
    // member data
    ///////////////////////////////////////////////////////////////////////////

    /** decoded structure as printed by the tracer */
    private JTextArea traceArea;

    /** raw bytes of the file */
    private BinaryHexTable hexTable;

    /** decoding error, shown only when decoding failed */
    private JLabel errorLabel;

    ///////////////////////////////////////////////////////////////////////////
    // construction
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Create a new viewer; it is never modifiable.
     */
    public AsnViewerHandler() {
        // The flag passed up is what makes the viewer read-only, as the constructor's own comment
        // says.
        super(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // inherited methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The two panes scroll on their own, so the frame adds no scroll pane.
     */
    public boolean needsScrollPane() {
        return false;
    }

    /**
     * @see net.brirodor.gui.widget.FileHandlerBase#buildUserInterface()
     */
    protected Component buildUserInterface() {
        traceArea = new JTextArea();
        traceArea.setEditable(false);
        // A fixed-width font keeps the tracer's indentation and columns lined up.
        traceArea.setFont(Font.decode("Monospaced-PLAIN-12"));

        hexTable = new BinaryHexTable();
        hexTable.setEditable(false);
        hexTable.addPopupCopyMenu();

        errorLabel = new JLabel();
        errorLabel.setForeground(Color.RED);
        errorLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        // Hidden until a decode fails; setFileIntoControls sets text and visibility for every
        // file, so a later good file hides an earlier error.
        errorLabel.setVisible(false);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
            new JScrollPane(traceArea), new JScrollPane(hexTable));
        // The structure gets the larger share when the frame is resized.
        splitPane.setResizeWeight(0.65);
        // The one-touch arrows let the user collapse either pane completely.
        splitPane.setOneTouchExpandable(true);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(errorLabel, BorderLayout.NORTH);
        panel.add(splitPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Read the file, show its bytes and the trace of decoding all its PDUs. A decoding error ends the
     * trace and is shown above it; only a file that cannot be read fails the opening.
     */
    protected void setFileIntoControls(File file, FileType type) throws FileHandlerNotSupportedException {
        byte[] bytes;
        try {
            // The whole file is read into one array, and both panes use it, so the bytes stay
            // visible even when decoding fails.
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException xcp) {
            // Only a read failure stops the opening; decoding problems are shown in the frame
            // instead.
            throw new FileHandlerNotSupportedException(xcp);
        }
        // Filled before decoding starts, so the hex pane is complete whatever the decoder does.
        hexTable.setBytes(bytes);

        ByteArrayOutputStream traceBytes = new ByteArrayOutputStream();
        // Autoflush is on, and the same charset is used when the buffer is turned back into text
        // below, so non-ASCII values survive the round trip.
        PrintStream trace = new PrintStream(traceBytes, true, StandardCharsets.UTF_8);
        AsnBerDecodingTracer tracer = new AsnBerDecodingTracer(trace);
        // The defaults come from this fresh tracer, so a switch without a variable keeps the
        // tracer's own setting.
        tracer.configure(readTracerConfig(tracer));
        AsnOIDFormatterImpl oidFormatter = new AsnOIDFormatterImpl(true, true, true);
        oidFormatter.loadExtendedNameSet();
        tracer.setOIDFormatter(oidFormatter);

        String error = null;
        try {
            AsnBerDecoderImpl decoder = new AsnBerDecoderImpl();
            AsnBerDecodingContext context = decoder.createBerContext(new ByteArrayInputStream(bytes));
            context.addDecodingListener(tracer);
            // Decodes PDU after PDU until the input is used up, so a file holding several
            // top-level encodings shows all of them.
            while (decoder.hasMoreDataAvailable(context)) {
                decoder.readNextPDU(context);
            }
        } catch (AsnException | IOException xcp) {
            // The bytes are in memory already, so an IOException here is a decoding error too.
            error = new Message(AsnViewerHandler.class, "decoding_failed").format(ExceptionTool.getMessageOf(xcp));
        }
        // The error becomes the last line, after everything traced before it; the tests rely on
        // the "### " prefix and on that position.
        if (error != null) {
            trace.println("### " + error);
        }
        // The buffer is read right below, so every pending output must be in it first.
        trace.flush();

        traceArea.setText(traceBytes.toString(StandardCharsets.UTF_8));
        // Without this, setText would leave the caret, and so the view, at the end of a long
        // trace.
        traceArea.setCaretPosition(0);
        // A null error clears the label as well as hiding it.
        errorLabel.setText(error);
        errorLabel.setVisible(error != null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // helpers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Read the tracer switches from the handler's variables, each defaulting to the given tracer's
     * current setting.
     */
    private AsnBerDecodingTracerConfig readTracerConfig(AsnBerDecodingTracer tracer) {
        AsnBerDecodingTracerConfig config = new AsnBerDecodingTracerConfigImpl();
        // Each switch falls back to the tracer's current value, so only variables that are set
        // change the output.
        config.setIndentDepth(readInteger(AsnBerDecodingTracerConfigImpl.INDENT_DEPTH, tracer.getIndentDepth()));
        config.setCompact(readBoolean(AsnBerDecodingTracerConfigImpl.COMPACT, tracer.isCompact()));
        config.setShowIndex(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_INDEX, tracer.isShowIndex()));
        config.setShowOffset(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_OFFSET, tracer.isShowOffset()));
        config.setShowBraces(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_BRACES, tracer.isShowBraces()));
        config.setShowContext(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_CONTEXT, tracer.isShowContext()));
        config.setShowTags(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_TAGS, tracer.isShowTags()));
        config.setShowType(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_TYPE, tracer.isShowType()));
        config.setShowName(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_NAME, tracer.isShowName()));
        config.setShowClass(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_CLASS, tracer.isShowClass()));
        config.setShowLength(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_LENGTH, tracer.isShowLength()));
        config.setShowValue(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_VALUE, tracer.isShowValue()));
        config.setShowSeparator(readBoolean(AsnBerDecodingTracerConfigImpl.SHOW_SEPARATOR, tracer.isShowSeparator()));
        return config;
    }

    private boolean readBoolean(String name, boolean defaultValue) {
        // Any value other than "true" (case ignored, surrounding blanks trimmed) gives false, not
        // the default; "yes" turns the switch off.
        return Boolean.parseBoolean(getVariable(name, String.valueOf(defaultValue)).trim());
    }

    /**
     * A value that is no number gives the default.
     */
    private int readInteger(String name, int defaultValue) {
        // Surrounding blanks are trimmed first, so " 4 " gives 4; "four" gives the default. Zero
        // and negative numbers are passed on as they are.
        String value = getVariable(name, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException xcp) {
            return defaultValue;
        }
    }
}
