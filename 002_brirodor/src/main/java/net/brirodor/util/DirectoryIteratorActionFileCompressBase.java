package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * base class of the actions that put files into an archive. Each file becomes an entry named
 * by its path below the source directory (with '/' separators); a directory becomes an entry
 * of its own. The archive file itself is skipped. The archive is completed by {@link #close()}.
 */
public abstract class DirectoryIteratorActionFileCompressBase extends DirectoryIteratorActionIOBase {

  /** Shared by all instances; logs failures of {@link #close()}. */
  private static final Logger logger = Logger.getLogger(DirectoryIteratorActionFileCompressBase.class);

  /** size of one step */
  private static final int stepSize = 64*1024;

  /** the archive written */
  private final File archive;
  /** entry names are the paths below this directory */
  private final File sourceDir;

  /** content of the file being added, <code>null</code> for a directory */
  private InputStream in;
  /** buffer of one step */
  private final byte[] buffer = new byte[stepSize];
  /** <code>true</code> once {@link #close()} has been called */
  private boolean closed;


  /**
   * @param archive     the archive to write
   * @param sourceDir   entry names are the paths below this directory
   */
  protected DirectoryIteratorActionFileCompressBase(File archive, File sourceDir) {
    this.archive = ArgumentTool.nonNullArgument(archive, "archive");
    this.sourceDir = ArgumentTool.nonNullArgument(sourceDir, "sourceDir");
  }


  /**
   * completes and closes the archive; a failure is logged. Further calls do nothing.
   */
  public final void close() {
    if (!closed) {
      // Set before closeArchive, so a failing close is not tried again and startAction refuses
      // later entries.
      closed = true;
      try {
        closeArchive();
      }
      catch (IOException e) {
        logger.warn("failed to complete archive " + archive, e);
      }
    }
  }


  /**
   * starts the entry of a file or directory; the archive itself and the source directory
   * (which has no name below itself) are skipped
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#startAction(java.io.File)
   */
  @Override
  protected long startAction(File fileOrDirectory) throws IOException {
    if (closed) {
      throw new IOException("archive already closed: " + archive);
    }
    // The archive may lie inside the source directory and would otherwise be read while it grows.
    if (fileOrDirectory.getAbsoluteFile().equals(archive.getAbsoluteFile())) {
      return -1;
    }
    // Both paths are normalized so that "." and ".." stay out of entry names; e.g. source /s and
    // file /s/./a/b.txt give "a/b.txt", and a backslash separator becomes '/'.
    String name = sourceDir.getAbsoluteFile().toPath().normalize()
                    .relativize(fileOrDirectory.getAbsoluteFile().toPath().normalize())
                    .toString().replace(File.separatorChar, '/');
    // Relativizing the source directory against itself gives an empty name.
    if (name.isEmpty()) {
      return -1;
    }
    if (fileOrDirectory.isDirectory()) {
      beginDirectoryEntry(fileOrDirectory, name + "/");
      return 0;
    }
    // Opened before the header so an unreadable file fails before its entry starts; in is not yet
    // set, so the catch has to close the stream itself.
    InputStream content = new FileInputStream(fileOrDirectory);
    try {
      beginFileEntry(fileOrDirectory, name);
    }
    catch (IOException e) {
      content.close();
      throw e;
    }
    in = content;
    return fileOrDirectory.length();
  }

  /**
   * copies the next block of the file into its entry
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#performActionStep()
   */
  @Override
  protected long performActionStep() throws IOException {
    // Directories and skipped entries have no stream, so they end at once.
    if (in == null) {
      return -1;
    }
    int count = in.read(buffer);
    if (count < 0) {
      return -1;
    }
    getEntryStream().write(buffer, 0, count);
    return count;
  }

  /**
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#finishAction()
   */
  @Override
  protected void finishAction() throws IOException {
    if (in != null) {
      endFileEntry();
    }
  }

  /**
   * ends the entry so that the archive stays readable
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#abortAction()
   */
  @Override
  protected void abortAction() throws IOException {
    // Lets the subclass close the entry; the tar form fills it with zeros up to its announced
    // size.
    if (in != null) {
      endFileEntry();
    }
  }

  /**
   * @see net.brirodor.util.DirectoryIteratorActionIOBase#cleanupAfterAction()
   */
  @Override
  protected void cleanupAfterAction() throws IOException {
    if (in != null) {
      // Cleared before closing, so a failing close still leaves no stream for a following
      // directory entry to read from.
      InputStream i = in;
      in = null;
      i.close();
    }
  }


  /**
   * writes the entry of a directory
   * @param dir     the directory
   * @param name    name of the entry, ending with '/'
   * @throws IOException writing failed
   */
  protected abstract void beginDirectoryEntry(File dir, String name) throws IOException;

  /**
   * starts the entry of a file; its content follows through {@link #getEntryStream()}
   * @param file    the file
   * @param name    name of the entry
   * @throws IOException writing failed
   */
  protected abstract void beginFileEntry(File file, String name) throws IOException;

  /**
   * @return  stream taking the content of the current file entry
   */
  protected abstract OutputStream getEntryStream();

  /**
   * ends the current file entry
   * @throws IOException writing failed
   */
  protected abstract void endFileEntry() throws IOException;

  /**
   * completes and closes the archive
   * @throws IOException writing failed
   */
  protected abstract void closeArchive() throws IOException;

}
