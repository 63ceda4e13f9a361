/*
 * Modal login dialog that asks for a user name, a password and a remember flag, with an info line
 * above them. The constructor builds and packs the whole layout, so callers fill the fields
 * through the setters before showing the dialog and read the getters after it closes. Pressing OK
 * sets the valid flag before the inherited action handling runs, and that flag is how a caller
 * tells OK apart from any other way of closing.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.brirodor.util.Password;
import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.XmlTool;

/**
 * GUI dialog
 */
public class AuthenticationDialog extends ModalDialog {

    private static final long serialVersionUID = 2132893192656637178L;
    /**
     * Set to true only when the OK button fires in actionPerformed, and nothing shown resets it,
     * so it reports whether OK was ever pressed on this instance.
     */
    private boolean mbValid;
    private JButton mOKButton;
    private JLabel mInfoLabel;
    private JTextField mUsernameEdit;
    private JPasswordField mPasswordEdit;
    private JCheckBox mRememberCheck;

    public AuthenticationDialog(Frame pOwner) {
        super(pOwner);
        // build components
        setTitle(getResourceString("title", null));
        mOKButton = createButton("button.ok", ModalDialog.class);
        JButton lCancelButton = createButton("button.cancel", ModalDialog.class);
        JLabel lLogonLabel = createLabel("username", null);
        JLabel lPasswordLabel = createLabel("password", null);

        mInfoLabel = createLabel(getResourceString("info", null));
        mUsernameEdit = new JTextField(25);
        lLogonLabel.setLabelFor(mUsernameEdit);
        // Both text fields send their key events to the dialog itself, so the dialog must be a
        // KeyListener through its superclass.
        mUsernameEdit.addKeyListener(this);
        mPasswordEdit = new JPasswordField(25);
        lPasswordLabel.setLabelFor(mPasswordEdit);
        mPasswordEdit.addKeyListener(this);
        mRememberCheck = createCheckBox("remember", null);

        JPanel lGridPanel = GridLayoutTool.createGridPanel(
            new Component[] {lLogonLabel, lPasswordLabel},
            new Component[] {mUsernameEdit, mPasswordEdit},
            false
        );
        // build layout
        Box lInfoBox = Box.createHorizontalBox();
        // Each row box pads both edges with 10 px struts and puts glue after its content, so extra
        // width collects on the right and the row stays left-aligned.
        lInfoBox.add(Box.createHorizontalStrut(10));
        lInfoBox.add(mInfoLabel);
        lInfoBox.add(Box.createHorizontalGlue());
        lInfoBox.add(Box.createHorizontalStrut(10));

        Box lGridBox = Box.createHorizontalBox();
        lGridBox.add(Box.createHorizontalStrut(10));
        lGridBox.add(lGridPanel);
        lGridBox.add(Box.createHorizontalGlue());
        lGridBox.add(Box.createHorizontalStrut(10));

        Box lRememberBox = Box.createHorizontalBox();
        lRememberBox.add(Box.createHorizontalStrut(10));
        lRememberBox.add(mRememberCheck);
        lRememberBox.add(Box.createHorizontalGlue());

        Box lButtonBox = Box.createHorizontalBox();
        // Glue on both sides of the buttons centres them in the row.
        lButtonBox.add(Box.createHorizontalGlue());
        lButtonBox.add(mOKButton);
        lButtonBox.add(lCancelButton);
        lButtonBox.add(Box.createHorizontalGlue());

        // Rows stack with 10 px gaps, except for a 5 px gap that keeps the remember check close to
        // the fields above it.
        Box lMainBox = Box.createVerticalBox();
        lMainBox.add(Box.createVerticalStrut(10));
        lMainBox.add(lInfoBox);
        lMainBox.add(Box.createVerticalStrut(10));
        lMainBox.add(lGridBox);
        lMainBox.add(Box.createVerticalStrut(5));
        lMainBox.add(lRememberBox);
        lMainBox.add(Box.createVerticalStrut(10));
        lMainBox.add(lButtonBox);
        lMainBox.add(Box.createVerticalStrut(10));
        getContentPane().add(lMainBox);

        // The OK button is the root pane's default button, so Enter triggers it and marks the
        // dialog valid.
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton);
        // pack sizes the window to the finished layout, so it must come after every add; the size
        // and position are then set relative to the owner.
        pack();
        setupSizeAndPosition(pOwner);
    }

    // *****************************************************************************************************************
    // Getter / Setter
    // *****************************************************************************************************************

    public final void setInfoText(String pInfo) { setLabelText(mInfoLabel, new Message(getClass(), "info_detailed").format(new Object[]{pInfo})); }
    /**
     * Shows the text as it is, without the detailed info frame and mnemonic parsing; each line of
     * it is shown as a line of the label.
     */
    public final void setInfoTextRaw(String pInfo) { mInfoLabel.setText("<html>" + XmlTool.encode(pInfo).replace("\n", "<br>") + "</html>"); }

    public final String getUsername() { return mUsernameEdit.getText(); }
    /**
     * Selecting the whole preset name lets the user type over it at once.
     */
    public final void setUsername(String pUsername) { mUsernameEdit.setText(pUsername); mUsernameEdit.selectAll(); }

    public final boolean isUsernameLocked() { return !mUsernameEdit.isEditable(); }
    /**
     * Locking makes the name read-only, clears its selection and moves focus to the password
     * field; focus also moves there when the name is unlocked.
     */
    public final void setUsernameLocked(boolean pbUsernameLocked) { mUsernameEdit.setEditable(!pbUsernameLocked); mUsernameEdit.select(0,0); mPasswordEdit.grabFocus(); }

    /**
     * The Password is built from the field's char array, not from a String.
     */
    public final Password getPassword() { return new Password(mPasswordEdit.getPassword()); }
    public final void setPassword(String pPassword) { mPasswordEdit.setText(pPassword); mPasswordEdit.selectAll(); }

    /** Whether the user asks to keep the credentials for later requests. */
    public final boolean isRemember() { return mRememberCheck.isSelected(); }
    public final void setRemember(boolean pbRemember) { mRememberCheck.setSelected(pbRemember); }

    /**
     * False unless the OK button has fired an action on this dialog.
     */
    public final boolean isValid() { return mbValid; }

    // *****************************************************************************************************************
    // process actions
    // *****************************************************************************************************************

    public void actionPerformed(ActionEvent pActionEvent) {
        // Only the OK button marks the result valid; every event, OK included, still goes on to
        // the inherited handling.
        if (pActionEvent.getSource() == mOKButton) {
            mbValid = true;
        }
        super.actionPerformed(pActionEvent);
    }
}
