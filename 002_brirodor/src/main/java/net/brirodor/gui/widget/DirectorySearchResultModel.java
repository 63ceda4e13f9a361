package net.brirodor.gui.widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.brirodor.util.FileTool;

//#################################################################
/**
 * Data model for displaying the search result computed by a
 * directory tree search in a {@link JTable}.
 *
 * <p>The model's main purpose is managing an {@link ArrayList} of
 * {@link File} objects and making sure that the table sorted
 * correctly whenever the collection is modified.</p>
 */
//#################################################################

public final class DirectorySearchResultModel extends DirectoryListModelBase
{
    //*************************************************************
    /**
     * Identifier required by {@link Serializable}
     */
    //*************************************************************

    private static final long serialVersionUID = -5811434967703343113L;

    //*************************************************************
    /**
     * Root path for relative paths in the result list
     */
    //*************************************************************

    private final File mRelativeRootDirectory;

    //*************************************************************
    /**
     * List of files that satisfy the search filter
     */
    //*************************************************************

    private final ArrayList<File> mFiles;

    //*************************************************************
    /**
     * Constructor without arguments building a new object with an
     * empty directory list and to display absolute paths in the
     * resulting table.
     */
    //*************************************************************

    public DirectorySearchResultModel()
    {
        mFiles                = new ArrayList<File>();
        mRelativeRootDirectory = null;
    }

    //*************************************************************
    /**
     * Constructor receiving a directory to display file paths
     * relative to.
     * The constructor always creates an empty directory
     * list.
     *
     * @param rootDirectory specifies directory to display path
     * relative to.
     */
    //*************************************************************

    public DirectorySearchResultModel(File rootDirectory)
    {
        mFiles                 = new ArrayList<File>();
        mRelativeRootDirectory = rootDirectory;
    }

    //*************************************************************
    /**
     * Disables in-place editing of cell data.
     *
     * @param rowIndex the row index (ignored)
     *
     * @param colIndex the column index (ignored)
     *
     * @return always  <tt>false</tt>
     */
    //*************************************************************

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        // Cells are never editable in this model, whatever editing setting is made on the panel.
        return false;
    }

    /*##############################################################
     * Implementation of required base class methods
     *############################################################*/

    //*************************************************************
    /**
     * Returns the length of the file directory list
     *
     * @return the file directory list length
     */
    //*************************************************************

    @Override
    public final int getRowCount()
    {
        return mFiles.size();
    }

    //*************************************************************
    /**
     * Returns the name at the specified index in the directory list.
     *
     * @param nIndex index number of the file, a 0-based value
     *
     * @return the corresponding file or <tt>null</tt> if the index
     * is invalid
     */
    //*************************************************************

    @Override
    public final File getFile(int nIndex)
    {
        File result = null;

        // An index out of range returns null instead of throwing.
        if ((nIndex >= 0) && (nIndex < mFiles.size()))
            result = mFiles.get(nIndex);

        return result;
    }

    //*************************************************************
    /**
     * Looks up a file in the directory list and returns its current
     * index.
     *
     * @param file the file to look up
     *
     * @return index of file in the list or -1 if not found or if
     * <i>file</i> is <tt>null</tt>
     */
    //*************************************************************

    @Override
    public final int getFileIndex(File file)
    {
        int result = -1;

        if (file != null)
            result = mFiles.indexOf(file);

        return result;
    }

    /*##############################################################
     * Methods for managing data of the collection displayed
     *############################################################*/

    //*************************************************************
    /**
     * Deletes all entries from the directory list.
     */
    //*************************************************************

    public final void clear()
    {
        mFiles.clear();

        fireTableDataChanged();
    }

    //*************************************************************
    /**
     * Adds an iterable sequence of <tt>File</tt> objects to
     * the directory list model.
     *
     * @param list the sequence to be added to the current directory
     * list
     */
    //*************************************************************

    public final void addFiles(Iterable<File> list)
    {
        Iterator<File> iter = list.iterator();
        
        while (iter.hasNext())
        {
            mFiles.add(iter.next());
        }

        // The whole list is sorted again after each batch, so new files appear at their sorted
        // positions, not at the end.
        sortFiles();
        fireTableDataChanged();
    }

    //*************************************************************
    /**
     * Notification issued by the base class when the column index
     * for sorting the table and/or the sort direction is changed via
     * the GUI.
     */
    //*************************************************************

    @Override
    protected final void notifySortingChanged()
    {
        sortFiles();
    }

    //*************************************************************
    /**
     * Returns the mode used by the base class for sorting by name.
     *
     * @return always 1
     */
    //*************************************************************

    @Override
    protected final int getNameSortMode()
    {
        return 1;
    }

    //*************************************************************
    /**
     * Returns the version of the file name to be displayed in the
     * &quot;Directory&quot; column of the GUI.
     *
     * @param file the File object representing the file
     *
     * @return either the file's absolute path or the path relative
     * to <tt>mRelativeRootDirectory</tt>
     */
    //*************************************************************

    @Override
    protected final String getFileDisplayName(File file)
    {
        // Without a root the absolute path is shown; otherwise the path is shown relative to the
        // search start directory.
        return ((mRelativeRootDirectory == null) ? file.getAbsolutePath() :
                                                   FileTool.makeRelative(file.getAbsolutePath(), mRelativeRootDirectory, false));
    }

    /*##############################################################
     * Helper methods not visible to the outside
     *############################################################*/

    //*************************************************************
    /**
     * Sorts <tt>mFiles</tt>.
     */
    //*************************************************************

    private void sortFiles()
    {
        int nSize = mFiles.size();
        File [] files = new File [nSize];

        mFiles.toArray(files);

        // Sorting a copy and writing it back keeps the same ArrayList instance, which the final
        // field refers to.
        Arrays.sort(files, getFileComparator());

        for(int i=0; i<nSize; i++)
            mFiles.set(i, files[i]);
    }

}
