/*
 * Runs a directory search on the calling thread. A DirectoryIterator walks
 * frame.mSearchStartDirectory using a DirectorySearchFileFilter and a DirectorySearchListener,
 * which share holder arrays created in run. A final report is then posted to the event dispatch
 * thread. reportProgress updates the status label and appends matches; on the final report it also
 * clears the running flag and restores focus.
 */
package net.brirodor.gui.widget;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import net.brirodor.util.CombinedFileFilter;
import net.brirodor.util.DirectoryIterator;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.lang.Message;

class DirectorySearchRunnable implements Runnable
{
    final CombinedFileFilter filter;
    final FileFilter contentFilter;
    final DirectorySearchFrame frame;

    DirectorySearchRunnable(DirectorySearchFrame pFrame,
                            CombinedFileFilter pFilter, FileFilter pContentFilter)
    {
        frame = pFrame;
        filter = pFilter;
        contentFilter = pContentFilter;
    }

    public void run ()
    {
        DirectorySearchFrame.LOG.info("search thread starts");
        // One-element arrays act as mutable holders, so the filter and listener update the flag,
        // counter, counts and file list by reference.
        final char[] lSpinner = {'|', '/', '-', '\\'};
        final int[] lCounter = {0};
        final boolean[] lbFound = {false};
        final long[] lCounts = new long[3];                // search counters, [2] holds the number of matches
        final ArrayList[] lMatchingFiles = new ArrayList[]{ new ArrayList() };

        // do search in this thread while reporting back in the event dispatch thread

        DirectoryIterator lIterator = new DirectoryIterator(new DirectorySearchFileFilter(this, lbFound), true);
        lIterator.setListener(new DirectorySearchListener(this, lMatchingFiles, lCounts, lbFound, lCounter, lSpinner));

        DirectorySearchFrame.LOG.info("starting directory iteration");
        // Returns only after the whole walk, so the final report below is queued after every match
        // has been found.
        lIterator.iterateOver(frame.mSearchStartDirectory);

        // report final results to the results panel

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run ()
            {
                // The asterisk takes the spinner's place, and lMatchingFiles[0] is read when this
                // Runnable runs, not when it is queued.
                reportProgress(lCounts, true, '*', lMatchingFiles[0]);
            }
        });

        DirectorySearchFrame.LOG.info("search thread ends");
    }

    /**
     * Reached here through Runnables, the final one via invokeLater. With pbFinished false it only
     * refreshes the status and appends files.
     */
    final void reportProgress (long[] pCounts, boolean pbFinished,
                                char pnSpinnerChar, ArrayList<File> pMatchingFiles)  // report progress from time to time
    {
        final long lnMatches = pCounts[2];
        // The debug line sits inside the info check, so it is logged only when info is enabled.
        if (DirectorySearchFrame.LOG.isInfoEnabled())
        {
            if (pbFinished)
                DirectorySearchFrame.LOG.info("reporting final results: " + lnMatches + " matches");
            else
                DirectorySearchFrame.LOG.debug("reporting intermediate results");
        }
        final Message lMessage = pbFinished ? frame.mSearchStatusMsgFinal : frame.mSearchStatusMsgIntermediate;
        frame.mStatusLabel.setText(lMessage.format(new Object[]{
                "" + pnSpinnerChar, FileSizeFormat.formatPlain(lnMatches, frame.mnGroupChar)}));

        // A null or empty list is skipped, so no empty batch reaches the results.
        if (pMatchingFiles != null && pMatchingFiles.size() > 0)
            frame.mResults.addFiles(pMatchingFiles);

        if (pbFinished)
        {
            synchronized (frame.mMutex)
            {
                frame.mbRunning = false;
                frame.updateActions();
            }

            if (frame.mSearchStartComponent != null) // request focus, if user's triggering component is known
            {
                frame.requestFocusLater(frame.mSearchStartComponent);
                // Cleared so that focus is requested only once per search.
                frame.mSearchStartComponent = null;
            }
        }
    }


}
