/*
 * Shows a modal dialog that wraps a VariableEditorPanel, so the user can edit a template text
 * whose variables are filled from a ReplacementMapper, with OK and Cancel buttons below it. The
 * static create method picks a Dialog or Frame owner from any component. Both constructors then
 * run initDialog, which restores the dialog size, the splitter and the two wrap flags from the
 * application's DialogPropertyRegistry, keyed by this class. Callers set the template, show the
 * dialog, then read isValid and getTemplateText; pressing OK writes the splitter and wrap settings
 * back to the registry and marks the result valid.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ReplacementMapper;

public class VariableEditorDialog extends ModalDialog {

    private static final long serialVersionUID = 392242378578118452L;

    // --- INSTANCE-VARIABLES --- //

    private VariableEditorPanel mEditorPanel;

    private JButton mOKButton;

    private boolean mbValid;

    // --- CONSTRUCTOR --- //

    public static VariableEditorDialog create(Component pParent,
            ReplacementMapper pVariables) {
        // When the component sits inside a dialog, that dialog becomes the owner of the new one;
        // otherwise the enclosing frame is used.
        Dialog parentDialog = getParentDialogOf(pParent);
        if (parentDialog != null) {
            return new VariableEditorDialog(parentDialog, pVariables);
        } else {
            return new VariableEditorDialog(getParentFrameOf(pParent),
                    pVariables);
        }
    }

    public VariableEditorDialog(Dialog pParent,
            ReplacementMapper pVariables) {
        super(pParent);
        initDialog(pParent, pVariables);
    }

    public VariableEditorDialog(Frame pParent,
            ReplacementMapper pVariables) {
        super(pParent);
        initDialog(pParent, pVariables);
    }

    private void initDialog(Component pParent,
            ReplacementMapper pVariables) {
        setTitle(getResourceString("title", null));

        // Restore the size and locations from last time.
        //
        Class dialogId = this.getClass();
        DialogPropertyRegistry propertyRegistry = GuiApplication.getGuiInstance().getDialogProperties();
        // A stored size with a negative side counts as none: the default (-1, -1) means nothing
        // was stored and becomes 600 x 400, while a stored 800 x 500 is kept unchanged.
        Dimension size = propertyRegistry.getSize(dialogId, new Dimension(-1, -1));
        if ((size.width < 0) || (size.height < 0)) {
            size.width = 600;
            size.height = 400;
        }
        propertyRegistry.setSize(dialogId, size);

        // Create all the GUI controls.
        //
        mEditorPanel = new VariableEditorPanel(getComponentFactory(), pVariables);

        // Create the buttons.
        //
        mOKButton = createButton("button.ok", ModalDialog.class);
        JButton cancelButton = createButton("button.cancel", ModalDialog.class);

        // Arrange the OK and Cancel button in a row.
        //
        Box buttonRow = Box.createHorizontalBox();
        // Glue on both sides centres the OK and Cancel buttons, and the vertical struts put 10
        // pixels above and below the row.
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
        getContentPane().add(mEditorPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton);
        pack();
        setupSizeAndPosition(pParent);
        validate();

        propertyRegistry.setupSplitter(dialogId, "Splitter", mEditorPanel.getVerticalSplitter(), 90);
        // The flags are stored as the text of a boolean, so only the exact string "true" turns
        // wrapping on; a missing key falls back to "false" and leaves it off.
        mEditorPanel.setWrapValue("true".equals(propertyRegistry.getProperty("WrapValue", dialogId, "false")));
        mEditorPanel.setWrapPreview("true".equals(propertyRegistry.getProperty("WrapPreview", dialogId, "false")));
    }

    // --- PUBLIC METHODS --- //

    public final String getTemplateText() {
        return mEditorPanel.getTemplateText();
    }

    public final void setTemplateText(String pTemplate) {
        // The preview is refreshed at once, since the panel's constructor built it from the empty
        // text before this template was set.
        mEditorPanel.setTemplateText(pTemplate);
        mEditorPanel.updatePreview();
    }

    @Override
    public final boolean isValid() {
        // True only after OK was pressed on this dialog, and never reset to false for this
        // instance.
        return mbValid;
    }

    @Override
    public void actionPerformed(ActionEvent pEvent) {
        if (pEvent.getSource() == mOKButton) {
            // Update all persisted parameters.
            //
            Class dialogId = this.getClass();
            DialogPropertyRegistry propertyRegistry = GuiApplication.getGuiInstance().getDialogProperties();
            // The settings and the valid flag are recorded before the event reaches the superclass
            // handler; these keys must match the ones read in initDialog.
            propertyRegistry.storeSplitter(dialogId, "Splitter", mEditorPanel.getVerticalSplitter());
            propertyRegistry.setProperty("WrapValue", dialogId, "" + mEditorPanel.isWrapValue());
            propertyRegistry.setProperty("WrapPreview", dialogId, "" + mEditorPanel.isWrapPreview());

            mbValid = true;
        }

        super.actionPerformed(pEvent);
    }
}
