/*
 * Shows a non-modal progress dialog that runs a ProgressProcessFile over a selection of files in
 * two background phases. showAndStartSelection first walks a directory tree on a selection thread,
 * filling mSelectedFiles and the file, byte, directory and read-only counters. showAndStartProcess
 * instead starts with a single given file. beginProcessing then runs the process once per entry on
 * an iteration thread and drives the iteration, per-file and remaining-time displays. The shared
 * mbAborted flag connects the Cancel button, the escape or close path, the process's abort
 * provider and both worker loops.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DateTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ProgressAbortProvider;
import net.brirodor.util.ProgressEvent;
import net.brirodor.util.ProgressListener;
import net.brirodor.util.ProgressProcessFile;
import net.brirodor.util.lang.Message;

public class FileProcessDialog extends ModalDialog {

  static final Logger LOGGER = Logger.getLogger(FileProcessDialog.class);

  private static final long serialVersionUID = -7831676827957407322L;

  /**
   * Resolution of the iteration bar in byte mode: 10000 steps, so each step is 0.01% of the total
   * bytes.
   */
  private static final int MAX_PROGRESS = 10000;
  private static final double MAX_PROGRESS_DOUBLE = MAX_PROGRESS;
  private static final long GUI_UPDATE_INTERVAL_MS = 333;

  private final Message mSelectionOperationMsg;
  private final Message mSelectionStatusMsg;
  private final Message mOverallStatusMsg;
  private final Message mOverallAbortedMsg;
  private final Message mRemainingEstimationMsg;

  /**
   * Added to millisecond durations before they are formatted as HH:mm:ss; stays 0 if the parse in
   * the constructor fails.
   */
  private final long mnTimeZoneOffset;

  private final JLabel mStatusLabel;
  private final JLabel mItemLabel;
  private final JLabel mPathLabel;
  private final JLabel mRemainingLabel;
  private final JProgressBar mSelectionProgress;

  final JProgressBar mIterationProgress;

  private final JProgressBar mFileProgress;
  final JCheckBox mAutoCloseToggle;
  final JButton mCloseButton;
  final JButton mCancelButton;

  final ProgressProcessFile mProcess;
  private String mOperationText;
  private String mOperationBase;

  /**
   * Entries in the order they will be processed; filled by the selection scan or by
   * showAndStartProcess, then read by the iteration thread.
   */
  final ArrayList<File> mSelectedFiles = new ArrayList<>();
  private int mnFileCount;
  /**
   * Total length of the selected regular files; the denominator for byte-mode progress and the
   * base for the throughput figure.
   */
  long mnFileBytes;
  private int mnDirCount;
  private int mnReadOnlyCount;

  /**
   * When true, the iteration bar advances by bytes processed, including partial progress inside a
   * file; when false, by one step per entry.
   */
  boolean mbIterationProgressFileBytes = true;

  private boolean mbPerformActionOnDirBeforeFiles;
  private boolean mbPerformActionOnDirAfterFiles;

  /**
   * Bytes of the entries already finished; with mnCurrentFileBytes it is read by the per-file
   * listener while the process runs.
   */
  long mnProcessedBytes;

  long mnCurrentFileBytes;
  /**
   * Read and written by the Swing thread, both worker threads and the abort provider; once true,
   * each worker loop stops at its next check.
   */
  boolean mbAborted;
  Thread mRunningThread;
  /**
   * Time of the last label refresh during scanning, used to throttle updates to one per
   * GUI_UPDATE_INTERVAL_MS.
   */
  private long mnLastGuiUpdateTime;
  int mnFileSuccessCount;
  int mnFileSkipCount;
  int mnFileAttempts;

  public FileProcessDialog(Frame pParent, ProgressProcessFile pProcess) {
    super(pParent);
    setModal(false);

    final Class<?> clazz = FileProcessDialog.class;
    mProcess = ArgumentTool.nonNullArgument(pProcess, "pProcess");
    mProcess.addProgressListener(new ProgressListener() {
      public void progressOccurred(ProgressEvent pProgressE) {
        // Mirrors each progress event of the process onto the per-file bar, copying its value,
        // minimum and maximum.
        mFileProgress.getModel().setRangeProperties(pProgressE.getValue(), 0, pProgressE.getMinimum(), pProgressE.getMaximum(), false);
      }
    });
    mProcess.addProgressAbortProvider(new ProgressAbortProvider() {
      public boolean isAbortRequested() {
        // Lets the process poll for cancellation through the same flag the Cancel button and
        // dispose set.
        return mbAborted;
      }
    });

    // On a ParseException the offset stays 0 and only a warning is logged.
    long nTimeZoneOffset = 0;
    try {
      nTimeZoneOffset = DateTool.parse("HH:mm:ss", "00:00:00.000").getTime();
    }
    catch (ParseException e) {
      LOGGER.warn("cannot parse hard-coded time zone offset base", e);
    }
    mnTimeZoneOffset = nTimeZoneOffset;

    mSelectionOperationMsg = new Message(clazz, "selection.operation");
    mSelectionStatusMsg = new Message(clazz, "selection.status");
    mOverallStatusMsg = new Message(clazz, "overall.status");
    mOverallAbortedMsg = new Message(clazz, "overall.aborted");
    mRemainingEstimationMsg = new Message(clazz, "remaining.estimation");

    // Placeholder texts and large counts fill the labels before pack() computes the dialog size;
    // mbAborted = true makes both status texts render their aborted variants with these counts.
    setTitle("--[title]--");
    mOperationText = "--[operation]--";
    mStatusLabel = createLabel("--[status]--\n--[status-arg]--");
    mItemLabel = createLabel("--[item]--");
    mPathLabel = createLabel("--[path]--");
    mRemainingLabel = createLabel("remaining.initial", clazz);
    mSelectionProgress = new JProgressBar(0, 100);
    mIterationProgress = new JProgressBar(0, 100);
    mFileProgress = new JProgressBar(0, 100);
    mSelectionProgress.setIndeterminate(true);
    mSelectionProgress.setStringPainted(true);
    mnFileCount = MAX_PROGRESS;
    mnReadOnlyCount = MAX_PROGRESS / 10;
    mnDirCount = MAX_PROGRESS / 10;
    mnFileSuccessCount = MAX_PROGRESS / 10;
    mnFileSkipCount = MAX_PROGRESS / 10;
    mnFileAttempts = MAX_PROGRESS / 5;
    mbAborted = true;
    updateSelectionStatus();
    updateCurrentItem(null);
    updateIterationProgressText(false);
    mIterationProgress.setStringPainted(true);
    mFileProgress.setStringPainted(true);
    mAutoCloseToggle = createCheckBox("auto.close", clazz);
    // Restores the auto-close choice under the FileProcessDialog key, defaulting to "false";
    // saveProperties writes it back.
    mAutoCloseToggle.setSelected("true".equals(getProperties().getProperty("auto-close", clazz, "false")));

    JPanel centerPane = createGridPanel(
        new Component[] {
          createLabel("label.status", clazz),
          createLabel("label.selection", clazz),
          createLabel("label.item", clazz),
          createLabel("label.path", clazz),
          createLabel("label.remaining", clazz),
          createLabel("label.iteration", clazz),
          createLabel("label.item", clazz),
          createLabel("")
        },
        new Component[] {
          mStatusLabel,
          mSelectionProgress,
          mItemLabel,
          mPathLabel,
          mRemainingLabel,
          mIterationProgress,
          mFileProgress,
          mAutoCloseToggle
        },
        false);

    mCloseButton = createButton("button.close", ModalDialog.class);
    mCancelButton = createButton("button.cancel", ModalDialog.class);

    Box buttonPane = Box.createHorizontalBox();
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(mCloseButton);
    buttonPane.add(mCancelButton);
    buttonPane.add(Box.createHorizontalGlue());

    Box bottomPane = Box.createVerticalBox();
    bottomPane.add(Box.createVerticalStrut(10));
    bottomPane.add(buttonPane);
    bottomPane.add(Box.createVerticalStrut(10));

    // Close stays disabled until the iteration thread finishes, so Enter on the default button
    // cannot end the dialog mid-run.
    mCloseButton.setEnabled(false);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(Box.createVerticalStrut(10), BorderLayout.NORTH);
    getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.EAST);
    getContentPane().add(centerPane, BorderLayout.CENTER);
    getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.WEST);
    getContentPane().add(bottomPane, BorderLayout.SOUTH);
    setDisposeOnAction(true);
    getRootPane().setDefaultButton(mCloseButton);

    pack();
    setupSizeAndPosition(pParent);
  }

  protected void saveProperties() {
    super.saveProperties();
    // Stores the checkbox state as "true" or "false" so the constructor can compare it against
    // "true" next time.
    getProperties().setProperty("auto-close", getClass(), mAutoCloseToggle.isSelected() + "");
  }

  public final boolean isIterationProgressFileBytes() {
    return this.mbIterationProgressFileBytes;
  }

  public final void setIterationProgressFileBytes(boolean pbIterationProgressFileBytes) {
    this.mbIterationProgressFileBytes = pbIterationProgressFileBytes;
  }

  public final boolean isPerformActionOnDirBeforeFiles() {
    return this.mbPerformActionOnDirBeforeFiles;
  }

  public final void setPerformActionOnDirBeforeFiles(boolean pbPerformActionOnDir) {
    this.mbPerformActionOnDirBeforeFiles = pbPerformActionOnDir;
  }

  public final boolean isPerformActionOnDirAfterFiles() {
    return this.mbPerformActionOnDirAfterFiles;
  }

  public final void setPerformActionOnDirAfterFiles(boolean pbPerformActionOnDir) {
    this.mbPerformActionOnDirAfterFiles = pbPerformActionOnDir;
  }

  public final String getOperationText() {
    return this.mOperationText;
  }

  public final void setOperationText(String pOperationText) {
    this.mOperationText = pOperationText;
  }

  /**
   * Skips the scanning phase: the single file is the whole selection and processing starts at
   * once. With mOperationBase null, relativePath shows absolute parent paths.
   */
  public void showAndStartProcess(File pFile) {
    mbAborted = false;
    mOperationBase = null;
    mSelectedFiles.clear();
    mSelectedFiles.add(pFile);
    mnFileCount = 1;
    mnFileBytes = pFile.length();
    mnDirCount = 1;
    mnReadOnlyCount = pFile.canWrite() ? 0 : 1;
    updateIterationProgressText(true);
    setVisible(true);
    beginProcessing();
  }

  /**
   * The counters are reset inside invokeLater, after setVisible has run; the scan itself runs on a
   * separate thread so the dialog stays responsive.
   */
  public void showAndStartSelection(final File pBaseFile) {
    mOperationBase = pBaseFile.getAbsolutePath();
    String sText = mSelectionOperationMsg.format(new Object[] { mOperationBase });
    getComponentFactory().setLabelText(mStatusLabel, sText);
    mbAborted = false;
    updateIterationProgressText(true);
    setVisible(true);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mnLastGuiUpdateTime = System.currentTimeMillis();
        mnFileCount = 0;
        mnFileBytes = 0;
        mnDirCount = 0;
        mnReadOnlyCount = 0;
        mRunningThread = new Thread() {
          public void run() {
            // After the scan, the selection bar shows full on success and then processing begins;
            // on abort it is reset to its minimum and the item labels are cleared.
            scanFiles(pBaseFile);
            mSelectionProgress.setIndeterminate(false);
            updateSelectionStatus();
            mRunningThread = null;
            if (!mbAborted) {
              mSelectionProgress.setValue(mSelectionProgress.getMaximum());
              beginProcessing();
            }
            else {
              mSelectionProgress.setValue(mSelectionProgress.getMinimum());
              updateCurrentItem(null);
            }
          }

          // Depth-first walk. A directory is added before its children, after them, or both times,
          // depending on the two flags; with neither flag it is counted but never processed.
          // Example: base holding a.txt (100 bytes) and sub/b.txt (50 bytes), with only the before
          // flag set, gives two directories, two files and mnFileBytes of 150.
          private void scanFiles(File pFile) {
            long nCurrentTime = System.currentTimeMillis();
            // Refreshes the counts and current item at most every 333 ms, however many entries are
            // visited.
            if ((nCurrentTime - mnLastGuiUpdateTime) > GUI_UPDATE_INTERVAL_MS) {
              updateSelectionStatus();
              updateCurrentItem(pFile);
              mnLastGuiUpdateTime = nCurrentTime;
            }
            boolean bDirectory = pFile.isDirectory();
            boolean bFile = (!bDirectory && pFile.isFile());
            if (bDirectory) {
              mnDirCount++;
              if (mbPerformActionOnDirBeforeFiles) {
                mSelectedFiles.add(pFile);
              }
              File[] aDirEntries = null;
              File fileCanonical = null;
              try {
                // Lists the canonical directory; if it cannot be resolved, the absolute file is
                // listed instead.
                fileCanonical = pFile.getCanonicalFile();
              }
              catch (IOException e) {
                LOGGER.warn("cannot determine canonical path of " + pFile, e);
                fileCanonical = pFile.getAbsoluteFile();
              }
              aDirEntries = fileCanonical.listFiles();
              if (aDirEntries != null) {
                for (int i = 0; i < aDirEntries.length; i++) {
                  File subFile = aDirEntries[i];
                  String sPath = subFile.getAbsolutePath();
                  String sCanonical = sPath;
                  try {
                    sCanonical = subFile.getCanonicalPath();
                  }
                  catch (IOException e) {
                    LOGGER.warn("cannot determine canonical path of " + subFile, e);
                  }
                  // entries whose canonical path differs are links: add them without descending
                  boolean bLink = !sCanonical.equals(sPath);
                  if (bLink) {
                    // A link is recorded under the parent's own path and is never descended into.
                    // Its length is not added to mnFileBytes and its write access is not checked.
                    File linkFile = new File(pFile, subFile.getName());
                    if (linkFile.isDirectory()) {
                      mnDirCount++;
                      if (mbPerformActionOnDirBeforeFiles) {
                        mSelectedFiles.add(linkFile);
                      }
                      if (mbPerformActionOnDirAfterFiles) {
                        mSelectedFiles.add(linkFile);
                      }
                    }
                    else {
                      mnFileCount++;
                      mSelectedFiles.add(linkFile);
                    }
                  }
                  else {
                    scanFiles(subFile);
                    // Stops the walk after a child returns aborted, or when abortRunningThread has
                    // interrupted this thread.
                    if (mbAborted) {
                      break;
                    }
                    if (Thread.currentThread().isInterrupted()) {
                      mbAborted = true;
                      LOGGER.warn("interrupted");
                      break;
                    }
                  }
                }
              }
              else {
                LOGGER.warn("could not list contents of " + pFile);
              }
              // Runs even when the listing failed, so the directory is still added after its
              // (absent) children.
              if (mbPerformActionOnDirAfterFiles) {
                mSelectedFiles.add(pFile);
              }
            }
            else {
              // Entries that are neither file nor directory still count as files and are
              // processed, but add no bytes.
              if (bFile) {
                mnFileBytes += pFile.length();
              }
              else {
                LOGGER.warn("neither file nor directory: " + pFile);
              }
              mnFileCount++;
              if (!pFile.canWrite()) {
                mnReadOnlyCount++;
              }
              mSelectedFiles.add(pFile);
            }
          }
        };
        mRunningThread.setName("BZ-FileSelection");
        mRunningThread.setPriority(Thread.NORM_PRIORITY);
        mRunningThread.start();
      }
    });
  }

  private void beginProcessing() {
    mSelectionProgress.setIndeterminate(false);
    getComponentFactory().setLabelText(mStatusLabel, mOperationText);
    mSelectionProgress.setValue(mSelectionProgress.getMaximum());
    mSelectionProgress.setIndeterminate(false);
    updateSelectionStatus();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Byte mode uses the fixed 0..10000 range; count mode uses one step per selected entry,
        // including directories.
        int nMaximum = (mbIterationProgressFileBytes ? MAX_PROGRESS : mSelectedFiles.size());
        mIterationProgress.getModel().setRangeProperties(0, 0, 0, nMaximum, false);
        mRunningThread = new Thread() {
          public void run() {
            // Captured as a double so the byte fractions below use floating-point division. If it
            // is 0, 0/0.0 is NaN and casting NaN to int gives 0.
            final double nTotalBytes = mnFileBytes;
            final long nProcessStart = System.currentTimeMillis();

            // advances the iteration progress within the current file
            ProgressListener fileProgressL = new ProgressListener() {
              public void progressOccurred(ProgressEvent pProgressE) {
                // Treats the event's completion as a fraction of the current file. Example: 1000
                // total bytes, 400 already done and a 200-byte file at 0.5 gives 500, so the bar
                // shows 5000 of 10000.
                long nTotalProcessed = mnProcessedBytes + (long) (mnCurrentFileBytes * pProgressE.getPercentageComplete());
                double nFraction = nTotalProcessed / nTotalBytes;
                final double nDisplayVal = MAX_PROGRESS_DOUBLE * nFraction;
                mIterationProgress.setValue((int) nDisplayVal);
                updateRemainingEstimate(nProcessStart);
              }
            };
            // The listener is attached only for this run and removed after the loop, so count mode
            // never gets intra-file updates.
            if (mbIterationProgressFileBytes) {
              mProcess.addProgressListener(fileProgressL);
            }
            mnProcessedBytes = 0;
            mnCurrentFileBytes = 0;
            int nFile = 0;
            mnFileSuccessCount = 0;
            mnFileSkipCount = 0;
            mnFileAttempts = 0;
            for (Iterator<File> iter = mSelectedFiles.iterator(); iter.hasNext();) {
              File file = iter.next();
              // Directories contribute 0 bytes and are excluded from the attempt, success and skip
              // counts, though the process still runs for them.
              boolean bDirectory = file.isDirectory();
              mnCurrentFileBytes = (bDirectory ? 0 : file.length());
              mProcess.setCurrentFile(file);
              updateCurrentItem(file);
              if (!bDirectory) {
                mnFileAttempts++;
              }
              try {
                mProcess.execute();
                // OR-ing keeps an abort raised by the user even when the process does not report
                // one itself.
                mbAborted |= mProcess.isAborted();
                if (!bDirectory) {
                  if (mProcess.isSuccess()) {
                    mnFileSuccessCount++;
                  }
                  else {
                    mnFileSkipCount++;
                  }
                }
              }
              catch (Exception e) {
                // Any exception from the process ends the whole run, not just the current entry.
                LOGGER.warn("unhandled process exception", e);
                mbAborted = true;
              }
              if (mbIterationProgressFileBytes) {
                // Recomputes the position from accumulated bytes rather than adding a step, so it
                // matches what the listener reported inside the file.
                mnProcessedBytes += mnCurrentFileBytes;
                nFile = (int) (mnProcessedBytes / nTotalBytes * MAX_PROGRESS_DOUBLE);
              }
              else {
                nFile++;
              }
              mIterationProgress.setValue(nFile);
              updateRemainingEstimate(nProcessStart);
              if (mbAborted) {
                break;
              }
            }
            // After the loop, whether finished or aborted: the final status text is shown, Close
            // is enabled and Cancel disabled; with auto-close on, endDialog is queued on the Swing
            // thread.
            if (mbIterationProgressFileBytes) {
              mProcess.removeProgressListener(fileProgressL);
            }
            updateRemainingEstimate(nProcessStart);
            updateIterationProgressText(false);
            mRunningThread = null;
            mCloseButton.setEnabled(true);
            mCancelButton.setEnabled(false);
            if (mAutoCloseToggle.isSelected()) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  endDialog();
                }
              });
            }
            updateCurrentItem(null);
          }
        };
        mRunningThread.setName("BZ-FileProcessIteration");
        mRunningThread.setPriority(Thread.NORM_PRIORITY);
        mRunningThread.start();
      }
    });
  }

  /**
   * Cancel only aborts while a worker thread is alive and keeps the dialog open. If nothing is
   * running it falls through to the base handling that ends the dialog. Toggling auto-close only
   * logs.
   */
  public void actionPerformed(ActionEvent pEvent) {
    Object source = pEvent.getSource();
    if (source == mCancelButton) {
      if (abortRunningThread()) {
        LOGGER.debug("aborted via cancel button");
        return;
      }
    }
    else if (source == mAutoCloseToggle) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("toggled auto closing to " + mAutoCloseToggle.isSelected());
      }
      return;
    }
    LOGGER.debug("ending dialog");
    mSelectionProgress.setIndeterminate(false);
    super.actionPerformed(pEvent);
  }

  /**
   * While a worker is alive, closing only aborts it and the dialog stays open; a second close
   * after the thread ends disposes normally.
   */
  public final void dispose() {
    if (abortRunningThread()) {
      LOGGER.debug("aborted via escape key");
      return;
    }
    LOGGER.debug("disposing dialog");
    mSelectionProgress.setIndeterminate(false);
    super.dispose();
  }

  /**
   * Sets mbAborted before interrupting, so the abort provider and loop checks see it. The
   * interrupt also reaches the scan's isInterrupted check. Returns false when no live worker
   * exists.
   */
  private boolean abortRunningThread() {
    if ((mRunningThread != null) && mRunningThread.isAlive()) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("interrupting thread " + mRunningThread.getName());
      }
      mbAborted = true;
      mRunningThread.interrupt();
      mRunningThread = null;
      return true;
    }
    return false;
  }

  private void updateSelectionStatus() {
    // Message arguments are, in order: file count, read-only count, directory count.
    String sStatus = (mbAborted ? getResourceString("selection.aborted", null) : mSelectionStatusMsg.format(new Object[] { Integer.valueOf(mnFileCount), Integer.valueOf(mnReadOnlyCount), Integer.valueOf(mnDirCount) }));
    mSelectionProgress.setString(sStatus);
    mSelectionProgress.setToolTipText(sStatus);
  }

  final void updateCurrentItem(File pCurrentFile) {
    if (pCurrentFile == null) {
      mItemLabel.setText("-");
      mPathLabel.setText("-");
    }
    else {
      mItemLabel.setText(pCurrentFile.getName());
      // Shows the parent directory relative to the selection base, so the item and path labels
      // split name from location.
      mPathLabel.setText(relativePath(pCurrentFile.getParentFile()));
    }
  }

  private void updateIterationProgressText(boolean pbInitial) {
    // revert back to default progress bar system text
    String sStatus;
    // A null string makes JProgressBar fall back to its own percentage text while work is running.
    if (pbInitial) {
      sStatus = null;
      mIterationProgress.setString(sStatus);
      mIterationProgress.setToolTipText(sStatus);
    }
    else {
      // The aborted message gets attempts, successes and skips; the normal one gets only successes
      // and skips.
      sStatus = (mbAborted ? mOverallAbortedMsg.format(new Object[] { Integer.valueOf(mnFileAttempts), Integer.valueOf(mnFileSuccessCount), Integer.valueOf(mnFileSkipCount) }) : mOverallStatusMsg.format(new Object[] { Integer.valueOf(mnFileSuccessCount), Integer.valueOf(mnFileSkipCount) }));
      mIterationProgress.setString(sStatus);
      mIterationProgress.setToolTipText(sStatus);
    }
  }

  /**
   * Extrapolates from the iteration bar's fraction complete (0..1). Example: 30 s elapsed at 0.25
   * gives a 120 s total and 90 s remaining. The two guards avoid dividing by a zero elapsed time
   * or a zero fraction.
   */
  private void updateRemainingEstimate(long pnProcessStart) {
    long nCurrentTime = System.currentTimeMillis();

    if (nCurrentTime > pnProcessStart) {
      double nPercentageComplete = mIterationProgress.getPercentComplete();

      if (nPercentageComplete > 0) {
        Date dateTotal = new Date(0);
        Date dateRemaining = new Date(0);
        double nElapsedMillis = nCurrentTime - pnProcessStart;
        double nTotalEstimate = nElapsedMillis / nPercentageComplete;
        double nRemainingEstimate = nTotalEstimate - nElapsedMillis;

        // MB/s
        double nFileMAX = mnFileBytes * nPercentageComplete;
        double nFileSec = nElapsedMillis / 1000d;
        double nFileBPS = nFileMAX / nFileSec;
        double nFileMBS = nFileBPS / 1024 / 1024;
        dateTotal.setTime((long) nTotalEstimate + mnTimeZoneOffset);
        dateRemaining.setTime((long) nRemainingEstimate + mnTimeZoneOffset);
        mRemainingLabel.setText(mRemainingEstimationMsg.format(new Object[] { DateTool.format("HH:mm:ss", dateRemaining), DateTool.format("HH:mm:ss", dateTotal), Double.valueOf(nFileMBS) }));
      }
    }
  }

  /**
   * Strips the base path and one separator character. Example: base "/data" turns "/data/sub/x"
   * into "sub/x" and "/data" itself into "."; without a base, the absolute path is returned.
   */
  private String relativePath(File pFile) {
    String sAbsolutePath = pFile.getAbsolutePath();
    if ((mOperationBase != null) && sAbsolutePath.startsWith(mOperationBase)) {
      if (sAbsolutePath.length() <= (mOperationBase.length() + 1)) {
        sAbsolutePath = ".";
      }
      else {
        sAbsolutePath = sAbsolutePath.substring((mOperationBase.length() + 1));
        if (sAbsolutePath.length() == 0) {
          sAbsolutePath = ".";
        }
      }
    }
    return sAbsolutePath;
  }

}
