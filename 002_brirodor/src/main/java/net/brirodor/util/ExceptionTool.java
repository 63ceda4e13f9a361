package net.brirodor.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * tool for handling exceptions
 */
public final class ExceptionTool {

  /** do not instantiate this utility class */
  private ExceptionTool() {
  }


  /**
   * returns exception message but in case of an exception without message
   * returns the throwable's <code>toString()</code> message
   * <p>
   * in the end <code>null</code> will never be returned
   *
   * @param t exception to create message of
   * @return  message of exception or string representing it
   */
  public static String getMessageOf(Throwable t) {
    /* default message "null" to use when something goes wrong */
    String msg = "null";

    /* handle null values */
    if (t != null) {
      /* try to retrieve message */
      String test = t.getMessage();

      /* check if message is available */
      if (test != null  &&  test.length() > 0) {
        // An empty message is treated like a missing one, so toString() is used instead.
        msg = test;
      }
      else {
        /* just use .toString() message */
        msg = t.toString();
      }
    }

    // Never null: a null throwable gives the text "null".
    return msg;
  }


  /**
   * prints exception to <code>String</code> with stack-trace
   * @param exception exception to trace
   * @return  trace into string
   */
  public static String getStackTraceOf(Throwable exception) {
    // Includes the whole cause chain, not just the top exception.
    return getStackTraceOf(exception, false);
  }

  /**
   * prints exception and all its causes to <code>String</code>
   * @param e exception to trace
   * @param prependParent currently not evaluated
   * @return  trace into string
   */
  public static String getStackTraceOf(Throwable e, boolean prependParent) {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);

    // Each throwable in the cause chain is printed in full, one after another, with a separator
    // line between them.
    Throwable parent = e;
    while (parent != null) {
      parent.printStackTrace(out);
      parent = parent.getCause();
      // The separator goes only between throwables, never after the last one.
      if (parent != null) {
        out.println("----------------------------------------------------------------------");
        out.println("caused by:");
      }
    }

    // The PrintWriter is not flushed explicitly here; StringWriter holds whatever has been written
    // to it.
    return sw.toString();
  }

}
