/*
 * Extends the Swing file chooser so that, when a DialogPropertyRegistry is set, the dialog reuses
 * the stored size and position and opens in the directory of the last approved selection.
 * showDialog restores that directory unless setCurrentDirectory was called since the previous
 * showing. It then lets the base class build the window through createDialog, and after approval
 * writes the size, the position and the selected file's parent directory back.
 * mCurrentlyVisibleDialog links createDialog to the save step; it is cleared after each showing,
 * together with the manual-directory flag.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class FileSelectionDialog extends JFileChooser
{
  private final static long serialVersionUID = -5680500472650184298L;
    
  private final static String DIR_PROPERTY_KEY = "dir";
  private DialogPropertyRegistry mDlgProps;
  /**
   * True once setCurrentDirectory has been called for the next showing; it stops showDialog from
   * replacing a directory the caller chose with the stored one.
   */
  private boolean mbCurDirSetManually;
  private JDialog mCurrentlyVisibleDialog;

  public FileSelectionDialog()
  {
    this(null);
  }
  public FileSelectionDialog(DialogPropertyRegistry dlgProps)
  {
    super();
    mDlgProps = dlgProps;
    // JFileChooser's constructor calls setCurrentDirectory itself, which sets the flag through the
    // override; resetting it here keeps that initial call from counting as a manual choice.
    mbCurDirSetManually = false;
  }
	
  public final DialogPropertyRegistry getDlgProps() { return mDlgProps; }
  public final void setDlgProps(DialogPropertyRegistry dlgProps) { mDlgProps = dlgProps; }

  @Override
  public void setCurrentDirectory(File dir)
  {
    super.setCurrentDirectory(dir);
    mbCurDirSetManually = true;
  }

  @Override
  protected JDialog createDialog(Component parent) throws HeadlessException
  {
    mCurrentlyVisibleDialog = super.createDialog(parent);
    
    if (mDlgProps != null)
    {
      mDlgProps.setupWindow(parent, mCurrentlyVisibleDialog, null, null);
      Dimension size = mDlgProps.getSize(this.getClass(), null, null);
      if (size != null)
        mCurrentlyVisibleDialog.setSize(size);
      Point pos = mDlgProps.getPosition(this.getClass(), null, null);
      if (pos != null)
        mCurrentlyVisibleDialog.setLocation(pos);
    }
    
    return mCurrentlyVisibleDialog;
  }
    
  @Override
  public int showDialog(Component parent, String approveButtonText) throws HeadlessException 
  {
    if (!mbCurDirSetManually && mDlgProps != null)
    {
      // Uses super.setCurrentDirectory, so restoring the stored directory does not set the manual
      // flag. A stored path to a plain file opens its parent directory instead.
      String lastdir = mDlgProps.getProperty(DIR_PROPERTY_KEY, this.getClass(), null, null);
      if (lastdir != null)
      {
        File lastfile = new File(lastdir);
        if (lastfile.isDirectory())
          super.setCurrentDirectory(lastfile);
        else if (lastfile.isFile())
          super.setCurrentDirectory(lastfile.getParentFile());
      }
    }
    
    int result = super.showDialog(parent, approveButtonText);
        
    // Only approval saves state; cancelling keeps the previous size, position and directory. Only
    // the parent of the first selected file is stored.
    if (result == APPROVE_OPTION && mDlgProps != null && mCurrentlyVisibleDialog != null)
    {
      mDlgProps.setSize(this.getClass(), null, mCurrentlyVisibleDialog.getSize());
      mDlgProps.setPosition(this.getClass(), null, mCurrentlyVisibleDialog.getLocation());
      
      File[] files;
      if (isMultiSelectionEnabled())
        files = getSelectedFiles();
      else
        files = new File[] { getSelectedFile() };
      if (files.length > 0)
      {
        File file = files[0];
        File parentDir = file.getParentFile();
        if (parentDir != null)
          mDlgProps.setProperty(DIR_PROPERTY_KEY, this.getClass(), null, parentDir.getAbsolutePath());
      }
    }
	  
    mCurrentlyVisibleDialog = null;
    mbCurDirSetManually = false;
    
    return result;
  }
}
