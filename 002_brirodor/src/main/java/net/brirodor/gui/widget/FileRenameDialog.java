/*
 * Asks the user for a new name for a file or directory, or for the name of one to create, checks
 * it against the old file's directory, and reports the outcome through isChanged and getNewFile.
 * The caller must call setOldFile before the dialog is shown, because both the initial text and
 * the OK check read mOldFile. On OK, actionPerformed rejects a name that is absolute or carries
 * path parts, and a name of another existing entry; it shows an error and leaves the dialog open.
 * Otherwise it stores the resolved file and passes the event on to ModalDialog. Cancel goes
 * straight to ModalDialog and leaves mNewFile null.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.brirodor.util.FileTool;
import net.brirodor.util.Platform;
import net.brirodor.util.StringSection;
import net.brirodor.util.lang.Message;

public class FileRenameDialog extends ModalDialog
{
  private static final long serialVersionUID = -4215296550764904279L;
  
  private File mOldFile;
  private File mNewFile;

  /**
   * True only when OK was accepted with a name that differs from the old one; setOldFile resets
   * it.
   */
  private boolean mbChanged;

  private JButton mOKButton;
  private JTextField mNameEdit;

  public FileRenameDialog(Frame owner, boolean bIsDir, boolean bIsCreate)
  {
    super(owner);

    // The two flags pick one of four title keys; for example, bIsCreate false and bIsDir true
    // gives title.rename_dir.
    setTitle(getResourceString(bIsCreate
                               ? (bIsDir
                                  ? "title.create_dir"
                                  : "title.create_file")
                               : (bIsDir
                                  ? "title.rename_dir"
                                  : "title.rename_file"), null));

    mOKButton = createButton("button.ok", ModalDialog.class);
    JButton cancelButton = createButton("button.cancel", ModalDialog.class);

    JLabel nameLabel = createLabel("name_edit", null);
    mNameEdit = new JTextField(25);
    nameLabel.setLabelFor(mNameEdit);
    mNameEdit.addKeyListener(this);

    JPanel gridPanel = GridLayoutTool.createGridPanel(new Component[] { nameLabel }, new Component[] {mNameEdit}, false);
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
    // Pressing Enter in the name field triggers OK through the root pane's default button.
    getRootPane().setDefaultButton(mOKButton);
        
    pack();
    setupSizeAndPosition(owner);
  }
        
  public final boolean isChanged() { return mbChanged; }
  public final File getNewFile() { return mNewFile; }
    
  public final void setOldFile(File file) { setOldFile(file, null); }
  /**
   * Clears the previous result, so a reused dialog does not report the last run. Without a
   * selection, the first baseName.length() characters are selected, which is the span of
   * FileTool.getBaseName's result at the start of the name.
   */
  public final void setOldFile(File file, StringSection nameSelection)
  {
    mOldFile = file;
    mNewFile = null;
    mbChanged = false;
    mNameEdit.setText(mOldFile.getName());
    String baseName = FileTool.getBaseName(mOldFile);
    if (nameSelection != null)
      mNameEdit.select(nameSelection.getStart(), nameSelection.getEnd());
    else
      mNameEdit.select(0, baseName.length());
  }
        
  /*
   * ActionListener implementation
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == mOKButton)
    {
      String oldName = mOldFile.getName();
      File dir = mOldFile.getParentFile();
        
      String newName = mNameEdit.getText().trim();
      File testRelFile = new File(newName);               // args do not allow abs. path
      // The typed text is resolved under the old file's parent and cut to its last path element,
      // then rebuilt as dir/newName. For a plain name both paths match. For "a/b", testAbsFile is
      // dir/a/b while newFile is dir/b, so the check below fails.
      File testAbsFile = new File(dir, newName).getAbsoluteFile();  // simulate realpath
      newName = testAbsFile.getName();
      File newFile = new File(dir, newName);
        
      // file name must be a valid file name entity
      if (!(!testRelFile.isAbsolute() && newFile.getAbsolutePath().equals(testAbsFile.getAbsolutePath())))
      {
        String msgText = new Message(FileRenameDialog.class, "rename.error.invalid").format();
        String titlText = new Message(FileRenameDialog.class, "rename.error.title").format();
        MessageDialog.showNotificationMessage(getParent(), msgText, titlText, MessageDialog.ICON_ERROR);
        return;
      }
        
      if (!newName.equals(oldName))
      {
        // file must be different from old one
        if ((Platform.CASE_SENSITIVE_FILE_SYSTEM || !newName.equalsIgnoreCase(oldName)) 
            && newFile.exists())
        {
          String msgText = new Message(FileRenameDialog.class, "rename.error.exists").format();
          String titlText = new Message(FileRenameDialog.class, "rename.error.title").format();
          MessageDialog.showNotificationMessage(getParent(), msgText, titlText, MessageDialog.ICON_ERROR);
          return;
        }
        mbChanged = true;
      }
      // Set even when the name is unchanged; getNewFile then holds the old path while isChanged
      // stays false.
      mNewFile = newFile;
      super.actionPerformed(e);
    }
    else
      super.actionPerformed(e); // propagate cancel
  }
}
