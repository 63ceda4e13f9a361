package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * copies (or moves) files and directories from a source root to a target root, keeping their
 * path below the root. A directory is created at the target (and, when moving, its source is
 * deleted once it is empty); a file is copied in steps.<br>
 * An existing target is only replaced as the {@link FileOverwriteHandler} says; without roots
 * the target is the source itself, so the overwrite handler (e.g. {@link FileOverwriteHandlerFixed})
 * names the file to write.
 */
public class DirectoryIteratorActionFileCopy extends DirectoryIteratorActionIOBase {

  /** size of one copy step */
  private static final int stepSize = 64*1024;

  /** root of the files to copy, <code>null</code> if there are no roots */
  private final File sourceRoot;
  /** root to copy to, <code>null</code> if there are no roots */
  private final File targetRoot;

  /** decides about existing targets, <code>null</code> to overwrite them */
  private FileOverwriteHandler overwriteHandler;
  /** <code>true</code> to make the copy read-only when the source is */
  private boolean copyReadOnlyFlag;
  /** <code>true</code> to delete the source once copied (i.e. move it) */
  private boolean deleteSource;

  /** the file being copied */
  private File source;
  /** the file being written */
  private File target;
  /** stream of the source while a file is copied */
  private InputStream in;
  /** stream of the target while a file is copied */
  private OutputStream out;
  /** buffer of one step */
  private final byte[] buffer = new byte[stepSize];


  /**
   * creates a copy without roots: the overwrite handler names the target
   */
  public DirectoryIteratorActionFileCopy() {
    this(null, null);
  }

  /**
   * @param sourceRoot    root of the files to copy
   * @param targetRoot    root to copy to
   */
  public DirectoryIteratorActionFileCopy(File sourceRoot, File targetRoot) {
    this.sourceRoot = sourceRoot;
    this.targetRoot = targetRoot;
  }


  /**
   * @param overwriteHandler    decides about existing targets, <code>null</code> to overwrite them
   */
  public final void setOverwriteHandler(FileOverwriteHandler overwriteHandler) {
    this.overwriteHandler = overwriteHandler;
  }

  /**
   * @param copyReadOnlyFlag    <code>true</code> to make the copy read-only when the source is
   */
  public final void setCopyReadOnlyFlag(boolean copyReadOnlyFlag) {
    this.copyReadOnlyFlag = copyReadOnlyFlag;
  }

  /**
   * @param deleteSource    <code>true</code> to delete each source once copied (move)
   */
  public final void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
  }


  /**
   * works out the target, asks about an existing one, then creates a directory or opens the
   * streams of a file
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#startAction(java.io.File)
   */
  @Override
  protected long startAction(File fileOrDirectory) throws IOException {
    source = fileOrDirectory;
    target = targetOf(fileOrDirectory);
    if (deleteSource && !source.exists()) {
      /* already moved, e.g. an empty directory met again after its files */
      return -1;
    }

    boolean directory = source.isDirectory();
    /* an existing directory is merged into; anything else existing is asked about */
    if (target.exists() && !(directory && target.isDirectory())) {
      if (overwriteHandler != null) {
        // The handler may return another file to write, or null to skip this one.
        target = overwriteHandler.confirmFileOverwrite(source, target);
        if (target == null) {
          /* skipped */
          return -1;
        }
      }
      // Opening the output would empty the file before it is read. Without roots, and without a
      // handler that names another file, a file always fails here.
      if (target.getAbsoluteFile().equals(source.getAbsoluteFile())) {
        throw new IOException("cannot copy " + source + " onto itself");
      }
    }

    if (directory) {
      // Checked first because mkdirs reports false for a directory that already exists; mkdirs
      // also creates missing parents.
      if (!target.isDirectory() && !target.mkdirs()) {
        throw new IOException("cannot create directory " + target);
      }
      return 0;
    }

    // Made absolute so that a bare name like "x.txt" still has a parent to check.
    File targetDir = target.getAbsoluteFile().getParentFile();
    if (targetDir != null && !targetDir.isDirectory() && !targetDir.mkdirs()) {
      throw new IOException("cannot create directory " + targetDir);
    }
    // The source is opened first so that a missing source neither creates nor empties the target.
    InputStream input = new FileInputStream(source);
    try {
      out = new FileOutputStream(target);
    }
    catch (IOException e) {
      // in is not yet set, so cleanupAfterAction would not close this stream.
      input.close();
      throw e;
    }
    in = input;
    return source.length();
  }

  /**
   * copies the next block of a file; a directory has nothing to copy
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#performActionStep()
   */
  @Override
  protected long performActionStep() throws IOException {
    // Directories and skipped entries have no streams.
    if (in == null) {
      return -1;
    }
    int count = in.read(buffer);
    if (count < 0) {
      return -1;
    }
    out.write(buffer, 0, count);
    return count;
  }

  /**
   * completes the copy: time stamp and read-only flag, and the source deleted when moving (a
   * directory only once it is empty)
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#finishAction()
   */
  @Override
  protected void finishAction() throws IOException {
    if (out != null) {
      // Closed before the time stamp and read-only flag are set, so that both apply to the
      // finished file.
      closeStreams();
      target.setLastModified(source.lastModified());
      if (copyReadOnlyFlag && !source.canWrite()) {
        target.setReadOnly();
      }
    }
    if (deleteSource) {
      // list() gives null for a plain file, so a file is always deleted here; a directory that
      // still holds entries is kept without an error.
      String[] content = source.list();
      boolean emptyOrFile = (content == null || content.length == 0);
      if (emptyOrFile && !source.delete()) {
        throw new IOException("cannot delete " + source);
      }
    }
  }

  /**
   * removes the partly written copy of the file being copied
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#abortAction()
   */
  @Override
  protected void abortAction() throws IOException {
    // Only a file copy leaves a partial target; a created directory stays.
    if (out != null) {
      closeStreams();
      target.delete();
    }
  }

  /**
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#cleanupAfterAction()
   */
  @Override
  protected void cleanupAfterAction() throws IOException {
    closeStreams();
  }


  /**
   * @return  the target of a file: its path below the source root put below the target root,
   *          or the file itself without roots
   */
  private File targetOf(File file) {
    // A single missing root counts as no roots.
    if (sourceRoot == null || targetRoot == null) {
      return file;
    }
    String relative = sourceRoot.getAbsoluteFile().toPath().normalize()
                        .relativize(file.getAbsoluteFile().toPath().normalize()).toString();
    // E.g. roots /s and /t map /s/a/b.txt to /t/a/b.txt, and map /s itself to /t.
    return relative.isEmpty() ? targetRoot : new File(targetRoot, relative);
  }

  /**
   * closes both streams (the target even if closing the source fails)
   */
  private void closeStreams() throws IOException {
    try {
      // The fields go null as they are closed, so a second call (abort, then cleanup) does
      // nothing.
      if (in != null) {
        in.close();
      }
    }
    finally {
      in = null;
      // Inside finally, so the target is closed even when the source fails to close; an exception
      // here then replaces the earlier one.
      if (out != null) {
        OutputStream o = out;
        out = null;
        o.close();
      }
    }
  }

}
