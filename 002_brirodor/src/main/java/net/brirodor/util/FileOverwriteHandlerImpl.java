package net.brirodor.util;

import java.io.File;

/**
 * base class for {@link FileOverwriteHandler}s that remember "overwrite all" and "overwrite none"
 * answers, kept apart for directories and files; only the other cases reach
 * {@link #doConfirmFileOverwrite(File, File)}
 */
public abstract class FileOverwriteHandlerImpl implements FileOverwriteHandler {

  /** <code>true</code> to overwrite every existing target directory without asking */
  private boolean overwriteAllDirectories;
  /** <code>true</code> to overwrite every existing target file without asking */
  private boolean overwriteAllFiles;
  /** <code>true</code> to skip every existing target directory without asking */
  private boolean overwriteNoDirectories;
  /** <code>true</code> to skip every existing target file without asking */
  private boolean overwriteNoFiles;


  /**
   * @param overwriteAllDirectories   <code>true</code> to overwrite existing directories without asking
   */
  public final void setOverwriteAllDirectories(boolean overwriteAllDirectories) {
    this.overwriteAllDirectories = overwriteAllDirectories;
  }

  /**
   * @param overwriteAllFiles   <code>true</code> to overwrite existing files without asking
   */
  public final void setOverwriteAllFiles(boolean overwriteAllFiles) {
    this.overwriteAllFiles = overwriteAllFiles;
  }

  /**
   * @param overwriteNoDirectories    <code>true</code> to skip existing directories without asking
   */
  public final void setOverwriteNoDirectories(boolean overwriteNoDirectories) {
    this.overwriteNoDirectories = overwriteNoDirectories;
  }

  /**
   * @param overwriteNoFiles    <code>true</code> to skip existing files without asking
   */
  public final void setOverwriteNoFiles(boolean overwriteNoFiles) {
    this.overwriteNoFiles = overwriteNoFiles;
  }


  /**
   * answers from the remembered flags (overwrite before skip) and asks
   * {@link #doConfirmFileOverwrite(File, File)} otherwise
   * @see net.brirodor.util.FileOverwriteHandler#confirmFileOverwrite(java.io.File, java.io.File)
   */
  public final File confirmFileOverwrite(File source, File target) {
    // A target that is missing or not a directory uses the file flags.
    boolean directory = target.isDirectory();
    // Checked before the skip flags, so when both "all" and "none" are set for a kind, the target
    // is overwritten.
    if (directory ? overwriteAllDirectories : overwriteAllFiles) {
      return target;
    }
    // null is the interface's answer for skipping the source.
    if (directory ? overwriteNoDirectories : overwriteNoFiles) {
      return null;
    }
    // Reached only when neither flag for the target's kind is set.
    return doConfirmFileOverwrite(source, target);
  }

  /**
   * asks for one overwrite
   * @param source    file to be copied or moved
   * @param target    existing target file
   * @return  the file to write to, <code>null</code> to skip the source
   */
  protected abstract File doConfirmFileOverwrite(File source, File target);

}
