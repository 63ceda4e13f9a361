package net.brirodor.util;

import java.io.File;

/**
 * action that a {@link DirectoryIterator} performs on each file it visits
 */
public interface DirectoryIteratorAction {

  /**
   * performs the action on one file
   * @param file    file to work on
   * @return  <code>true</code> to go on with the iteration, <code>false</code> to end it
   */
  boolean perform(File file);

}
