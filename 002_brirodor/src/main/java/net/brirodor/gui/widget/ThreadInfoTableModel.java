/*
 * Table model that holds ThreadInfo snapshots of the threads enumerated from the JVM's root thread
 * group. refresh rebuilds the list, sorts it with the shared ThreadInfoComparator and fires a full
 * data change. sortColumn changes the comparator's column and direction and sorts again.
 * getValueAt maps each column to a ThreadInfo getter and shows boolean flags as "x" or an empty
 * string. The model also supplies the cell renderer and a header mouse adapter that switches that
 * renderer into width-detection mode for the length of a header click.
 */
package net.brirodor.gui.widget;

import java.awt.event.MouseEvent;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

public final class ThreadInfoTableModel
    extends AbstractTableModel
    implements SortableTableModel
    {

    private static final long serialVersionUID = -4680240885920037696L;

    /**
     * Header names are formatted once here, so a later change of resources does not reach an
     * existing model.
     */
    private final String[] mColumnNames;

    /**
     * The only sort state: its column and direction persist across refreshes and are read by the
     * isColumnSorted queries.
     */
    private final ThreadInfoComparator mComparator;

    /**
     * Rows in display order; getData hands this list out typed as ReadOnlyList.
     */
    private final ShieldableArrayList<ThreadInfo> mData;

    /**
     * Constructor for ThreadInfoTableModel.
     */
    public ThreadInfoTableModel()
        {
        // Starts empty; rows appear after refresh or through the other constructor.
        this ( null );
        }
    
    public ThreadInfoTableModel(
    	final Iterable<ThreadInfo> piData )
        {
        super();

		mColumnNames = ThreadInfoTableColumn.getColumnNames();
		mComparator = new ThreadInfoComparator();
        mData = new ShieldableArrayList<ThreadInfo>();
    
        // A null source is accepted and leaves the model empty.
        if ( piData != null )
			{
			mData.addAll( piData );
			}
        }

    /**
     * Returns an readonly view of the thread info data.
     * 
     * @return a readonly list of thread infos.
     */
    public final ReadOnlyList<ThreadInfo> getData()
        {
        return mData;
        }

    public final void refresh()
        {
		mData.clear();

		ThreadGroup threadGroup =
		Thread.currentThread().getThreadGroup();

		// Climbs parent links until getParent returns null, leaving threadGroup at the root group,
		// so that threads of all groups are reached.
		for ( ThreadGroup nextUp = threadGroup.getParent();
			nextUp != null;
			nextUp = threadGroup.getParent() )
			{
			threadGroup = nextUp;
			}

		// activeCount is only an estimate, and threads may start before enumerate runs; enumerate
		// drops threads that do not fit, so twice the count leaves headroom. The return value is
		// the number actually stored.
		Thread[] threads = new Thread[ 2 * threadGroup.activeCount() ];
		int nActualThreadCount = threadGroup.enumerate( threads );

        for ( int i = 0; i < nActualThreadCount; i++ )
			{
			mData.add( new ThreadInfo( threads[ i ] ) );
			}
		
	    // Sorting with the current comparator keeps the order the user chose after each refresh.
	    mData.sort( mComparator );

        // A full data change makes the table re-read the row count and every cell.
        fireTableDataChanged();
        }

    /**
     * The id column reports Long and the priority column Integer; the flag columns report String
     * because getValueAt returns "x" or "" for them.
     */
    public final Class getColumnClass( final int nColumn )
        {
        switch ( nColumn )
            {
            case ThreadInfoTableColumn.COL_NAME:
            case ThreadInfoTableColumn.COL_STATE:
			{
			return String.class;
			}
            case ThreadInfoTableColumn.COL_ID:
			{
			return Long.class;
			}
            case ThreadInfoTableColumn.COL_PRIORITY:
			{
			return Integer.class;
			}
            case ThreadInfoTableColumn.COL_CURRENT:
            case ThreadInfoTableColumn.COL_INTERRUPTED:
            case ThreadInfoTableColumn.COL_ALIVE:
            case ThreadInfoTableColumn.COL_DAEMON:
			{
            return String.class;
			}
            default:
            {
            return Object.class;
            }
            }
        }

    public final int getColumnCount()
        {
        return ThreadInfoTableColumn.COLUMN_COUNT;
        }

    public final String getColumnName( final int nColumn )
        {
        // Indices outside the name array fall back to the index as text, such as "9".
        if ( nColumn >= 0 && nColumn < mColumnNames.length )
            {
            return mColumnNames[ nColumn ];
            }
        else
            {
            return Integer.toString( nColumn );
            }
        }

    public final int getRowCount()
        {
        return mData.size();
        }

    public final Object getValueAt( final int nRow, final int nColumn )
        {
        // Rows outside the list yield null instead of an exception; this can happen if the table
        // asks for a row while the list is being rebuilt.
        if ( nRow < 0 || nRow >= mData.size() )
            {
            return null;
            }
        else
            {
            Object result = null;
            ThreadInfo entry = mData.get( nRow );
            
            if ( entry != null )
                {
                switch ( nColumn )
                    {
                    case ThreadInfoTableColumn.COL_NAME:
                    {
                    result = entry.getName();
                    
                    break;
                    }
                    case ThreadInfoTableColumn.COL_ID:
                    {
                    result = entry.getId();

                    break;
                    }
                    case ThreadInfoTableColumn.COL_STATE:
                    {
					result = entry.getStateUI();
				
                    break;
                    }
                    case ThreadInfoTableColumn.COL_PRIORITY:
                    {
					result = entry.getPriority();
				
                    break;
                    }
                    case ThreadInfoTableColumn.COL_CURRENT:
                    {
					// Boolean flags become "x" when true and "" when false, which matches the
					// String column class.
					result = entry.isCurrent() ? "x" : "";
				
                    break;
                    }
                    case ThreadInfoTableColumn.COL_INTERRUPTED:
                    {
					result = entry.isInterrupted() ? "x" : "";
				
                    break;
                    }
                    case ThreadInfoTableColumn.COL_ALIVE:
                    {
					result = entry.isAlive() ? "x" : "";
				
                    break;
                    }
                    case ThreadInfoTableColumn.COL_DAEMON:
                    {
					result = entry.isDaemon() ? "x" : "";
				
                    break;
                    }
                    default:
                    {
                    break;
                    }
                    }
                }
            
            return result;
            }
        }

    /**
     * @see net.brirodor.gui.widget.SortableTableModel#sortColumn(int)
     */
    public final void sortColumn( final int pnColumn )
        {
        // Clicking the sorted column again reverses its direction; clicking another column sorts
        // it ascending. For example, three clicks on Id give ascending, descending, ascending.
        if ( mComparator.getSortColumn() == pnColumn )
            {
			mComparator.setSortAscending( !mComparator.isSortAscending() );
            }
        else
            {
			mComparator.setSortAscending( true );
            }

        mComparator.setSortColumn( pnColumn );

	    // Sorts the existing rows without taking a new snapshot, then fires a full change so the
	    // table repaints them in the new order.
	    mData.sort( mComparator );

        fireTableDataChanged();
        }

    /**
     * @see net.brirodor.gui.widget.SortableTableModel#isColumnSorted(int)
     */
    public final boolean isColumnSorted( final int pnColumn )
        {
        return mComparator.getSortColumn() == pnColumn;
        }

    /**
     * @see net.brirodor.gui.widget.SortableTableModel#isColumnSortedAscending(int)
     */
    public final boolean isColumnSortedAscending( final int pnColumn )
        {
        // True only when this column is the sort column and the direction is ascending.
        return mComparator.getSortColumn() == pnColumn
			&& mComparator.isSortAscending();
        }

    public final TableCellRenderer createCellRenderer()
        {
		return new ThreadInfoTableCellRenderer();
        }

    final TableHeaderColumnWidthAdapter createTableHeaderColumnWidthAdapter()
        {
        return new ColumnWidthDetectionAdapter();
        }

    /**
     * Switches the cell renderer into column width detection mode while the
     * header click is handled, so that names are measured untruncated.
     */
    private static final class ColumnWidthDetectionAdapter
        extends TableHeaderColumnWidthAdapter
        {

        /**
         * Constructor for ColumnWidthDetectionAdapter.
         */
        public ColumnWidthDetectionAdapter()
            {
            super();
            }

        /**
         * @see net.brirodor.gui.widget.TableHeaderColumnWidthAdapter#mouseClicked(java.awt.event.MouseEvent)
         */
    	public void mouseClicked( final MouseEvent e )
    		{
    		// Only the renderer registered for String.class on the clicked header's table is
    		// switched; any other renderer type is left alone.
    		TableCellRenderer cellRenderer = ( (JTableHeader )e.getSource() ).getTable().getDefaultRenderer( String.class );
    		if ( cellRenderer instanceof ThreadInfoTableCellRenderer )
    			{
                ThreadInfoTableCellRenderer threadInfoTableCellRenderer = (ThreadInfoTableCellRenderer)cellRenderer;
    			// If the flag is already set, the click is not passed on, and the outer handler
    			// stays the one that clears the flag; finally clears it even when the superclass
    			// throws.
    			if ( !threadInfoTableCellRenderer.isInColumnWidthDetection() )
	    			{
                    threadInfoTableCellRenderer.setInColumnWidthDetection( true );
	    			try
	    				{
		    			super.mouseClicked( e );
	    				}
					finally
						{
                        threadInfoTableCellRenderer.setInColumnWidthDetection( false );
						}
	    			}
    			}
    		}
    	
        }

    }
