package net.brirodor.gui.widget;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.brirodor.gui.util.MultiFlavorTransferable;

/**
 * Shared data for <code>DirectoryBrowser</code> instances.
 * Stores the selected item and mirrors it to the system clipboard.
 */
public final class DirectoryBrowserData {

    /**
     * A single selection is shared by all browser panels; access goes through the synchronized
     * static methods.
     */
    private static File selectedFile = null;    

    /**
     * @return the item that is selected in any <code>DirectoryBrowser</code>
     * panel. May return <code>null</code> if no item is selected. This method
     * is synchronized.
     */
    public static synchronized File getSelectedItem() {
        try {
            // If the clipboard contains exactly one file, return that one
            // rather than whatever selection has been managed in
            // a DirectoryBrowser panel.
            Transferable selection = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            // A single file on the system clipboard, put there by any application, takes
            // precedence over the stored selection.
            if ((selection != null) && selection.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                Object object = selection.getTransferData(DataFlavor.javaFileListFlavor);
                // Lists with zero or several files fall through to the stored selection.
                if ((object instanceof List) && (((List) object).size() == 1)) {
                    object = ((List) object).get(0);
                    if (object instanceof File) {
                        return (File) object;
                    }
                }
            }
        } catch (Exception e) {
            // ignore all exceptions
        }
        // Any clipboard failure also ends here, so the caller still receives the stored selection.
        return selectedFile;
    }

    /**
     * Sets the item that is selected in any <code>DirectoryBrowser</code>
     * panel. May be <code>null</code> if no item is selected. This method
     * is synchronized.
     *
     * @param pFile new selected item.
     */
    public static synchronized void setSelectedItem(File pFile) {

        selectedFile = pFile;

        // update clipboard as well...
        try {
            // The field is set before the clipboard is touched, so an unavailable clipboard never
            // loses the selection.
            if (selectedFile != null) {
                // Create transferable that is capable of transferring itself
                // in two flavors:
                // (1) String for textual representation
                // (2) File list for GUI-representation
                MultiFlavorTransferable.ClipboardEntry entry1 = new MultiFlavorTransferable.ClipboardEntry(new StringSelection(selectedFile.getAbsolutePath()));

                List<File> list = new ArrayList<File>(1);
                list.add(pFile);
                MultiFlavorTransferable.ClipboardEntry entry2 = new MultiFlavorTransferable.ClipboardEntry(DataFlavor.javaFileListFlavor, list);

                // The file-list entry comes first and the string entry second, so recipients can
                // get either the file or its absolute path.
                MultiFlavorTransferable transferable = new MultiFlavorTransferable(entry2, entry1);
                // The transferable is also registered as the clipboard owner.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, transferable);
            } else { // reset
                // set empty string to system clipboard (for standard
                // textual representation of our user data)
                StringSelection stringSelection = new StringSelection("");
                // Clearing writes an empty string, so no stale path remains on the clipboard.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
            }
        } catch (java.lang.IllegalStateException e) {
            // the clipboard may currently be unavailable; ignored
        }
    }

    /**
     * Keeps the selection while the file still exists; a deleted file clears both the field and
     * the clipboard.
     */
    public static synchronized void notifyChange() {
        // reset the selected item only if it no longer exists
        if ((selectedFile != null) && !selectedFile.exists()) {
            setSelectedItem(null);
        }
    }

    /**
     * Only static state is used; no instances are created.
     */
    private DirectoryBrowserData() {
    }
}
