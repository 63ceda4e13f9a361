package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A modal dialog around a content panel, with OK and Cancel buttons or
 * only a Close button. A &quot;title&quot; resource must be available
 * for the dialog only when the dialog title is {@code null} to the
 * constructor. The content panel's class name is used as the dialog type.
 */
public class GenericPanelDialog<TPanel extends JComponent> extends ModalDialog {
    private static final long serialVersionUID = -8548788185637375607L;

    /**
     * The cancel button is null in close-only mode; every use of it must tolerate null.
     */
    private final TPanel mContentPanel;
    private final JButton mMainButton;
    private final JButton mCancelButton;
    private boolean mbValid;

    public GenericPanelDialog(Dialog pOwner, String pTitle, TPanel pContentPanel) {
        this(pOwner, pTitle, pContentPanel, false);
    }

    /**
     * For the close-only case, only the main button displays, labelled
     * "close".
     *
     * @param pOnlyShowClose If true, only the "close" button displays.
     */
    public GenericPanelDialog(Dialog pOwner, String pTitle, TPanel pContentPanel, boolean pOnlyShowClose) {
        // The fields are assigned before layoutDialog runs, because the layout and
        // getPropertyDialogType read them.
        super(pOwner);
        mContentPanel = pContentPanel;
        mMainButton = createDialogButton(true, pOnlyShowClose);
        mCancelButton = createDialogButton(false, pOnlyShowClose);
        layoutDialog(pOwner, pTitle);
    }

    public GenericPanelDialog(Frame pOwner, String pTitle, TPanel pContentPanel) {
        this(pOwner, pTitle, pContentPanel, false);
    }

    /**
     * For the close-only case, only the main button displays, labelled
     * "close".
     *
     * @param pOnlyShowClose If true, only the "close" button displays.
     */
    public GenericPanelDialog(Frame pOwner, String pTitle, TPanel pContentPanel, boolean pOnlyShowClose) {
        super(pOwner);
        mContentPanel = pContentPanel;
        mMainButton = createDialogButton(true, pOnlyShowClose);
        mCancelButton = createDialogButton(false, pOnlyShowClose);
        layoutDialog(pOwner, pTitle);
    }

    private JButton createDialogButton(boolean pbMain, boolean pbOnlyClose) {
        // In close-only mode the cancel button is never created and the main button reads "close";
        // otherwise the main button reads "ok". Both labels are looked up through ModalDialog.
        return pbOnlyClose && !pbMain ? null :
               createButton(pbMain ? pbOnlyClose ? "button.close" : "button.ok" : "button.cancel",
                            ModalDialog.class);
    }

    private void layoutDialog(Component pOwner, String pTitle) {
        // The "title" resource is read only when no title is given, so only dialogs built without
        // a title need one.
        setTitle(pTitle != null ? pTitle : getResourceString("title", null));

        // Layout this dialog.

        getComponentFactory().registerComponentRecursively(mContentPanel);

        Box oButtonBox = Box.createHorizontalBox();
        // The outer struts give 10-pixel margins, and the glue on both sides centres the buttons.
        oButtonBox.add(Box.createHorizontalStrut(10));
        oButtonBox.add(Box.createHorizontalGlue());
        oButtonBox.add(mMainButton);
        if (mCancelButton != null) {
            oButtonBox.add(mCancelButton);
        }
        oButtonBox.add(Box.createHorizontalGlue());
        oButtonBox.add(Box.createHorizontalStrut(10));

        Box oLogicalButtonBox = Box.createVerticalBox();
        oLogicalButtonBox.add(Box.createVerticalStrut(10));
        oLogicalButtonBox.add(oButtonBox);
        oLogicalButtonBox.add(Box.createVerticalStrut(10));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        getContentPane().add(mContentPanel, BorderLayout.CENTER);
        getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.WEST);
        getContentPane().add(oLogicalButtonBox, BorderLayout.SOUTH);

        setDisposeOnAction(true);
        // Enter triggers the main button, which marks the dialog valid.
        getRootPane().setDefaultButton(mMainButton);
        pack();
        // Sizing runs after pack so it starts from the preferred size.
        setupSizeAndPosition(pOwner);
    }

    protected String getPropertyDialogType() {
        // The content panel's class name keys the dialog's stored properties, so two dialogs
        // around the same panel class share them.
        return mContentPanel.getClass().getName();
        }

    public final TPanel getContentPanel() {
        return mContentPanel;
    }

    public final JButton getMainButton() {
        return mMainButton;
    }

    /**
     * This shadows Component.isValid, so layout code that calls isValid sees this flag instead of
     * the layout state.
     */
    public final boolean isValid() {
        return mbValid;
    }

    public void actionPerformed(ActionEvent pEvent) {
        if (pEvent.getSource() == mMainButton) {
            // The flag is set before the superclass disposes the dialog, so callers reading it
            // after the modal show returns see true. Cancel and window close leave it false.
            mbValid = true; // Validity always governed by button.
            super.actionPerformed(pEvent);
        } else if (pEvent.getSource() == mCancelButton) {
            // Cancel skips the superclass handling, so only the main button reaches it.
            dispose();
        }
    }
}
