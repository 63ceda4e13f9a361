package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfigXmlHelper;

/**
 * Panel with a template editor above and a read-only preview of the filled template below. The
 * preview is refreshed only on demand and on construction.
 */
public final class VariableEditorPanel extends JPanel
        implements ActionListener {

    private static final Logger logger = Logger.getLogger(VariableEditorPanel.class);
    private static final long serialVersionUID = -8056460027068171339L;

    // --- INSTANCE FIELDS --- //

    /** Support instance for creating lightweight GUI components: */
    private final ComponentFactory mComponentFactory;

    /** The mapper that holds the variables and performs the replacement: */
    private final ReplacementMapper mVariables;

    private final JButton mPreviewButton;

    private final JButton mInsertButton;

    private final JTextArea mValueEdit;

    private final JTextArea mValuePreview;

    private final JCheckBox mWrapValueCheckBox;

    private final JCheckBox mWrapPreviewCheckBox;

    private final JSplitPane mVerticalSplitter;

    private final Color mNormalForeground;

    private final Color mNormalBackground;

    private final Color mErrorForeground;

    private final Color mErrorBackground;

    private final Cursor mCaretCursor;

    // --- CONSTRUCTOR --- //

    /**
     * Main constructor. The mapper is required for performing the variable
     * replacement in the preview. The ComponentFactory is used to create all
     * lightweight GUI controls used in this panel.
     */
    public VariableEditorPanel(ComponentFactory pComponentFactory, ReplacementMapper pVariables) {
        mComponentFactory = pComponentFactory;

        // The mapper is required. The syntax hint, the preview and variable insertion all depend
        // on it.
        mVariables = ArgumentTool.nonNullArgument(pVariables, "pVariables");

        // Create all the GUI controls.
        //

        Class panelId = this.getClass();
        mWrapValueCheckBox = mComponentFactory.createCheckBox("wrap_lines", panelId);
        // Both checkboxes share the "wrap_lines" resource key, so they carry the same label. They
        // are told apart by identity in actionPerformed.
        mWrapPreviewCheckBox = mComponentFactory.createCheckBox("wrap_lines", panelId);
        mPreviewButton = mComponentFactory.createButton("preview.button", panelId);
        mInsertButton = mComponentFactory.createButton("insert.button", panelId);

        // The label with the syntax hint, built from the mapper's start and end tags.
        //
        JLabel syntaxHint = mComponentFactory.createLabel(mComponentFactory.getResourceString("syntax_hint", panelId,
                new Object[] { pVariables.getStartTag(), pVariables.getEndTag() }));

        // The text cursor is set explicitly on both areas, including the read-only preview, so the
        // pointer is the same over both.
        mCaretCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

        Font font = Font.decode("Monospaced-PLAIN-12");

        // Editable text area for specifying the variable's value.
        //
        mValueEdit = new JTextArea();
        mComponentFactory.registerComponent(mValueEdit);
        mValueEdit.setFont(font);
        mValueEdit.setCursor(mCaretCursor);

        // Non-Editable text area for previewing the result of the
        // variable replacement.
        //
        mValuePreview = new JTextArea();
        mValuePreview.setEditable(false);
        mComponentFactory.registerComponent(mValuePreview);
        mValuePreview.setFont(font);
        mValuePreview.setCursor(mCaretCursor);

        // Surround the two text areas with scroll panes
        //
        JScrollPane valueEditScroller = new JScrollPane(mValueEdit);
        // A minimum size of 100 x 50 keeps either pane from collapsing completely when the
        // splitter is dragged.
        valueEditScroller.setMinimumSize(new Dimension(100, 50));
        JScrollPane valuePreviewScroller = new JScrollPane(mValuePreview);
        valuePreviewScroller.setMinimumSize(new Dimension(100, 50));

        // Place the wrap lines checkbox for the preview in a
        // right-aligned row.
        //
        Box previewToolsRow = Box.createHorizontalBox();
        previewToolsRow.add(Box.createHorizontalGlue());
        previewToolsRow.add(mWrapPreviewCheckBox);

        // Place that row below the text area for the value preview.
        //
        JPanel previewPanel = new JPanel();
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(valuePreviewScroller, BorderLayout.CENTER);
        previewPanel.add(previewToolsRow, BorderLayout.SOUTH);

        // Place the preview and insert buttons, the syntax hint label and
        // the wrap lines checkbox above the text area for the value definition.
        //
        Box editToolsRow = Box.createHorizontalBox();
        editToolsRow.add(mPreviewButton);
        editToolsRow.add(mInsertButton);
        editToolsRow.add(Box.createHorizontalGlue());
        editToolsRow.add(syntaxHint);
        editToolsRow.add(Box.createHorizontalGlue());
        editToolsRow.add(mWrapValueCheckBox);

        JPanel editPanel = new JPanel();
        editPanel.setLayout(new BorderLayout());
        editPanel.add(editToolsRow, BorderLayout.NORTH);
        editPanel.add(valueEditScroller, BorderLayout.CENTER);

        // Add all controls to the dialog.
        //
        mVerticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, editPanel, previewPanel);
        setLayout(new BorderLayout());
        add(mVerticalSplitter, BorderLayout.CENTER);

        mNormalForeground = mValuePreview.getForeground();
        mNormalBackground = mValuePreview.getBackground();
        // The error colours reuse the preview's selection colours. A failed replacement therefore
        // looks like highlighted text and follows the look and feel.
        mErrorForeground = mValuePreview.getSelectedTextColor();
        mErrorBackground = mValuePreview.getSelectionColor();

        // Register the factory's key listener on the text areas, the
        // scroll panes and the splitter.
        //
        KeyListener keyListener = mComponentFactory.getKeyListener();
        if (keyListener != null) {
            mValueEdit.addKeyListener(keyListener);
            mValuePreview.addKeyListener(keyListener);
            valueEditScroller.addKeyListener(keyListener);
            valuePreviewScroller.addKeyListener(keyListener);
            mVerticalSplitter.addKeyListener(keyListener);
        }

        // Replace the factory's action listener on the buttons and
        // checkboxes with this panel's own handling.
        //
        ActionListener listener = mComponentFactory.getActionListener();
        // The factory's listener is removed only when the factory supplies one; this panel's
        // handling is added in any case.
        if (listener != null) {
            mPreviewButton.removeActionListener(listener);
            mInsertButton.removeActionListener(listener);
            mWrapValueCheckBox.removeActionListener(listener);
            mWrapPreviewCheckBox.removeActionListener(listener);
        }
        mPreviewButton.addActionListener(this);
        mInsertButton.addActionListener(this);
        mWrapValueCheckBox.addActionListener(this);
        mWrapPreviewCheckBox.addActionListener(this);

        // This is the initial preview of the empty template. It also sets the normal colours
        // before any text is set.
        updatePreview();
    }

    // --- PUBLIC METHODS --- //

    public final JSplitPane getVerticalSplitter() {
        return mVerticalSplitter;
    }

    public final boolean isWrapValue() {
        return mWrapValueCheckBox.isSelected();
    }

    public final void setWrapValue(boolean pWrap) {
        mWrapValueCheckBox.setSelected(pWrap);
        // The checkbox and the text area are set together, so the persisted flag and the visible
        // wrapping never differ.
        mValueEdit.setLineWrap(pWrap);
    }

    public final boolean isWrapPreview() {
        return mWrapPreviewCheckBox.isSelected();
    }

    public final void setWrapPreview(boolean pWrap) {
        mWrapPreviewCheckBox.setSelected(pWrap);
        mValuePreview.setLineWrap(pWrap);
    }

    public final String getTemplateText() {
        return mValueEdit.getText();
    }

    public final void setTemplateText(String pTemplate) {
        mValueEdit.setText(pTemplate);
    }

    /**
     * Updates the mapper, then shows the result of filling the current
     * template in the preview area, or the error message if the replacement
     * fails.
     */
    public void updatePreview() {
        try {
            // Before performing the replacement, update the mapper.
            //
            ReplacementMapperConfigXmlHelper.updateMapper(mVariables);
            String result = mVariables.fill(mValueEdit.getText());
            mValuePreview.setText(result);
            // The caret is moved to 0 so the preview scrolls back to the start, rather than
            // keeping the position of the previous text.
            mValuePreview.setCaretPosition(0);
            mValuePreview.setForeground(mNormalForeground);
            mValuePreview.setBackground(mNormalBackground);
        } catch (ReplacementException pExc) {
            // The replacement failed, so the error message is shown
            // instead of the result.
            //
            mValuePreview.setText(pExc.getMessage());
            mValuePreview.setCaretPosition(0);
            mValuePreview.setForeground(mErrorForeground);
            mValuePreview.setBackground(mErrorBackground);
        }
    }

    @Override
    public void actionPerformed(ActionEvent pEvent) {
        final Object source = pEvent.getSource();

        if (source == mPreviewButton) {
            updatePreview();
        } else if (source == mInsertButton) {
            insertVariable();
        } else if (source == mWrapValueCheckBox) {
            // Wrapping follows the checkbox immediately. Persisting it is left to the owning
            // dialog's OK handling.
            mValueEdit.setLineWrap(mWrapValueCheckBox.isSelected());
        } else if (source == mWrapPreviewCheckBox) {
            mValuePreview.setLineWrap(mWrapPreviewCheckBox.isSelected());
        }
    }

    private void insertVariable() {
        VariableSelectDialog dialog = VariableSelectDialog.create(this, mVariables);
        dialog.setVisible(true);
        // The tag is inserted only when a variable was chosen with OK or a double click. The check
        // also needs a non-null name.
        if (dialog.isValid()) {
            // This wraps the name in the mapper's start and end tags and replaces any selected
            // text, or inserts at the caret when nothing is selected.
            mValueEdit.replaceSelection(mVariables.getStartTag() +
                    dialog.getSelectedVariableName() + mVariables.getEndTag());

        }
    }
}
