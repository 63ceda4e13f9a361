package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;

/**
 * wipes files: overwrites their whole content with bytes from a secure random generator, forces
 * it to the disk and then deletes the file.
 * A directory is deleted once it is empty, so it is given to this action after its files.
 */
public class DirectoryIteratorActionFileWipe extends DirectoryIteratorActionIOBase {

  /** size of one overwrite step */
  private static final int stepSize = 64*1024;

  /** source of the replacement content */
  private final SecureRandom random = new SecureRandom();
  /** content of one step */
  private final byte[] buffer = new byte[stepSize];

  /** file being wiped */
  private File current;
  /** open file while its content is overwritten, <code>null</code> for a directory */
  private RandomAccessFile file;
  /** bytes left to overwrite */
  private long remaining;


  /**
   * creates a wipe with content from a secure random generator
   */
  public DirectoryIteratorActionFileWipe() {
    super();
  }


  /**
   * opens a file for overwriting
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#startAction(java.io.File)
   */
  @Override
  protected long startAction(File fileOrDirectory) throws IOException {
    // Kept for directories too, since finishAction deletes whatever was started.
    current = fileOrDirectory;
    if (fileOrDirectory.isDirectory()) {
      // A directory has no steps: file stays null, so performActionStep ends at once and
      // finishAction only deletes it.
      return 0;
    }
    file = new RandomAccessFile(fileOrDirectory, "rw");
    // Size at opening; writing starts at position 0, so exactly these bytes are replaced.
    remaining = file.length();
    return remaining;
  }

  /**
   * overwrites the next block
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#performActionStep()
   */
  @Override
  protected long performActionStep() throws IOException {
    if (file == null || remaining <= 0) {
      return -1;
    }
    // At most 65536, so the cast cannot overflow; only the last step may be shorter.
    int count = (int)Math.min(stepSize, remaining);
    random.nextBytes(buffer);
    file.write(buffer, 0, count);
    remaining -= count;
    return count;
  }

  /**
   * forces the new content to the disk and deletes the file (or the empty directory)
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#finishAction()
   */
  @Override
  protected void finishAction() throws IOException {
    if (file != null) {
      // The new content reaches the disk before the file is closed and deleted.
      file.getFD().sync();
      closeFile();
    }
    // A failed delete counts only while the file still exists.
    if (!current.delete() && current.exists()) {
      throw new IOException("cannot delete " + current);
    }
  }

  /**
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#cleanupAfterAction()
   */
  @Override
  protected void cleanupAfterAction() throws IOException {
    closeFile();
  }


  private void closeFile() throws IOException {
    if (file != null) {
      // Cleared before closing, so a failing close is not repeated by cleanupAfterAction.
      RandomAccessFile f = file;
      file = null;
      f.close();
    }
  }

}
