package net.brirodor.util;

import java.io.File;
import java.io.IOException;

/**
 * base class for all {@link DirectoryIteratorAction}s that perform I/O operations on files
 */
public abstract class DirectoryIteratorActionIOBase
implements DirectoryIteratorAction, ProgressProcessFile {

  /**
   * Shared by all instances; only used to log failures when no error handler is set and to report
   * invalid handler codes.
   */
  private static final Logger logger = Logger.getLogger(DirectoryIteratorActionIOBase.class);

  /*
   * increasing progressScale and/or decreasing progressIntervalMillis increases smoothness of
   * progress meter, but also increases time the CPU spends on notifying ProgressListener instances
   */

  /** scale of progress values */
  private static final int progressScale = 10*1000;
  /** scale of progress values as double */
  private static final double progressScaleValue = progressScale;

  /** interval of notification (about 3x per second) */
  private static final long progressIntervalMillis = 333;


  /** error handler to use. NOTE: if this is <code>null</code> errors are only logged */
  private FileErrorHandler errorHandler;

  /**
   * progress helper used to notify {@link ProgressListener progress listeners} and check for
   * {@link ProgressAbortProvider}s wanting to abort the operation
   */
  private ProgressHelper progressHelper;


  /**
   * flag set to <code>true</code> if the last operation of this action was successful while
   * <code>false</code> indicates that the last operation of this action failed (during {@link #execute()}/{@link #perform(File)})
   */
  private boolean successful;

  /**
   * flag indicating that this action should be aborted. this class sets it to <code>true</code>
   * also as soon as {@link #errorHandler} requests to abort the operation
   */
  private boolean abortRequested;

  /** the file at which this action is started */
  private File currentFile;


  protected DirectoryIteratorActionIOBase() {}

  /**
   * @return  FileErrorHandler
   */
  public final FileErrorHandler getErrorHandler() {
    return errorHandler;
  }
  public final void setErrorHandler(FileErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }


  /**
   * {@inheritDoc}<br>
   * implemented final to use the method argument as {@link #currentFile} while the action runs
   * @see net.brirodor.util.DirectoryIteratorAction#perform(java.io.File)
   */
  public final boolean perform(File fileOrDirectory) {
    /* check for a reentrance into this method --> this is not allowed and NOT reentrant */
    if (currentFile != null) {
      // Guards against a nested perform() on the same instance, which would overwrite currentFile
      // and then clear it under the outer call.
      throw new IllegalStateException("DirectoryIteratorActionIOBase::perform() is not reentrant!");
    }

    /* store the file to currentFile field for the time of the action */
    currentFile = fileOrDirectory;
    // The finally resets currentFile even when an unchecked exception escapes, so a later
    // perform() is not rejected as reentrant.
    try {
      /* perform the action */
      return runWithErrorHandling();
    }
    finally {
      /* reset currentFile */
      currentFile = null;
    }
  }

  /**
   * @return  File
   */
  public final File getCurrentFile() {
    return currentFile;
  }
  public final void setCurrentFile(File currentFile) {
    this.currentFile = currentFile;
  }


  /**
   * {@inheritDoc}<br>
   * requires {@link #currentFile} to be set before
   * @see net.brirodor.util.DirectoryIteratorAction#execute()
   */
  public final void execute() {
    if (currentFile == null) {
      // execute() relies on setCurrentFile() having been called first; unlike perform(), it never
      // clears currentFile afterwards.
      throw new IllegalStateException("mCurrentFile not set!");
    }

    /* perform the action */
    runWithErrorHandling();
  }

  /**
   * @return  <code>true</code> if the last call of {@link #perform(File)} didn't fail due to an
   *          IOException
   */
  public final boolean isSuccess() {
    return successful;
  }

  /**
   * lets subclasses mark the current operation as failed
   */
  protected final void setUnsuccessful() {
    successful = false;
  }

  /**
   * @return  <code>true</code> if this action has been aborted, i.e. the error handler
   *          requested an abort or an abort has been requested by a progress abort provider
   */
  public final boolean isAborted() {
    return abortRequested;
  }

  /** request an abort */
  public final void requestAbort() {
    abortRequested = true;
  }


  /**
   * actual runner
   * @return  <code>true</code> if the action has not been aborted
   */
  private boolean runWithErrorHandling() {
    // Loops until the action completes, the handler says ignore or abort, or an invalid code
    // arrives; code 1 (retry) starts performAction() over from startAction().
    boolean finished = false;

    /* say we're just doing our work.. */
    successful = false;
    // Both flags are reset per run, so isSuccess() and isAborted() describe only the most recent
    // run.
    abortRequested = false;

    /* loop and process */
    do {
      try {
        // Set before each attempt so a retry that succeeds clears an earlier failure; subclasses
        // may still call setUnsuccessful() during the attempt.
        successful = true;
        performAction();

        finished = true;
      }

      /* in case an IOException occurs... use ErrorHandler and re-try if the
         handler wants to re-try */
      catch (IOException e) {
        /* store in member to make the failure known to subclasses */
        successful = false;

        /* no error handler there? --> log the exception */
        if (errorHandler == null) {
          logger.warn("failed to execute on " + currentFile, e);

          // Without a handler the failure is only logged and the action counts as finished but not
          // aborted, so perform() still returns true.
          finished = true;
        }

        /* an error handler exists --> perform the error handler action */
        else {
          int action = errorHandler.handleError(e);
          switch (action) {
            /* abort */
            case 2:
              finished = true;
              abortRequested = true;
              break;

            /* retry */
            case 1:
              // Leaves finished false so the loop repeats; a handler that always answers retry
              // loops forever.
              break;

            /* ignore */
            case 3:
              finished = true;
              break;

            // Any other code is treated like an abort so the iteration does not continue in an
            // unknown state.
            default:
              logger.error("FileErrorHandler '"+errorHandler.getClass().getName()+"' returned "
                          +"invalid handler code: "+action+" (should be one of ["
                          +1+","
                          +2+","
                          +3+"]) -> aborting iteration due to:", e);
              finished = true;
              abortRequested = true;
              break;
          }
        }
      }
    }
    while (!finished);

    /* we're successful only if this action has not been aborted */
    return !abortRequested;
  }


  /**
   * perform the action step by step using {@link #performActionStep()}
   * @throws IOException action has failed
   */
  private void performAction() throws IOException {
    /* perform the specific action */
    long totalSize = startAction(currentFile);
    // A negative total from startAction() skips the file entirely: no steps, no progress, and no
    // finishAction() or cleanupAfterAction().
    if (totalSize < 0) {
      return;
    }

    try {
      /* prepare progress notification */
      boolean fireProgressListener = (progressHelper != null);
      // A total of 0 means the size is unknown, so the event's maximum is 0 and setValue() is
      // never called.
      boolean hasTotal = (totalSize > 0);
      ProgressEvent pe = (!fireProgressListener)
                            ? null
                            : new ProgressEvent(this, 0, hasTotal ? progressScale : 0, 0);
      /* notify at beginning */
      long nextProgressNotify = System.currentTimeMillis();

      /* value that will be returned by performActionStep() */
      long lastStepSize;
      /* sum of all step sizes so far */
      long sumStepSizes = 0;
      /* instead of sumStepSizes the %-value is calculated and sent for notification */
      double totalSizeAsDouble = totalSize;
      /* set to true if a progress abort provider wants execution to be aborted */
      boolean abortAction = false;
      // Stops when a step returns a negative size or an abort provider asks to stop; abort
      // providers are only polled when progress is notified.
      do {
        /* perform next action step */
        lastStepSize = performActionStep();

        /* nothing to notify if no progress listeners are registered */
        boolean finished = (lastStepSize < 0);
        if (fireProgressListener) {
          /* store and evaluate notification requirement */
          sumStepSizes += (lastStepSize > 0) ? lastStepSize : 0;
          long timeNow = System.currentTimeMillis();
          // The first step always notifies because nextProgressNotify starts at the current time;
          // the last step always notifies so the listener sees completion.
          boolean notifyNow = finished || (timeNow >= nextProgressNotify);
          if (notifyNow) {
            /* take care of progress abort provider */
            abortAction = progressHelper.isAbortRequested();

            if (hasTotal) {
              /* NOTE: this is just for security not to brake completion check */
              if (sumStepSizes > totalSize) {
                // Clamping to the scale keeps the value within the event's range when steps report
                // more than startAction() announced.
                logger.warn("sum of steps is above total duration: " + sumStepSizes + " > " + totalSize);
                pe.setValue(progressScale);
              }
              else {
                /* process "finished" event (this is done to ensure notification when
                   float rounding errors made us miss 100%.. */
                if (finished) {
                  // Forces exactly 100%, for example when rounding would give 9999 instead of
                  // 10000.
                  pe.setValue(progressScale);
                }
                else {
                  // Scales to 0..progressScale; for example, 250 of 1000 bytes gives 0.25 * 10000
                  // = 2500.
                  pe.setValue((int)(sumStepSizes / totalSizeAsDouble * progressScaleValue));
                }
              }
            }
            progressHelper.notifyProgressOccurred(pe);

            /* calculate next notification time */
            nextProgressNotify = timeNow + progressIntervalMillis;
          }
        }
      }
      while (lastStepSize >= 0 && !abortAction);

      /* we're successful only if NOT aborted */
      if (abortAction) {
        /* call abortion method */
        abortRequested = true;
        // abortRequested is set before calling the hook, so isAborted() is already true inside
        // abortAction(); the outer loop then returns false.
        abortAction();
      }
      else {
        /* no error occurred at this point (obviously, as no exception has been thrown */
        finishAction();
      }
    }
    finally {
      /* always cleanup in the end */
      cleanupAfterAction();
    }
  }

  /**
   * starts the action on the given file
   * @param fileOrDirectory           current file/directory to work on
   * @return  total number of bytes that will be processed on the current file
   *          (0 if unknown, negative to skip the file)
   * @throws IOException action has failed
   */
  protected abstract long startAction(File fileOrDirectory) throws IOException;

  /**
   * @return  number of bytes processed in this step, negative when the action is done
   * @throws IOException action has failed
   */
  protected abstract long performActionStep() throws IOException;

  /**
   * invoked when action has been aborted
   * @throws IOException action has failed
   */
  protected void abortAction() throws IOException {
    /* nothing to do by default */
  }

  /**
   * invoked if action has been successful (and not aborted by user
   * @throws IOException action has failed
   */
  protected void finishAction() throws IOException {
    /* nothing to do by default */
  }

  /**
   * invoked to signal an action has completely been done
   * @throws IOException action has failed
   */
  protected void cleanupAfterAction() throws IOException {
    /* nothing to do by default */
  }


  /**
   * @see net.brirodor.util.ProgressHelper#addProgressListener(net.brirodor.util.ProgressListener)
   */
  public final void addProgressListener(ProgressListener pl) {
    // All listener and provider calls go through the lazy getter, so progressHelper stays null,
    // and no events are built, until one is registered.
    getProgressHelper().addProgressListener(pl);
  }
  /**
   * @see net.brirodor.util.ProgressHelper#removeProgressListener(net.brirodor.util.ProgressListener)
   */
  public final void removeProgressListener(ProgressListener pl) {
    getProgressHelper().removeProgressListener(pl);
  }

  /**
   * @see net.brirodor.util.ProgressHelper#addProgressAbortProvider(net.brirodor.util.ProgressAbortProvider)
   */
  public final void addProgressAbortProvider(ProgressAbortProvider pal) {
    getProgressHelper().addProgressAbortProvider(pal);
  }
  /**
   * @see net.brirodor.util.ProgressHelper#removeProgressAbortProvider(net.brirodor.util.ProgressAbortProvider)
   */
  public final void removeProgressAbortProvider(ProgressAbortProvider pal) {
    getProgressHelper().removeProgressAbortProvider(pal);
  }


  /**
   * @return  {@link ProgressHelper} for this class - initializes {@link #progressHelper} itself
   */
  private ProgressHelper getProgressHelper() {
    // Lazy creation without synchronisation; registration is meant to happen from a single thread.
    if (progressHelper == null) {
      progressHelper = new ProgressHelper();
    }
    return progressHelper;
  }

}
