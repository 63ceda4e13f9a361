package net.brirodor.util;

import java.io.File;
import java.io.IOException;

/**
 * deletes files and directories; a directory can only be deleted once it is empty, so it is
 * given to this action after its files
 */
public class DirectoryIteratorActionFileDelete extends DirectoryIteratorActionIOBase {

  /** the file to delete, <code>null</code> once deleted */
  private File toDelete;


  /**
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#startAction(java.io.File)
   */
  @Override
  protected long startAction(File fileOrDirectory) throws IOException {
    // Only remembers the file; the deleting happens in the single step.
    toDelete = fileOrDirectory;
    return 0;
  }

  /**
   * deletes the file in a single step
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#performActionStep()
   */
  @Override
  protected long performActionStep() throws IOException {
    if (toDelete != null) {
      File file = toDelete;
      // Cleared first, so any further step returns -1 without trying again.
      toDelete = null;
      // A file that is already gone counts as deleted; a non-empty directory fails here.
      if (!file.delete() && file.exists()) {
        throw new IOException("cannot delete " + file);
      }
    }
    return -1;
  }

}
