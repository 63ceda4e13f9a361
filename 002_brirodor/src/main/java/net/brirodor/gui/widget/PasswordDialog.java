/*
 * Asks for a password in a modal dialog, with an optional second field that must repeat it. In
 * confirm mode, a document listener on both fields keeps the OK button enabled only while
 * isPasswordConfirmed holds. Because setDisposeOnAction is on, any action event that reaches
 * actionPerformed ends the dialog through endDialog; the OK button also sets the flag read by
 * isValid, which callers check before reading getPassword. Both fields forward key events to the
 * dialog, so a bare Escape typed in them closes it as handled by ModalDialog.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.brirodor.util.Password;
import net.brirodor.util.lang.Message;

/**
 * A dialog for entering passwords with optional confirmation.
 */
@SuppressWarnings({ "ClassWithoutLogger" })
public class PasswordDialog
  extends ModalDialog {

  private static final long serialVersionUID = 4444191078020470464L;

  // Set only when the OK button fires; it stays false for cancel, Escape or the window close
  // button.
  private boolean mbValid;

  private final JButton mOKButton;
  private final JLabel mInfoLabel;
  private final JPasswordField mPasswordEdit;
  // Null when the dialog is built without confirmation; the later methods test it to choose their
  // behaviour.
  private final JPasswordField mConfirmEdit;

  public PasswordDialog(final Frame frame) {
    this(frame, false);
  }

  public PasswordDialog(final Frame frame,
                        final boolean bEnableConfirmPassword) {
    super(frame);

    // A null type is passed for lookups of this dialog's own texts, while the button labels are
    // read from the resources of ModalDialog.
    setTitle(getResourceString("title", null));

    mOKButton = createButton("button.ok", ModalDialog.class);
    final JButton cancelButton = createButton("button.cancel", ModalDialog.class);

    final JLabel passwordLabel = createLabel("password", null);
    final JLabel confirmLabel = bEnableConfirmPassword ?
                                createLabel("confirm", null) :
                                null;

    mInfoLabel = createLabel(getResourceString("info", null));

    mPasswordEdit = new JPasswordField(25);
    passwordLabel.setLabelFor(mPasswordEdit);
    mPasswordEdit.addKeyListener(this);

    if( bEnableConfirmPassword ){
      mConfirmEdit = new JPasswordField(25);
      confirmLabel.setLabelFor(mConfirmEdit);
      mConfirmEdit.addKeyListener(this);
      final DocumentModifiedAdapter documentModifiedAdapter = new DocumentModifiedAdapter() {
        @Override
        public void modifiedUpdate() {
          mOKButton.setEnabled(isPasswordConfirmed());
        }
      };
      mPasswordEdit.getDocument().addDocumentListener(documentModifiedAdapter);
      mConfirmEdit.getDocument().addDocumentListener(documentModifiedAdapter);
      // Starts disabled because both fields are empty, and isPasswordConfirmed rejects an empty
      // password.
      mOKButton.setEnabled(false);
    }
    else {
      mConfirmEdit = null;
    }

    // Labels and fields go in as parallel arrays, so the confirm row exists only in confirm mode.
    final JPanel mainPanel = GridLayoutTool.createGridPanel(
      bEnableConfirmPassword ?
      new Component[] { passwordLabel, confirmLabel } :
      new Component[] { passwordLabel },
      bEnableConfirmPassword ?
      new Component[] { mPasswordEdit, mConfirmEdit } :
      new Component[] { mPasswordEdit },
      false);

    final Box infoBox = Box.createHorizontalBox();
    infoBox.add(Box.createHorizontalStrut(10));
    infoBox.add(mInfoLabel);
    infoBox.add(Box.createHorizontalGlue());
    infoBox.add(Box.createHorizontalStrut(10));

    final Box passwordBox = Box.createHorizontalBox();
    passwordBox.add(Box.createHorizontalStrut(10));
    passwordBox.add(mainPanel);
    passwordBox.add(Box.createHorizontalGlue());
    passwordBox.add(Box.createHorizontalStrut(10));

    final Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(mOKButton);
    buttonBox.add(cancelButton);
    buttonBox.add(Box.createHorizontalGlue());

    final Box box = Box.createVerticalBox();
    box.add(Box.createVerticalStrut(10));
    box.add(infoBox);
    box.add(Box.createVerticalStrut(10));
    box.add(passwordBox);
    box.add(Box.createVerticalStrut(10));
    box.add(buttonBox);
    box.add(Box.createVerticalStrut(10));

    getContentPane().add(box);

    setDisposeOnAction(true);
    // Enter in a field presses OK; in confirm mode, this does nothing until the two entries match.
    getRootPane().setDefaultButton(mOKButton);

    // Packed first, so the preferred size is known before the property registry sets the size and
    // position relative to the frame.
    pack();
    setupSizeAndPosition(frame);
  }

  public final void setInfoText(final String text){
    // Formats the info_detailed message with the given text and passes it through setLabelText, so
    // mnemonic markup in the result is handled like a label loaded from resources.
    setLabelText(mInfoLabel, new Message(getClass(), "info_detailed").format(new Object[] { text }));
  }

  /**
   * If selected password is the same as the confirmed one.
   *
   * @return if <code>true</code>
   */
  public final boolean isPasswordConfirmed(){
    // For example, "abc" in both fields gives true and two empty fields give false; without a
    // confirm field, the result is always false.
    final char[] chars = mPasswordEdit.getPassword();
    return mConfirmEdit != null &&
           chars.length > 0 &&
           Arrays.equals(mPasswordEdit.getPassword(), mConfirmEdit.getPassword());
  }

  /**
   * Get the password entered.
   *
   * @return the password or <code>null</code> if the confirmation does not match
   */
  public final Password getPassword(){
    char[] chars = mPasswordEdit.getPassword();
    // Without a confirm field, any entry, even an empty one, becomes a Password; with one, a
    // mismatch yields null.
    return mConfirmEdit != null && !Arrays.equals(chars, mConfirmEdit.getPassword()) ?
           null :
           new Password(chars);
  }

  /**
   * Set the password to a specific string (for editing).
   *
   * @param string the string to show as password
   */
  public final void setPassword( final String string ){
    mPasswordEdit.setText(string);
    // Selecting the preset text lets the first typed character replace it.
    mPasswordEdit.selectAll();
    if( mConfirmEdit != null ){
      mConfirmEdit.setText(string);
      mConfirmEdit.selectAll();
    }
  }

  /**
   * Return the validity of the dialog.
   *
   * @return <code>true</code> if the OK button was clicked in contrast to clicking the
   * X or CANCEL buttons
   */
  @Override
  public final boolean isValid() {
    // Overrides Component.isValid, so this reports the OK flag instead of layout validity.
    return mbValid;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    if (e.getSource() == mOKButton) {
      // The flag is set before the superclass call, because that call may end and dispose the
      // dialog.
      mbValid = true;
    }
    super.actionPerformed(e);
  }
}
