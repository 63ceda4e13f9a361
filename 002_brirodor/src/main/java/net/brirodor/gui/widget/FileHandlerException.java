/*
 * Checked exception for file-handler failures; the cause-only constructor takes its message from
 * ExceptionTool.getMessageOf applied to the cause.
 */
package net.brirodor.gui.widget;

import net.brirodor.util.ExceptionTool;

public class FileHandlerException extends Exception
  {
    private static final long serialVersionUID = -6573248107607773238L;

    public FileHandlerException (final String pMessage)
      {
        super(pMessage);
      }

    public FileHandlerException (final Throwable pCause)
      {
        super(ExceptionTool.getMessageOf(pCause), pCause);
      }

    public FileHandlerException (final String pMessage, final Throwable pCause)
      {
        super(pMessage, pCause);
      }
  }
