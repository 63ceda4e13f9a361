/*
 * A Runnable that carries one intermediate progress report. When run, it passes the listener's
 * current counts, the stored spinner character and the stored files to the owner's reportProgress,
 * marked as unfinished.
 */
package net.brirodor.gui.widget;

import java.util.ArrayList;

class DirectorySearchReportTask implements Runnable
{
    final DirectorySearchListener listener;
    final char spinnerChar;
    final ArrayList files;

    DirectorySearchReportTask(DirectorySearchListener pListener, char pnSpinnerChar, ArrayList pFiles)
    {
        listener = pListener; spinnerChar = pnSpinnerChar; files = pFiles;
    }

    public void run () { listener.owner.reportProgress(listener.counts, false, spinnerChar, files); }
}
