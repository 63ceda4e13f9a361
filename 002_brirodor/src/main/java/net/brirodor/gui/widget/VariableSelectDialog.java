/*
 * Shows a modal dialog around a VariableSelectPanel so the user can pick one variable from a
 * ReplacementMapper, with OK and Cancel buttons below it. Construction mirrors the editor dialog:
 * create chooses a Dialog or Frame owner, and initDialog restores the size, two splitters, the
 * name filter and two wrap flags from the DialogPropertyRegistry keyed by this class. Either OK or
 * a double-click action reported by the panel stores those settings back and sets the valid flag.
 * Callers check isValid before using getSelectedVariableName, as the editor panel does when it
 * inserts a variable between the mapper's start and end tags.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ReplacementMapper;

public class VariableSelectDialog extends ModalDialog {

    private static final long serialVersionUID = -150912940062145628L;

    // --- INSTANCE-VARIABLES --- //

    private boolean mbValid;

    private VariableSelectPanel mSelectPanel;

    private JButton mOKButton;

    // --- CONSTRUCTOR --- //

    public static VariableSelectDialog create(Component pParent,
            ReplacementMapper pVariables) {
        // A component inside a dialog gets that dialog as owner; anything else falls back to its
        // frame.
        Dialog parentDialog = getParentDialogOf(pParent);
        if (parentDialog != null) {
            return new VariableSelectDialog(parentDialog, pVariables);
        } else {
            return new VariableSelectDialog(getParentFrameOf(pParent),
                    pVariables);
        }
    }

    public VariableSelectDialog(Dialog pParent,
            ReplacementMapper pVariables) {
        super(pParent);
        initDialog(pParent, pVariables);
    }

    public VariableSelectDialog(Frame pParent,
            ReplacementMapper pVariables) {
        super(pParent);
        initDialog(pParent, pVariables);
    }

    private void initDialog(Window pParent,
            ReplacementMapper pVariables) {
        setTitle(getResourceString("title", null));

        // Restore the size and locations from last time.
        //
        Class dialogId = this.getClass();
        DialogPropertyRegistry propertyRegistry = GuiApplication.getGuiInstance().getDialogProperties();

        Dimension size = propertyRegistry.getSize(dialogId, new Dimension(-1, -1));
        // A negative width or height means no stored size, so the default (-1, -1) becomes 600 x
        // 400.
        if ((size.width < 0) || (size.height < 0)) {
            size.width = 600;
            size.height = 400;
        }
        propertyRegistry.setSize(dialogId, size);

        // Create the select panel and the buttons.
        //
        mSelectPanel = new VariableSelectPanel(getComponentFactory(), pVariables);
        mOKButton = createButton("button.ok", ModalDialog.class);
        JButton cancelButton = createButton("button.cancel", ModalDialog.class);

        // Arrange the OK and Cancel button in a row.
        //
        Box buttonRow = Box.createHorizontalBox();
        buttonRow.add(Box.createHorizontalGlue());
        buttonRow.add(mOKButton);
        buttonRow.add(cancelButton);
        buttonRow.add(Box.createHorizontalGlue());
        Box buttonPanel = Box.createVerticalBox();
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(buttonRow);
        buttonPanel.add(Box.createVerticalStrut(10));

        // Add all controls to the dialog.
        //
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.WEST);
        // The select panel fills the centre, 10-pixel struts pad the top and sides, and the button
        // panel sits at the bottom.
        getContentPane().add(mSelectPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton);
        pack();
        setupSizeAndPosition(pParent);
        validate();

        // Each splitter has its own key, and storeSplitter in actionPerformed must use the same
        // "SplitterH" and "SplitterV" names for the positions to be restored next time.
        propertyRegistry.setupSplitter(dialogId, "SplitterH", mSelectPanel.getHorizontalSplitter(), 250);
        propertyRegistry.setupSplitter(dialogId, "SplitterV", mSelectPanel.getVerticalSplitter(), 90);
        // A missing filter is restored as an empty string.
        mSelectPanel.setNameFilter(propertyRegistry.getProperty("NameFilter", dialogId, ""));
        mSelectPanel.setWrapValue("true".equals(propertyRegistry.getProperty("WrapValue", dialogId, "false")));
        mSelectPanel.setWrapPreview("true".equals(propertyRegistry.getProperty("WrapPreview", dialogId, "false")));
        // Visibility is updated last, after the filter and wrap flags have been applied.
        mSelectPanel.updateVisibility();
    }

    // --- PUBLIC METHODS --- //

    @Override
    public final boolean isValid() {
        // Both conditions are needed: pressing OK with no variable selected still yields false, so
        // a valid result always comes with a non-null name.
        return mbValid && (getSelectedVariableName() != null);
    }

    public final String getSelectedVariableName() {
        return mSelectPanel.getSelectedVariableName();
    }

    @Override
    public void actionPerformed(ActionEvent pEvent) {
        final Object source = pEvent.getSource();

        // A double-click in the panel arrives with the panel as source and is handled like OK, but
        // only if the panel reports that the event came from its double-click action.
        if ((source == mOKButton) ||
                ((source == mSelectPanel) && mSelectPanel.isPerformedDoubleClickAction())) {
            // Update all persisted parameters.
            //
            Class dialogId = this.getClass();
            DialogPropertyRegistry propertyRegistry = GuiApplication.getGuiInstance().getDialogProperties();
            propertyRegistry.storeSplitter(dialogId, "SplitterH", mSelectPanel.getHorizontalSplitter());
            propertyRegistry.storeSplitter(dialogId, "SplitterV", mSelectPanel.getVerticalSplitter());
            // String concatenation turns a null filter into the text "null", which would then be
            // restored as the filter.
            propertyRegistry.setProperty("NameFilter", dialogId, "" + mSelectPanel.getNameFilter());
            propertyRegistry.setProperty("WrapValue", dialogId, "" + mSelectPanel.isWrapValue());
            propertyRegistry.setProperty("WrapPreview", dialogId, "" + mSelectPanel.isWrapPreview());

            mbValid = true;
        }

        // Every event is passed on, so OK, Cancel and panel events all reach the superclass
        // handler after any settings are stored.
        super.actionPerformed(pEvent);
    }
}
