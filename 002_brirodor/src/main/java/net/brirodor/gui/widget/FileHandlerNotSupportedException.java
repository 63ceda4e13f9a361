package net.brirodor.gui.widget;

import net.brirodor.util.ExceptionTool;

/**
 * thrown if a file handler is not supported.
 */
public final class FileHandlerNotSupportedException extends FileHandlerException {

  /**
   * serial uid per `java.io.Serializable`.
   */
  private static final long serialVersionUID = -8439066583022217658L;

  /**
   * initialize the exception with a description of the error.
   *
   * @param details detail message for the exception (optional).
   */
  public FileHandlerNotSupportedException(String details) {
    super(details);
  }

  /**
   * initialize the exception with the `cause` of the error.
   *
   * @param cause cause for the exception.
   */
  public FileHandlerNotSupportedException(final Throwable cause) {
    // The cause's message becomes this exception's message so dialogs showing only the message
    // still explain the failure.
    super(ExceptionTool.getMessageOf(cause), cause);
  }

  /**
   * initialize the exception with the supplied message and cause exception.
   *
   * @param details details for the exception.
   * @param cause   exception that caused the error.
   */
  public FileHandlerNotSupportedException(final String details, final Throwable cause) {
    super(details, cause);
  }

}
