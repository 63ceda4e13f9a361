package net.brirodor.util;

import java.io.File;

/**
 * decides what happens when a file operation would overwrite an existing file
 */
public interface FileOverwriteHandler {

  /**
   * @param source    file to be copied or moved
   * @param target    existing target file
   * @return  the file to write to (the target itself to overwrite it, or another file),
   *          <code>null</code> to skip the source
   */
  File confirmFileOverwrite(File source, File target);

}
