package net.brirodor.util;

import java.io.IOException;

/**
 * base class for implementations of {@link FileErrorHandler}. implements two already
 * ready to instantiate FileErrorHandlers for special use and useful helper methods
 * for implementation of {@link FileErrorHandler}s.
 */
public abstract class FileErrorHandlerImpl implements FileErrorHandler {

  /** constant retrieving a FileErrorHandler that will never retry an operation
   *  and abort on first error occuring */
  public static final FileErrorHandler ABORT_ON_FIRST_ERROR =
      new FileErrorHandlerImpl(true, false) {
        // With abortOnNextError set, handleError() answers 2 (abort) without ever calling this
        // method.
        @Override
        public int doHandleError(IOException e) {
          /* only reached if the abort flag has been cleared */
          return 1;
        }
      };

  /** constant retrieving an ErrorHandler that will never retry an operation
   *  and ignore all errors occuring */
  public static final FileErrorHandler IGNORE_ALL_ERRORS =
      new FileErrorHandlerImpl(false, true) {
        // With ignoreFurtherErrors set, handleError() answers 3 (ignore) without ever calling this
        // method.
        @Override
        public int doHandleError(IOException e) {
          /* only reached if the ignore flag has been cleared */
          return 1;
        }
      };


  /** <code>true</code> if every error leads to an abort */
  private boolean abortOnNextError;

  /** <code>true</code> if every error is ignored */
  private boolean ignoreFurtherErrors;


  /**
   * default c'tor - initializes {@link #abortOnNextError} as well as
   * {@link #ignoreFurtherErrors} to <code>false</code>
   */
  public FileErrorHandlerImpl() {
    /* initial values of members are false - thus here the members aren't modified.. */
  }

  /**
   * full c'tor, initializes members with given values
   * @param abortOnNextError initializes member
   * @param ignoreFurtherErrors initializes member
   */
  private FileErrorHandlerImpl(boolean abortOnNextError,
                                        boolean ignoreFurtherErrors) {
    // Private, so only the two constants above can start with a flag set; subclasses use the
    // protected setters instead.
    this.abortOnNextError = abortOnNextError;
    this.ignoreFurtherErrors = ignoreFurtherErrors;
  }


  /**
   * @return  <code>true</code> if {@link #handleError(IOException)} always answers abort
   */
  public final boolean isAbortOnNextError() {
    return abortOnNextError;
  }
  /**
   * sets whether error handler should always answer abort
   * @param abortOnNextError <code>true</code> iff this handler answers abort always
   */
  protected final void setAbortOnNextError(boolean abortOnNextError) {
    this.abortOnNextError = abortOnNextError;
  }


  /**
   * @return  <code>true</code> if {@link #handleError(IOException)} always answers ignore
   */
  public final boolean isIgnoreFurtherErrors() {
    return ignoreFurtherErrors;
  }
  /**
   * sets whether error handler should always answer ignore
   * @param ignoreFurtherErrors <code>true</code> iff this handler answers ignore always
   */
  protected final void setIgnoreFurtherErrors(boolean ignoreFurtherErrors) {
    this.ignoreFurtherErrors = ignoreFurtherErrors;
  }


  /**
   * returns the abort code for <code>abortOnNextError</code> and the ignore code for
   * <code>ignoreFurtherErrors</code> if that's configured.<br>
   * calls abstract {@link #doHandleError(IOException)} if normal handling is configured
   *
   * @see net.brirodor.util.FileErrorHandler#handleError(java.io.IOException)
   */
  public final int handleError(IOException e) {
    /* handle abort on first error - don't re-calculate for each error */
    if (abortOnNextError) {
      // Abort takes priority when both flags are set.
      return 2;
    }
    /* handle ignore of errors - don't re-calculate for each error */
    else if (ignoreFurtherErrors) {
      return 3;
    }
    /* call subclass */
    else {
      // Subclasses must return 1 (retry), 2 (abort) or 3 (ignore); other codes are treated as an
      // abort by the caller.
      return doHandleError(e);
    }
  }


  /**
   * this method is invoked by {@link #handleError(IOException)} if neither abort nor
   * ignore is configured
   * 
   * @param e         exception that caused the error
   * @return  handler code (1 = retry, 2 = abort, 3 = ignore)
   */
  protected abstract int doHandleError(IOException e);

}
