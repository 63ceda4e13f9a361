/*
 * Gives empty bodies for these listener callbacks, so a subclass overrides only the iteration,
 * file or directory events it needs.
 */
package net.brirodor.util;

import java.io.File;

public class DirectoryIteratorAdapter implements DirectoryIteratorListener {

  public void iterationPre(File fileOrDir) {}
  public void iterationPost() {}

  public void performFilePre(File fileEnum) {}
  public void performFilePost(File fileEnum) {}

  public void enterDirectory(File fileEnum) {}
  public void leaveDirectory(File fileEnum) {}

}
