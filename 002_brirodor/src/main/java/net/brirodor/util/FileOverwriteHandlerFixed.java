package net.brirodor.util;

import java.io.File;

/**
 * {@link FileOverwriteHandler} that always answers one fixed file, so the operation writes to
 * that file whatever target it had in mind
 */
public class FileOverwriteHandlerFixed implements FileOverwriteHandler {

  /** the file every overwrite is redirected to */
  private final File fixedTarget;

  /**
   * @param fixedTarget   the file to write to
   */
  public FileOverwriteHandlerFixed(File fixedTarget) {
    // Returned by every confirmFileOverwrite call.
    this.fixedTarget = ArgumentTool.nonNullArgument(fixedTarget, "fixedTarget");
  }

  /**
   * @return  the fixed target, whatever source and target are
   * @see net.brirodor.util.FileOverwriteHandler#confirmFileOverwrite(java.io.File, java.io.File)
   */
  public File confirmFileOverwrite(File source, File target) {
    // Source and target are ignored; every write goes to this file, even when the target is a
    // directory.
    return fixedTarget;
  }

}
