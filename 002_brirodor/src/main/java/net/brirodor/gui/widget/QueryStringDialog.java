package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that asks for one line of text, e.g. a new name; after it closes, isChanged and
 * getNewName report the outcome.
 */
public class QueryStringDialog extends ModalDialog
{
  private static final long serialVersionUID = 3120417236811046327L;

  private String mOldName;
  private String mNewName;

  private boolean mbChanged;

  private final JButton mOKButton;
  private final JTextField mNameEdit;

  /**
   * @param owner the parent frame
   * @param query the text of the label in front of the input field
   * @param title the title of the dialog
   */
  public QueryStringDialog(Frame owner, String query, String title)
  {
    super(owner);

    setTitle(title);

    mOKButton = createButton("button.ok", ModalDialog.class);
    JButton cancelButton = createButton("button.cancel", ModalDialog.class);

    JLabel nameLabel = new JLabel();
    setLabelText(nameLabel, query);
    mNameEdit = new JTextField(25);
    // Ties the label to the field, so a mnemonic on the label moves the focus into the field.
    nameLabel.setLabelFor(mNameEdit);
    // Key events of the field go to the dialog's own key handling.
    mNameEdit.addKeyListener(this);

    JPanel gridPanel = GridLayoutTool.createGridPanel(new Component[] { nameLabel }, new Component[] { mNameEdit }, false);
    Box gridBox = Box.createHorizontalBox();
    gridBox.add(Box.createHorizontalStrut(10));
    gridBox.add(gridPanel);
    gridBox.add(Box.createHorizontalGlue());
    gridBox.add(Box.createHorizontalStrut(10));

    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(mOKButton);
    buttonBox.add(cancelButton);
    buttonBox.add(Box.createHorizontalGlue());

    Box mainBox = Box.createVerticalBox();
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(gridBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(buttonBox);
    mainBox.add(Box.createVerticalStrut(10));

    getContentPane().add(mainBox);

    setDisposeOnAction(true);
    // Enter in the field presses OK, which passes through actionPerformed and so records the
    // result like a click.
    getRootPane().setDefaultButton(mOKButton);

    pack();
    // Runs after pack so the packed size is known when the dialog is placed.
    setupSizeAndPosition(owner);
  }

  /** @return whether OK closed the dialog with a text other than the old one */
  public final boolean isChanged() { return mbChanged; }

  /** @return the text entered, or null if the dialog was not closed with OK */
  public final String getNewName() { return mNewName; }

  /**
   * Puts the old text into the field, selected so that typing replaces it, and resets the
   * previous result.
   */
  public final void setOldName(String name)
  {
    // Call this before showing the dialog: without it mOldName is null and any OK counts as a
    // change. Resetting the result lets one dialog be shown again without reporting the previous
    // answer.
    mOldName = name;
    mNewName = null;
    mbChanged = false;
    mNameEdit.setText(name);
    mNameEdit.selectAll();
  }

  /*
   * ActionListener implementation
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Any other source, such as Cancel, leaves mNewName null and mbChanged false.
    if (e.getSource() == mOKButton)
    {
      mNewName = mNameEdit.getText();
      // The comparison is exact, so OK on unchanged text reports no change, while an added space
      // or a different case counts as one.
      mbChanged = !mNewName.equals(mOldName);
    }
    // The result is stored before the base class handles the action, so it is already in place
    // when the dialog closes.
    super.actionPerformed(e);
  }
}
