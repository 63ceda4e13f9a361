package net.brirodor.gui.widget;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import net.brirodor.util.DirectoryIteratorAdapter;

/**
 * Iteration listener of a directory search: collects the files that pass both filters, sees a stop
 * request when a directory is entered, and from time to time hands the collected batch to the
 * event dispatch thread.
 */
class DirectorySearchListener extends DirectoryIteratorAdapter
{
    /** Entries (files plus directories) and milliseconds between intermediate reports. */
    private static final long REPORT_INTERVAL = 500;
    private static final long PROGRESS_INTERVAL = 500;

    final DirectorySearchRunnable owner;
    /** [0] files visited, [1] directories entered, [2] matches */
    final long[] counts;
    final ArrayList[] batch;
    final boolean[] aborted;
    final int[] counter;
    final char[] spinner;

    private long nextCountThreshold = REPORT_INTERVAL;
    private long nextReportTime = System.currentTimeMillis() + PROGRESS_INTERVAL;

    DirectorySearchListener(DirectorySearchRunnable pOwner, ArrayList[] pBatch, long[] pCounts,
                            boolean[] pAborted, int[] pCounter, char[] pSpinner)
    {
        owner = pOwner; batch = pBatch; counts = pCounts; aborted = pAborted;
        counter = pCounter; spinner = pSpinner;
    }

    @SuppressWarnings("unchecked")
    private void addIfAccepted (File pFile)
    {
        if (owner.filter.accept(pFile) && (owner.contentFilter == null || owner.contentFilter.accept(pFile)))
        {
            batch[0].add(pFile);
            counts[2]++;
        }
    }

    @Override
    public final void performFilePre (File pFile)
    {
        counts[0]++;
        addIfAccepted(pFile);
    }

    @Override
    public final void enterDirectory (File pFile)
    {
        counts[1]++;
        addIfAccepted(pFile);

        boolean lbStopRequested = false;
        synchronized (owner.frame.mMutex)
        {
            if (owner.frame.mbStopRequested)
            {
                DirectorySearchFrame.LOG.info("received stop request, aborting iteration");
                lbStopRequested = true;
                aborted[0] = true;
            }
        }

        long lnCount = counts[0] + counts[1];
        long lnNow = System.currentTimeMillis();
        if ((lnCount > nextCountThreshold) || (lnNow > nextReportTime))
        {
            nextCountThreshold = lnCount + REPORT_INTERVAL;
            nextReportTime = lnNow + PROGRESS_INTERVAL;
            // After a stop request the files left in the batch go with the final report.
            if (!lbStopRequested)
            {
                char lnSpinnerChar = spinner[counter[0] % spinner.length];
                counter[0]++;
                ArrayList lFiles = null;
                // A filled batch is handed over and replaced, so each list has one owner at a time.
                if (batch[0].size() > 0)
                {
                    lFiles = batch[0];
                    batch[0] = new ArrayList();
                }
                SwingUtilities.invokeLater(new DirectorySearchReportTask(this, lnSpinnerChar, lFiles));
            }
        }
    }
}
