package net.brirodor.util;

import java.io.File;

/**
 * receives the steps of a {@link DirectoryIterator} walking a directory tree
 */
public interface DirectoryIteratorListener {

  /**
   * called once before the iteration starts
   * @param fileOrDir   file or directory the iteration starts at
   */
  void iterationPre(File fileOrDir);

  /** called once after the iteration has ended, also when it was ended early */
  void iterationPost();

  /**
   * called before the action is performed on a file
   * @param fileEnum    the file
   */
  void performFilePre(File fileEnum);

  /**
   * called after the action has been performed on a file
   * @param fileEnum    the file
   */
  void performFilePost(File fileEnum);

  /**
   * called when the iterator enters a directory, before any of its entries
   * @param fileEnum    the directory
   */
  void enterDirectory(File fileEnum);

  /**
   * called when the iterator leaves a directory, after all of its entries
   * @param fileEnum    the directory
   */
  void leaveDirectory(File fileEnum);

}
