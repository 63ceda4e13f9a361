package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.brirodor.util.RegularExpression;
import net.brirodor.util.RegularExpressionException;
import net.brirodor.util.StringTool;
import net.brirodor.util.TextReplaceParameter;
import net.brirodor.util.TextSearchParameter;
import net.brirodor.util.TextSearchParameterImpl;

/**
 * A dialog box for taking input of search parameters.
 */
public class TextSearchParameterDialog extends ModalDialog {

    private static final long serialVersionUID = 8698482609009500763L;

    /**
     * This is fixed at construction; the replace field and the replace-all box exist only when it
     * is true, otherwise they stay null.
     */
    private final boolean mbReplaceMode;

    private JButton mOKButton;
    private JTextField mSearchFor;
    private JTextField mReplaceWith;
    private JCheckBox mRegularExpression;
    private JCheckBox mCaseSensitive;
    private JCheckBox mReplaceAll;
    /**
     * Set only when OK passes validation; the getters return null until then.
     */
    private boolean mbValid;


    
    /**
     * Build a new parameter dialog box. The new box will not be in Replace
     * mode.
     * 
     * @param parentFrame packaged in the <code>(Frame)</code> object in which
     * the dialog will reside.
     */
    public TextSearchParameterDialog(final Frame parentFrame) {
        this(parentFrame, false);
    }
    
    /**
     * Build a new parameter dialog box.
     * 
     * @param parentFrame packaged in the <code>(Frame)</code> object in which
     * the dialog will reside.
     * @param replaceMode a flag to set this dialog to search and replace mode
     */
    public TextSearchParameterDialog(final Frame parentFrame, final boolean replaceMode) {
        super(parentFrame);
        mbReplaceMode = replaceMode;
        setTitle(getResourceString("title", null));
        // Button texts come from ModalDialog's resources so every dialog shares the same OK and
        // Cancel labels.
        mOKButton = this.createButton("button.ok", ModalDialog.class);
        JButton cancelButton = this.createButton("button.cancel", ModalDialog.class);
        
        final JLabel searchForLabel = this.createLabel("search_for", null);
        final JLabel replaceWithLabel;
        if ( mbReplaceMode ) {
            replaceWithLabel = this.createLabel("replace_with", null);
        } else {
            replaceWithLabel = null;
        }
        mSearchFor = new JTextField(25);
        searchForLabel.setLabelFor(mSearchFor);
        mSearchFor.addKeyListener(this);
        mRegularExpression = createCheckBox("regular_expression", null);
        mCaseSensitive = createCheckBox("case_sensitive", null);
        // These check boxes are plain options, so the dialog listener is removed to stop a click
        // from being handled as a button action.
        mRegularExpression.removeActionListener(this);
        mCaseSensitive.removeActionListener(this);
        if ( mbReplaceMode ) {
            mReplaceWith = new JTextField(25);
            replaceWithLabel.setLabelFor(mReplaceWith);
            mReplaceWith.addKeyListener(this);
            mReplaceAll = createCheckBox("replace_all", null);
            mReplaceAll.removeActionListener(this);
        }
        // The grid has one label and field row per input: one for search, two for replace.
        int rows = (mbReplaceMode ? 2 : 1);
        final Component[] labels = new Component[rows];
        final Component[] fields = new Component[rows];
        labels[0] = searchForLabel;
        fields[0] = mSearchFor;
        if ( mbReplaceMode ) {
            labels[1] = replaceWithLabel;
            fields[1] = mReplaceWith;
        }
        final Component theGrid = GridLayoutTool.createGridPanel(labels, fields, false);
        int s = 10; // Number of pixels between each component
        Box centerPanel = Box.createHorizontalBox();
        centerPanel.add(Box.createHorizontalStrut(s));
        centerPanel.add(theGrid);
        centerPanel.add(Box.createHorizontalGlue());
        centerPanel.add(Box.createHorizontalStrut(s));
        Box rb = Box.createHorizontalBox();
        rb.add(Box.createHorizontalStrut(s));
        rb.add(mCaseSensitive);
        rb.add(Box.createHorizontalStrut(s));
        rb.add(mRegularExpression);
        if ( mbReplaceMode ) {
            rb.add(Box.createHorizontalStrut(s));
            rb.add(mReplaceAll);
        }
        rb.add(Box.createHorizontalGlue());
        rb.add(Box.createHorizontalStrut(s));
        Box bb = Box.createHorizontalBox();
        bb.add(Box.createHorizontalGlue());
        bb.add(mOKButton);
        bb.add(cancelButton);
        bb.add(Box.createHorizontalGlue());
        
        Box mainPanel = Box.createVerticalBox();
        mainPanel.add(Box.createVerticalStrut(s));
        mainPanel.add(centerPanel);
        mainPanel.add(Box.createVerticalStrut(s));
        mainPanel.add(rb);
        mainPanel.add(Box.createVerticalStrut(s));
        mainPanel.add(bb);
        mainPanel.add(Box.createVerticalStrut(s));
        
        getContentPane().add(mainPanel);
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton);

        pack();
        setupSizeAndPosition(parentFrame);
    }

    /**
     * After a successful exit of the dialog, an instance of TextSearchParameter
     * may be retrieved by calling this method. 
     */
    public final TextSearchParameter getSearchParameters() {
        // Returns null after a cancel or a failed regex check.
        return mbValid ? 
                new TextSearchParameterImpl(mSearchFor.getText(), 
                        mRegularExpression.isSelected(), 
                        mCaseSensitive.isSelected())
                : null;
    }

    /**
     * Easier for programming, you can easily set the input elements of the
     * dialog with this function.
     */
    public final void setSearchParameters(final TextSearchParameter tp) {
        // tp must not be null. The text is selected so new input replaces the previous search.
        mSearchFor.setText(tp.getSearchFor());
        mSearchFor.selectAll();
        mRegularExpression.setSelected(tp.isRegularExpression());
        mCaseSensitive.setSelected(tp.isCaseSensitive());
    }
    
    /**
     * After a successful exit of the dialog, an instance of TextReplaceParameter
     * may be retrieved by calling this method. 
     */
    public final TextReplaceParameter getReplaceParameters() {
        // A search-only dialog always returns null here, because mReplaceWith and mReplaceAll are
        // null in that mode.
        return mbReplaceMode && mbValid ? 
                new TextSearchParameterImpl(mSearchFor.getText(), 
                        StringTool.unescape(mReplaceWith.getText()), 
                        mRegularExpression.isSelected(), 
                        mCaseSensitive.isSelected(), 
                        mReplaceAll.isSelected())
                : null;
    }

    /**
     * Easier for programming, you can easily set the input elements of the
     * dialog with this function.
     */
    public final void setReplaceParameters(final TextReplaceParameter tp) {
        setSearchParameters(tp);
        if ( mbReplaceMode ) {
            mReplaceWith.setText(StringTool.escape(tp.getReplaceWith()));
            mReplaceAll.setSelected(tp.isReplaceAll());
        }
    }

    /**
     * <code>TextSearchParameterDialog</code> uses this method to determine the behavior
     * when clicking on the OK and Cancel buttons.
     * 
     * @param e the event that should be processed
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if ( e.getSource() == mOKButton ) {
            // The regex is compiled only to check it. On failure the dialog stays open and mbValid
            // stays false.
            if ( mRegularExpression.isSelected() ) {
                try {
                    new RegularExpression(mSearchFor.getText());
                } catch ( RegularExpressionException ex ) {
                    // The cause usually carries the more useful parser message, so it is shown
                    // when present.
                    Throwable target = ex.getCause() != null ? ex.getCause() : ex;
                    MessageDialog.showNotificationMessage(
                            this, 
                            getResourceString("regex.error.msg", null) + target.getMessage(), 
                            getResourceString("regex.error.title", null), 
                            MessageDialog.ICON_ERROR, 
                            ex);
                    return;
                }
            }
            mbValid = true;
            super.actionPerformed(e);
        } else {
            super.actionPerformed(e);
        }
    }
}
