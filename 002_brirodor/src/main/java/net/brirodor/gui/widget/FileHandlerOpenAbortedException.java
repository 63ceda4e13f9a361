package net.brirodor.gui.widget;

import net.brirodor.util.ExceptionTool;

/**
 * Exception for an open that was aborted; same three constructor forms as the other file handler
 * exceptions.
 */
public final class FileHandlerOpenAbortedException extends FileHandlerException {

  /**
   * serial uid per `java.io.Serializable`.
   */
  private static final long serialVersionUID = 6932702212538986736L;

  /**
   * Initialize the exception with a description of the error.
   *
   * @param details detail message for the exception (optional).
   */
  public FileHandlerOpenAbortedException(String details) {
    super(details);
  }

  /**
   * Initialize the exception with the `cause` of the error.
   *
   * @param cause cause for the exception.
   */
  public FileHandlerOpenAbortedException(final Throwable cause) {
    // The cause's message becomes this exception's message so dialogs showing only the message
    // still explain the failure.
    super(ExceptionTool.getMessageOf(cause), cause);
  }

  /**
   * Initialize the exception with the supplied message and cause exception.
   *
   * @param details details for the exception.
   * @param cause   exception that caused the error.
   */
  public FileHandlerOpenAbortedException(final String details, final Throwable cause) {
    super(details, cause);
  }

}
