package net.brirodor.gui.widget;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import net.brirodor.util.GenericFileComparator;
import net.brirodor.util.Logger;

/**
 * Table Model on top of a file list, synchronized with the current directory.
 */
public final class DirectoryListModel extends DirectoryListModelBase
{
    private static final Logger logger3 = Logger.getLogger(DirectoryListModel.class);

    private static final long serialVersionUID = -40965118973576078L;

    private FileFilter mFilter;

    /**
     * Comparing the reference catches a swapped comparator even when its hash is unchanged.
     */
    private GenericFileComparator mLastSeenFileComparator;  // to detect object instance change

    private File mActiveDirectory;

    private File[] mFiles;

    /* The file filter hash is used to determine whether the active directory
     * has to be reloaded due to a change in the filter.
     * Default is -1 to trigger the initial load.
     **/
    private int mnFileFilterHash = -1;

    private int mnFileComparatorHash = -1;

    /**
     * The directory's last-modified time is cached, so a refresh is skipped only while the
     * directory is unchanged on disk.
     */
    private long mnActiveDirectoryLastModified = -1l;

    /*************************************************************************************
     * Creates an empty list model.
     **/
    public DirectoryListModel()
    {
        super();
        // A placeholder directory, so the equals check in refreshFiles never sees null.
        mActiveDirectory = new File(".");
    }

    /*****************************************************************************
     * Read/write property access to the underlying file filter.
     **/
    public final FileFilter getFilter()
    {
        return mFilter;
    }

    /*****************************************************************************
     * Read/write property access to the underlying file filter.
     **/
    public final void setFilter(FileFilter pFilter)
    {
        mFilter = pFilter;
        // Resetting the hash forces a reload on the next setActiveDirectory, even for the same
        // directory.
        mnFileFilterHash = -1;
    }

    /*****************************************************************************
     * Read/write property access to the active directory.
     **/
    public final File getActiveDirectory()
    {
        return mActiveDirectory;
    }

    /*****************************************************************************
     * Switches to another directory. Refreshes all data and eventually notifies
     * registered listeners.
     **/
    public final void setActiveDirectory(File pActiveDirectory)
    {
        refreshFiles(pActiveDirectory, false, true);
    }

    /*****************************************************************************
     * @param pbForce    whether to force an update regardless of other factors
     * @param pbFire      whether to fire a data changed event to notify the view
     */
    private void refreshFiles(File pActiveDirectory, boolean pbForce, boolean pbFire)
    {
        // With no filter the hash is 0, so clearing the filter triggers a reload. With no
        // comparator the stored hash is reused; the comparator reference check still applies.
        int filterHash = (mFilter == null ? 0 : mFilter.hashCode());
        GenericFileComparator fileComparator = getFileComparator();
        int compHash = (fileComparator == null ? mnFileComparatorHash : fileComparator.hashCode());
        // A null directory is always ignored. Otherwise the reload happens when forced, when the
        // filter or comparator changed, when the directory differs, or when its timestamp moved.
        if (pActiveDirectory != null && (pbForce ||
                mnFileFilterHash != filterHash ||
                mnFileComparatorHash != compHash ||
                mLastSeenFileComparator != fileComparator ||
                !mActiveDirectory.equals(pActiveDirectory) ||
                mnActiveDirectoryLastModified != mActiveDirectory.lastModified()
        )) {
            mActiveDirectory = pActiveDirectory;
            mnActiveDirectoryLastModified = mActiveDirectory.lastModified();
            // The files are cleared first. If listFiles fails, for example on an unreadable
            // directory, the table shows 0 rows.
            mFiles = null;

            File[] files = mActiveDirectory.listFiles();
            if (files != null) {
                File[] fileList = files;
                int fileCount = fileList.length;

                /* filter files */
                if (mFilter != null) {
                    for (int i = 0; i < fileList.length; i++) {
                        File child = fileList[i];
                        if (!mFilter.accept(child)) {
                            if (logger3.isDebugEnabled()) logger3.debug("filtered child   " + child.getName());
                            // Rejected entries are nulled in place and then compacted, so there is
                            // only one extra allocation. Example: 10 entries with 3 rejected gives
                            // a new array of 7.
                            fileList[i] = null;
                            --fileCount;
                        }
                    }

                    if (fileCount != fileList.length) {
                        File[] newFileList = new File[fileCount];
                        int writePos = 0;
                        for (int readPos = 0; readPos < fileList.length; readPos++) {
                            File child = fileList[readPos];
                            if (child != null) {
                                newFileList[writePos] = child;
                                ++writePos;
                            }
                        }
                        fileList = newFileList;
                    }
                }

                /* sort files */
                if (fileComparator != null) {
                    Arrays.sort(fileList, fileComparator);
                }

                mFiles = fileList;
            }

            // The hashes are stored even when the listing failed, so the same failing state is not
            // reloaded again unless forced.
            mnFileFilterHash = filterHash;
            mnFileComparatorHash = compHash;
            mLastSeenFileComparator = fileComparator;

            if (pbFire) {
                fireTableDataChanged();
            }

        } else {
            if (logger3.isDebugEnabled()) logger3.debug("skipping refresh of " + pActiveDirectory);
        }
    }

    /*****************************************************************************
     *
     */
    protected final void notifySortingChanged()
    {
        /* force a reload so the files get sorted by the new order */
        refreshFiles(mActiveDirectory, true, false);
    }

    ////////////////////////////// TABLE MODEL OVERRIDES ///////////////////////////////

    public final int getRowCount()
    {
        return mFiles == null ? 0 : mFiles.length;
    }

    public final File getFile(int pIndex)
    {
        File result = null;
        // A negative index is not guarded and throws.
        if (mFiles != null && pIndex < mFiles.length) {
            result = mFiles[pIndex];
        }
        return result;
    }

    /*****************************************************************************
     *
     */
    public final int getFileIndex(File pFile)
    {
        int result = -1;
        if (mFiles != null && pFile != null) {
            GenericFileComparator fileComparator = getFileComparator();

            /* Binary search is only used for sort mode 0; for any other
             * sort mode all entries are searched linearly.
             */
            if (fileComparator.getMode() != 0) {
                int count = mFiles.length;
                for (int i = 0; i < count; i++) {
                    if (mFiles[i].equals(pFile)) {
                        return i;
                    }
                }

            } else {
                result = Arrays.binarySearch(mFiles, pFile, fileComparator);
            }
        }
        return result;
    }

    /*****************************************************************************
     * Shortcut for the case of renaming a file.
	 *
	 * @return	index of new file; -1 if not existing
     */
    public final int renameFile(File pOldFile, File pNewFile)
    {
        int index = getFileIndex(pOldFile);
        if (index >= 0) {
            // The renamed entry is sorted again, because a new name can move its row. No table
            // event is fired here.
            mFiles[index] = pNewFile;
            Arrays.sort(mFiles, getFileComparator());
	        index = getFileIndex(pNewFile);
        }
        return index;
    }

    /*****************************************************************************
     * Shortcut for the case of deleting a file.
     */
    public final void removeFileAt(int pIndex)
    {
        if (pIndex >= 0 && pIndex < mFiles.length) {
			// Example: removing index 2 of 5 copies 0..1, then 3..4 into positions 2..3.
			File[] newFiles = new File[mFiles.length - 1];
            System.arraycopy(mFiles, 0, newFiles, 0, pIndex);
            if (pIndex + 1 < mFiles.length) {
                System.arraycopy(mFiles, pIndex + 1, newFiles, pIndex, mFiles.length - pIndex - 1);
            }
            mFiles = newFiles;
            fireTableRowsDeleted(pIndex, pIndex);
        }
    }

    /*****************************************************************************
     * Shortcut for the case of adding a file.
	 *
	 * @return		index of added file
     */
    public final int addFile(File pFile)
    {
		// The list must already be loaded, because a null mFiles throws here.
		File[] newFiles = new File[mFiles.length + 1];
        System.arraycopy(mFiles, 0, newFiles, 0, mFiles.length);
        newFiles[mFiles.length] = pFile;
        mFiles = newFiles;
        Arrays.sort(mFiles, getFileComparator());
		int index = getFileIndex(pFile);
        fireTableRowsInserted(index, index);
		return index;
    }

}
