package net.brirodor.util;

import java.io.IOException;

/**
 * decides how a file operation goes on after an I/O error
 */
public interface FileErrorHandler {

  /**
   * @param e   the error that occurred
   * @return  handler code: 1 = retry the operation, 2 = abort, 3 = ignore the error and go on
   */
  int handleError(IOException e);

}
