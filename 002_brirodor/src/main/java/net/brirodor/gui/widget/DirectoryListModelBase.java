package net.brirodor.gui.widget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.FileTool;
import net.brirodor.util.GenericFileComparator;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Table Model on top of a file list, synchronized with the current directory.
 */
public abstract class DirectoryListModelBase
extends AbstractTableModel
implements SortableTableModel
{
    public final static int COL_ICON = 0;
    public final static int COL_NAME = 1;
    public final static int COL_TYPE = 2;
    public final static int COL_SIZE = 3;
    public final static int COL_DATE = 4;
    public final static int COL_ATTR = 5;

	public final static int COLUMN_COUNT = 6;

    private static final Logger logger = Logger.getLogger(DirectoryListModelBase.class);

    private static final long serialVersionUID = -1856936717673458050L;

    private GenericFileComparator mFileComparator;

    private boolean mbCellEditingAllowed;

    private boolean mbEditable;

    /* The icon cache gets indexed by file extension. */
    private HashMap<String, Icon> mIconCache;

    private SimpleDateFormat mDateFormat;

    /**
     * 0 means sizes are formatted without a group separator.
     */
    private char mnGroupChar = 0;

    private FileHandlerRegistry mHandlerRegistry;

    private String mIconColumnName;

    private String mNameColumnName;

    private String mTypeColumnName;

    private String mSizeColumnName;

    private String mDateColumnName;

    private String mAttrColumnName;

    protected DirectoryListModelBase()
    {
        super();
        // The comparator starts in name order and is never null afterwards.
        mFileComparator = new GenericFileComparator(getNameSortMode(), true);
        Class thisClass = DirectoryListModelBase.class;
        mIconColumnName = new Message(thisClass, "icon").format();
        mNameColumnName = new Message(thisClass, "name").format();
        mTypeColumnName = new Message(thisClass, "type").format();
        mSizeColumnName = new Message(thisClass, "size").format();
        mDateColumnName = new Message(thisClass, "date").format();
        mAttrColumnName = new Message(thisClass, "attr").format();
    }

    /*****************************************************************************
     * Read/write property access to the file comparator.
     */
    public final GenericFileComparator getFileComparator()
    {
        return mFileComparator;
    }

    /*****************************************************************************
     * Read/write property access to the file comparator.
     */
    public final void setFileComparator(GenericFileComparator pFileComparator)
    {
        mFileComparator = ArgumentTool.nonNullArgument(
                pFileComparator, "pFileComparator");
    }

    /*****************************************************************************
     * Read/write property access to the registry of file handlers.
     */
    public final FileHandlerRegistry getHandlerRegistry()
    {
        return mHandlerRegistry;
    }

    /*****************************************************************************
     * Read/write property access to the registry of file handlers.
     */
    public final void setHandlerRegistry(FileHandlerRegistry pHandlerRegistry)
    {
        mHandlerRegistry = pHandlerRegistry;
    }

    /*****************************************************************************
     * Read/write property access to cell editing flag.
     */
    public final boolean isCellEditingAllowed()
    {
        return mbCellEditingAllowed;
    }

    /*****************************************************************************
     * Read/write property access to cell editing flag.
     */
    public final void setCellEditingAllowed(boolean pbCellEditingAllowed)
    {
        mbCellEditingAllowed = pbCellEditingAllowed;
    }

    /*****************************************************************************
     * Read/write property access to the list's editing flag.
     */
    public final boolean isEditable()
    {
        return mbEditable;
    }

    /*****************************************************************************
     * Read/write property access to the list's editing flag.
     */
    public final void setEditable(boolean pbEditable)
    {
        mbEditable = pbEditable;
    }

    /*****************************************************************************
     * Read/write property access to the size date format pattern.
     */
    public final String getDateFormat()
    {
        return mDateFormat == null ? null : mDateFormat.toPattern();
    }

    /*****************************************************************************
     * Read/write property access to the size date format pattern.
     */
    public final void setDateFormat(String pDateFormatPattern)
    {
        mDateFormat = (pDateFormatPattern == null ? null : new SimpleDateFormat(pDateFormatPattern));
    }

    /*****************************************************************************
     * Read/write property access to the size group character.
     * If it is unset (0) then no group character will be used.
     */
    public final char getGroupChar()
    {
        return mnGroupChar;
    }

    /*****************************************************************************
     * Read/write property access to the size group character.
     */
    public final void setGroupChar(char pnGroupChar)
    {
        mnGroupChar = pnGroupChar;
    }

    /*****************************************************************************
     * Restricts editing to name column and only if enabled.
     */
    public boolean isCellEditable(int pRowIndex, int pColIndex)
    {
        // Only the name column is editable, and only when both the list-level and the cell-level
        // flags are on.
        return (mbEditable && mbCellEditingAllowed && pRowIndex >= 0 && (pColIndex == DirectoryListModelBase.COL_NAME));
    }

    private int columnToSortMode(int pColIndex)
    {
        int result = -1;

        switch (pColIndex) {
            case COL_ICON:
                // The icon column sorts like the type column, since both depend on the extension.
                result = 2;   /* doesn't really make any sense */
                break;

            case COL_NAME:
                result = getNameSortMode();
                break;

            case COL_TYPE:
                result = 2;
                break;

            case COL_SIZE:
                result = 4;
                break;

            case COL_DATE:
                result = 5;
                break;
                
            case COL_ATTR:
                result = 8;
                break;
                
            default:
                logger.warn("invalid column index: " + pColIndex);
        }

        return result;
    }

    /**
     * @return the mode for name sorting; name means the raw, unprocessed file name
     * @see #getFileDisplayName(File)
     */
    protected int getNameSortMode()
    {
        return 0;
    }

    /*****************************************************************************
     * Handles a (re)sort request by the user, toggling the sort order if
     * called twice in a row. All slave components are informed about change
     * (e.g. the dialog which displays the arrow, or a real table model
     * which has to resort the data).
     */
    public final void sortColumn(int pColumnIndex)
    {
        int sortMode = columnToSortMode(pColumnIndex);
        if (sortMode >= 0) {
            if (mFileComparator == null) {
                mFileComparator = new GenericFileComparator(sortMode, true);
            }
            // Choosing a new column sorts ascending. Choosing the same column again flips the
            // direction.
            if (mFileComparator.getMode() != sortMode) {
                mFileComparator.setMode(sortMode);
                mFileComparator.setDescending(false);
            } else {
                mFileComparator.setDescending(!mFileComparator.isDescending());
            }
            if (logger.isDebugEnabled()) logger.debug("changed sorting to " + mFileComparator);
            // The subclass re-sorts before listeners are told the data changed, so views never
            // read stale order.
            notifySortingChanged();
            fireTableDataChanged();
        }
    }

    /*****************************************************************************
     * Template method gets called when user changes sorting mode.
     * The model cannot directly invoke <fireTableDataChanged()> since
     * this is done by <sortColumn()> as soon as this method is passed.
     */
    protected abstract void notifySortingChanged();

    /*****************************************************************************
     *
     */
    public final boolean isColumnSorted(int pColumnIndex)
    {
        boolean result = false;
        if (mFileComparator != null) {
            // Icon and type share mode 2, so both columns report as sorted together.
            result = (mFileComparator.getMode() == columnToSortMode(pColumnIndex));
        }
        return result;
    }

    /*****************************************************************************
     *
     */
    public final boolean isColumnSortedAscending(int pColumnIndex)
    {
        return (isColumnSorted(pColumnIndex) && !mFileComparator.isDescending());
    }

    //////////////////////////////// TABLE MODEL OVERRIDE ////////////////////////////////

    public final Class getColumnClass(int pColumnIndex)
    {
        Class result = Object.class;
        switch (pColumnIndex) {
            case COL_ICON:
                result = ImageIcon.class;
                break;

            case COL_NAME:
                result = String.class;
                break;

            case COL_TYPE:
                result = String.class;
                break;

            case COL_SIZE:
                // The value returned is a formatted plain size, not a Long; the declared class
                // only steers the renderer.
                result = Long.class; // we do the formatting ourselves, so don't get fooled
                break;

            case COL_DATE:
                result = String.class;
                break;
                
            case COL_ATTR:
                result = String.class;
                break;
                
            default:
                logger.warn("invalid column index: " + pColumnIndex);
        }
        return result;
    }

	public final int getColumnCount()
	{
		return COLUMN_COUNT;
	}

    public final String getColumnName(int pColumnIndex)
    {
        String result = "unknown";

        switch (pColumnIndex) {
            case COL_ICON:
                result = mIconColumnName;
                break;

            case COL_NAME:
                result = mNameColumnName;
                break;

            case COL_TYPE:
                result = mTypeColumnName;
                break;

            case COL_SIZE:
                result = mSizeColumnName;
                break;

            case COL_DATE:
                result = mDateColumnName;
                break;

            case COL_ATTR:
                result = mAttrColumnName;
                break;

            default:
                logger.warn("invalid column index: " + pColumnIndex);
        }
        return result;
    }

    public abstract File getFile(int pRowIndex);

    public abstract int getFileIndex(File pFile);

    public final Object getValueAt(int pRowIndex, int pColIndex)
    {
        Object result = null;

        File child = getFile(pRowIndex);
        if (child != null) {
            switch (pColIndex) {
                case COL_ICON:
                    result = loadFileIcon(child);
                    break;

                case COL_NAME:
                    result = getFileDisplayName(child);
                    break;

                case COL_TYPE:
                    result = FileTool.getExtension(child.getName());
                    break;

                case COL_SIZE:
					result = FileSizeFormat.formatPlain(child.length(), mnGroupChar);
                    break;

                case COL_DATE:
                    Date lastModified = new Date(child.lastModified());
					if (mDateFormat != null) {
						result = mDateFormat.format(lastModified);
					} else {
						result = lastModified.toString();
					}
					break;
                                    
                case COL_ATTR:
                    // Example: a read-only hidden file shows "RH"; a writable visible one shows an
                    // empty string.
                    result = "" + (child.canWrite() ? "" : "R") + ((child.isHidden()) ? "H" : "");
                    break;

                default:
                    logger.warn("invalid column index: " + pColIndex);
            }
        }

        return result;
    }

    /*****************************************************************************
     * By default the plain file name is returned.
     **/
    protected String getFileDisplayName(File pFile)
    {
        return pFile.getName();
    }

    /*****************************************************************************
     * Returns the cached icon for the file's extension, loading it on first use.
     */
    private Icon loadFileIcon(File pFile)
    {
        if (mIconCache == null) {
            mIconCache = new HashMap<String, Icon>();
        }

        Icon result;

		String extension = FileTool.getExtension(pFile.getName());
		
		// A null entry can be a cached miss, so containsKey tells "looked up, no icon" from "never
		// looked up".
		result = mIconCache.get(extension); // WARNING: might return null!
		if (result == null && !mIconCache.containsKey(extension)) {
			/* 1. Use an assigned file handler. */
			if (mHandlerRegistry != null) {
				result = mHandlerRegistry.getDefaultHandlerType(pFile).getIcon();
			}
	
			/* 2. Use an icon registered in the application's JAR. */
			if (result == null) {
				Class thisClass = getClass();
				String pureClassName = JavaTool.getPureClassName(thisClass);
				// An extension-specific resource is tried first, then the class's generic icon.
				InputStream inIcon = thisClass.getResourceAsStream(pureClassName + "." + extension + ".png");
				if (inIcon == null) {
					inIcon = thisClass.getResourceAsStream(pureClassName + ".png");
				}
				if (inIcon != null) {
					try {
						result = new ImageIcon(ImageIO.read(inIcon));
					} catch (IOException e) {
						logger.error("error loading file type icon", e);
					}
				}
			}
	
			if (result == null) {
				logger.warn("no file type icon found for extension '" + extension + "'");
			}
	
			// Misses are cached as null too, so a missing icon is looked up and warned about only
			// once per extension.
			mIconCache.put(extension, result);
		}
        return result;
    }

}
