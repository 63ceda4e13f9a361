package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfigXmlHelper;
import net.brirodor.util.StringTool;

/**
    Variable choice panel.
    This panel lists variable names in a list box.
    A border contains a selection filter text edit.
    An edit area beside the list box shows the raw, unexpanded content of
    the selected variable.  Wrapping can be switched on and off.
    Another text area shows the expanded variable value.
    Again wrapping can be switched on and off.
    Both text areas can be marked with the mouse - for copying to the clipboard.
    Panel width can be freely adjusted by an internal split pane.
**/
public final class VariableSelectPanel extends JPanel implements ListSelectionListener
{
    private static final Logger logger = Logger.getLogger(VariableSelectPanel.class);
    private static final long serialVersionUID = -4495631178548996079L;
    private final ComponentFactory  mComponentFactory;
    private final ReplacementMapper mVariables;
    private boolean                 mbPerformedDoubleClickAction;
    private final DefaultListModel  mVariableNamesModel;
    private final JList             mVariableNames;
    private final JTextField        mNameFilterEdit;
    private final JTextArea         mValueEdit;
    private final JTextArea         mValuePreview;
    private final JCheckBox         mWrapValueCheckBox;
    private final JCheckBox         mWrapPreviewCheckBox;
    private final JSplitPane        mVerticalSplitter;
    private final JSplitPane        mHorizontalSplitter;
    private final Color             mNormalForeground;
    private final Color             mNormalBackground;
    private final Color             mErrorForeground;
    private final Color             mErrorBackground;

    public VariableSelectPanel(ComponentFactory pComponentFactory, ReplacementMapper pVariables)
    {
        super();
        mComponentFactory = pComponentFactory;
        mVariables = ArgumentTool.nonNullArgument(pVariables, "pVariables");

        String[] variables = pVariables.getSortedVariableNames();
        mVariableNamesModel = new DefaultListModel();
        // The list starts unfiltered, holding every name in the mapper's sorted order;
        // updateVisibility() later rebuilds it from the same sorted source.
        for (int i = 0; i < variables.length; i++) {
            mVariableNamesModel.addElement(variables[i]);
        }
        Class panelClass   = this.getClass();

        // Components.
        mVariableNames      = new JList(mVariableNamesModel);
        // Single selection keeps getSelectedValue() tied to one name, which both the value area
        // and the preview depend on.
        mVariableNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mVariableNames.addListSelectionListener(this);
        mWrapValueCheckBox = pComponentFactory.createCheckBox("wrap_lines", panelClass);
        mWrapPreviewCheckBox = pComponentFactory.createCheckBox("wrap_lines", panelClass);
        JLabel filterLabel  = pComponentFactory.createLabel("show_filter", panelClass);
        mNameFilterEdit     = new JTextField();
        filterLabel.setLabelFor(mNameFilterEdit);
        pComponentFactory.registerComponent(mNameFilterEdit);
        // Every edit of the filter text rebuilds the list at once, so setNameFilter() also
        // triggers a rebuild through this listener.
        mNameFilterEdit.getDocument().addDocumentListener(new DocumentModifiedAdapter() {
            @Override
            public void modifiedUpdate() { updateVisibility(); }
        });

        // The text cursor signals that both read-only areas can still be marked and copied.
        Cursor pointerCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
        Font monospacedFont = Font.decode("Monospaced-PLAIN-12");
        mValueEdit          = new JTextArea();
        mValueEdit.setEditable(false);
        pComponentFactory.registerComponent(mValueEdit);
        mValueEdit.setFont(monospacedFont);
        mValueEdit.setCursor(pointerCursor);

        mValuePreview       = new JTextArea();
        mValuePreview.setEditable(false);
        pComponentFactory.registerComponent(mValuePreview);
        mValuePreview.setFont(monospacedFont);
        mValuePreview.setCursor(pointerCursor);

        JScrollPane variableListScrollPane = new JScrollPane(mVariableNames);
        // Minimum sizes bound how far the split panes can collapse each area; without them a
        // divider could hide a pane completely.
        variableListScrollPane.setMinimumSize(new Dimension(100, 100));

        JScrollPane valueScrollPane = new JScrollPane(mValueEdit);
        valueScrollPane.setMinimumSize(new Dimension(100, 50));

        JScrollPane previewScrollPane = new JScrollPane(mValuePreview);
        previewScrollPane.setMinimumSize(new Dimension(100, 50));

        Box wrapValueCheckBoxPanel = Box.createHorizontalBox();
        wrapValueCheckBoxPanel.add(Box.createHorizontalGlue());
        wrapValueCheckBoxPanel.add(mWrapValueCheckBox);

        Box wrapPreviewCheckBoxPanel = Box.createHorizontalBox();
        wrapPreviewCheckBoxPanel.add(Box.createHorizontalGlue());
        wrapPreviewCheckBoxPanel.add(mWrapPreviewCheckBox);

        JPanel previewContainer = new JPanel();
        previewContainer.setLayout(new BorderLayout());
        previewContainer.add(previewScrollPane, BorderLayout.CENTER);
        previewContainer.add(wrapPreviewCheckBoxPanel, BorderLayout.SOUTH);

        Box filterLabelPanel = Box.createHorizontalBox();
        filterLabelPanel.add(filterLabel);
        filterLabelPanel.add(Box.createHorizontalStrut(5));
        filterLabelPanel.add(mNameFilterEdit);
        filterLabelPanel.add(Box.createHorizontalGlue());

        JPanel variableNameContainer = new JPanel();
        variableNameContainer.setLayout(new BorderLayout());
        variableNameContainer.add(variableListScrollPane, BorderLayout.CENTER);
        variableNameContainer.add(filterLabelPanel, BorderLayout.SOUTH);

        JPanel valueContainer = new JPanel();
        valueContainer.setLayout(new BorderLayout());
        valueContainer.add(valueScrollPane, BorderLayout.CENTER);
        valueContainer.add(wrapValueCheckBoxPanel, BorderLayout.SOUTH);

        // Splitter panes.
        mVerticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, valueContainer, previewContainer);
        mHorizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, variableNameContainer, mVerticalSplitter);

        // Layout.
        setLayout(new BorderLayout());
        this.add(mHorizontalSplitter, BorderLayout.CENTER);

        // Set color attributes.
        mNormalForeground = mValuePreview.getForeground();
        mNormalBackground = mValuePreview.getBackground();
        // Error display reuses the selection colours, so an expansion error looks like highlighted
        // text without needing extra colour settings.
        mErrorForeground  = mValuePreview.getSelectedTextColor();
        mErrorBackground  = mValuePreview.getSelectionColor();

        KeyListener keyListener = pComponentFactory.getKeyListener();
        // A null key listener from the factory is allowed; then no key forwarding is installed.
        if (keyListener != null) {
            mVariableNames.addKeyListener(keyListener);
            mValueEdit.addKeyListener(keyListener);
            mValuePreview.addKeyListener(keyListener);
            variableListScrollPane.addKeyListener(keyListener);
            valueScrollPane.addKeyListener(keyListener);
            previewScrollPane.addKeyListener(keyListener);
            mVerticalSplitter.addKeyListener(keyListener);
            mHorizontalSplitter.addKeyListener(keyListener);
        }

        ActionListener actionListener = pComponentFactory.getActionListener();
        if (actionListener != null) {
            // The factory's own listener is removed from the wrap boxes so toggling wrapping is
            // handled here rather than reported as a dialog action.
            mWrapValueCheckBox.removeActionListener(actionListener);
            mWrapPreviewCheckBox.removeActionListener(actionListener);
            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) { onWrapCheckBoxAction(e); }
            };
            mWrapValueCheckBox.addActionListener(listener);
            mWrapPreviewCheckBox.addActionListener(listener);
        }

        mVariableNames.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // The flag is reset on every click, so it only reports whether the most recent
                // click was a left double-click.
                mbPerformedDoubleClickAction = false;
                // Only a left-button double click counts; the event carries the click's modifiers
                // and "Selected" as its command.
                if (me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() == 2) {
                    mbPerformedDoubleClickAction = true;
                    ActionListener actionListener = pComponentFactory.getActionListener();
                    if (actionListener != null) {
                        ActionEvent ae = new ActionEvent(VariableSelectPanel.this,
                            ActionEvent.ACTION_PERFORMED,
                            "Selected",
                            me.getModifiers()
                        );
                        actionListener.actionPerformed(ae);
                    }
                }
            }
        });

        // With nothing selected yet this just clears the preview, leaving it in a defined state.
        refreshPreview();
    }

    /**
        Gets true if user double-clicked into variable list of this panel and an action event has been run.
        @return true if user double-clicked into variable list of this panel and an action event has been run.
    **/
    public final boolean isPerformedDoubleClickAction() { return mbPerformedDoubleClickAction; }

    /**
        Gets currently selected variable name.
        @return Selected variable name from the list; null if there is no selection.
    **/
    public final String getSelectedVariableName()
    {
        // The index check makes "no selection" return null explicitly rather than depending on
        // getSelectedValue().
        return mVariableNames.getSelectedIndex() < 0 ? null : (String) mVariableNames.getSelectedValue();
    }

    /**
        Gets horizontal splitter pane - separating variable name list from value and preview area.
        @return Horizontal splitter pane.
    **/
    public final JSplitPane getHorizontalSplitter() { return mHorizontalSplitter; }

    /**
        Gets vertical splitter pane - separating variable value area from preview area.
        @return Vertical splitter pane.
    **/
    public final JSplitPane getVerticalSplitter() { return mVerticalSplitter; }

    /**
        Gets name filter text.
        @return Variable name filter.
    **/
    public final String getNameFilter() { return mNameFilterEdit.getText(); }

    /**
        Sets name filter text.
        @param pNameFilter New variable filter.  A call to updateVisibility() may be needed to apply this.
    **/
    public final void setNameFilter(String pNameFilter) { mNameFilterEdit.setText(pNameFilter); }

    /**
        Gets if line wrapping is active in variable value field.
        @return true if line wrapping is active in variable value field.
    **/
    public final boolean isWrapValue() { return mWrapValueCheckBox.isSelected(); }

    /**
        Sets line wrapping active state in variable value field.
        @param pbWrap true to activate line wrapping in variable value field.
    **/
    public final void setWrapValue(boolean pbWrap) { mWrapValueCheckBox.setSelected(pbWrap); mValueEdit.setLineWrap(pbWrap); }

    /**
        Gets if line wrapping is active in preview field.
        @return true if line wrapping is active in preview field.
    **/
    public final boolean isWrapPreview() { return mWrapPreviewCheckBox.isSelected(); }

    /**
        Sets line wrapping active state in preview field.
        @param pbWrap true to activate line wrapping in preview field.
    **/
    public final void setWrapPreview(boolean pbWrap) { mWrapPreviewCheckBox.setSelected(pbWrap); mValuePreview.setLineWrap(pbWrap); }

    /**
     * Shows the expanded value of the selected variable, or an empty preview when nothing is
     * selected. Expansion failures are shown as the exception message in the error colours instead
     * of being thrown.
     */
    private void refreshPreview()
    {
        if (mVariableNames.getSelectedIndex() < 0) {
            mValuePreview.setText("");
        }
        else {
            String name = (String) mVariableNames.getSelectedValue();
            try {
                // The mapper is refreshed before every expansion, so the preview reflects the
                // current configuration rather than the state at construction.
                ReplacementMapperConfigXmlHelper.updateMapper(mVariables);
                mValuePreview.setText(mVariables.expandVariable(name));
                // Caret is moved to the start so a long value is shown from its beginning, not
                // scrolled to the end.
                mValuePreview.setCaretPosition(0);
                mValuePreview.setForeground(mNormalForeground);
                mValuePreview.setBackground(mNormalBackground);
            }
            catch (ReplacementException re) {
                mValuePreview.setText(re.getMessage());
                mValuePreview.setCaretPosition(0);
                mValuePreview.setForeground(mErrorForeground);
                mValuePreview.setBackground(mErrorBackground);
            }
        }
    }

    /**
        Updates variable visibility settings.
        Call this method after changing the filter to have a visible change.
    **/
    public final void updateVisibility()
    {
        // Surrounding whitespace is ignored; a filter made only of blanks counts as no filter and
        // shows every name.
        String filter = mNameFilterEdit.getText().trim();
        boolean bRecreate = filter.length() > 0;

        String[] variables = mVariables.getSortedVariableNames();
        // The model is rebuilt from scratch, so any current selection is lost and the value and
        // preview areas get cleared through valueChanged().
        mVariableNamesModel.clear();
        for (int i = 0; i < variables.length; i++) {
            String variable = variables[i];
            // Visible if no filter is set or the name contains the filter.
            boolean bVisible = (!bRecreate) || (StringTool.indexOf(variable, filter, true) >= 0);
            if (bVisible) mVariableNamesModel.addElement(variable);
        }
    }

    /**
        Invoked when a change is made to selected variable name.
        This forwards the value of the selected variable to the value text area.
        @param pEvent List selection event as provided by SWING.
    **/
    public void valueChanged(ListSelectionEvent pEvent)
    {
        // Intermediate events during a mouse drag are skipped so the value is only loaded and
        // expanded once the selection settles.
        if (! pEvent.getValueIsAdjusting()) {
            if (mVariableNames.getSelectedIndex() < 0) {
                mValueEdit.setText("");
            }
            else {
                String name = (String) mVariableNames.getSelectedValue();
                // The raw, unexpanded text is shown here; expansion happens only in the preview.
                mValueEdit.setText(mVariables.getVariable(name));
            }
            mValueEdit.setCaretPosition(0);

            refreshPreview();
        }
    }

    /**
     * Both wrap boxes share one listener, so the event source decides which text area changes.
     */
    private void onWrapCheckBoxAction(ActionEvent pEvent)
    {
        Object source = pEvent.getSource();
        if (source == mWrapValueCheckBox) {
            mValueEdit.setLineWrap(mWrapValueCheckBox.isSelected());
        }
        else
        if (source == mWrapPreviewCheckBox) {
            mValuePreview.setLineWrap(mWrapPreviewCheckBox.isSelected());
        }
    }

}
