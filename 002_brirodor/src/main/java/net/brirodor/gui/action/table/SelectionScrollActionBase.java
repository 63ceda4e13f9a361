package net.brirodor.gui.action.table;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.gui.DesktopAction;
import net.brirodor.util.Logger;

/**
 * <p>
 * Scrolls the current selection through the visible part of a table.
 * </p>
 */
public abstract class SelectionScrollActionBase extends DesktopAction
{
	private static final Logger logger = Logger.getLogger(SelectionScrollActionBase.class);

	private static final long serialVersionUID = -3381544032897893878L;

	private final JTable mTable;
	
	private final boolean mbScrollPositive;

    /**
     * The flag only picks the scroll direction: true steps toward higher row indices, false toward
     * lower ones.
     */
    protected SelectionScrollActionBase(JTable table, boolean bNext)
	{
    	super(false);

    	mTable = table;
		mbScrollPositive = bNext;
		
		// Starts disabled. The listener below enables it only when more than one row and at least
		// one column are selected, so performAction never sees an empty selection.
		this.setEnabled(false);

		mTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	    {
			public void valueChanged(ListSelectionEvent event)
			{
				// Ignores intermediate events during a drag, so the enabled state is computed once
				// per finished selection change.
				if (event.getValueIsAdjusting() == false)
				{
					int column = mTable.getSelectedColumnCount();
					int row    = mTable.getSelectedRowCount();

					setEnabled(column > 0 && row > 1);
				}
			}

		});
	}

    /* (non-Javadoc)
     * 
     * @see net.brirodor.gui.DesktopAction#performAction(java.awt.event.ActionEvent) */
    @Override
    protected final void performAction(ActionEvent event) throws Exception
	{
    	// Row indices are derived by dividing pixel offsets by a single row height. This is only
    	// correct while every row has the same height.
    	Rectangle visibleRect = mTable.getVisibleRect();

    	int lnFirstVisiblePos = visibleRect.y;
    	int lnLastVisiblePos  = lnFirstVisiblePos + visibleRect.height;
    	int lnHeight          = mTable.getHeight();
		int lnRowCount        = mTable.getRowCount();
		int lnRowHeight       = mTable.getRowHeight();
		
		int lnRowToMakeVisible = -1;
		int[] lSelectedRows = mTable.getSelectedRows();

		// The binary searches below require ascending order.
		Arrays.sort(lSelectedRows);

		boolean bDebug = logger.isDebugEnabled();

		if (mbScrollPositive)
		{
			// rows are pixel height, the table renders partial rows at the
			// bottom, so we need to cut of the reminder and only use full
			// rows to compute next lines
			
			int lnLastVisibleRow     = lnLastVisiblePos / lnRowHeight;
			// Example: with row height 16 and a bottom edge at 100, row 6 is cut off after 4
			// pixels, so the last fully visible row is 5.
			int lnRemainder          = lnLastVisiblePos % lnRowHeight;
			int lnLastFullyVisibleRow = lnLastVisibleRow - (lnRemainder > 0 ? 1 : 0);
			int lnSearchResult       = Arrays.binarySearch(lSelectedRows, lnLastVisibleRow);
			boolean bVisibelRowFound = lnSearchResult >= 0;
			// Converts a negative search result back to the insertion point, the index of the
			// first selected row at or below the bottom edge.
			int lnInsertionPoint     = bVisibelRowFound ? lnSearchResult : -(lnSearchResult +1); 
			// The modulo wraps past the last selected row back to the first one, so "next" cycles
			// through the selection.
			int lnNextSelectedRow    = lSelectedRows[lnInsertionPoint % lSelectedRows.length];
			
			lnRowToMakeVisible = lnNextSelectedRow;


			if (bDebug)
			{
				logger.debug("next: ----------------");
				logger.debug("next: lnRowCount:            " + lnRowCount);
				logger.debug("next: lSelectedRows:         " + Arrays.toString(lSelectedRows));
				logger.debug("next: lnFirstVisiblePos:     " + lnFirstVisiblePos);
				logger.debug("next: lnLastVisiblePos:      " + lnLastVisiblePos);
				logger.debug("next: lnHeight:              " + lnHeight);
				logger.debug("next: lnRowHeight:           " + lnRowHeight);
				logger.debug("next: lnRemainder:           " + lnRemainder);
				logger.debug("next: lnLastFullyVisibleRow: " + lnLastFullyVisibleRow);
				logger.debug("next: lnLastVisibleRow:      " + lnLastVisibleRow);
				logger.debug("next: lnSearchResult:        " + lnSearchResult);
				logger.debug("next: lnInsertionPoint:      " + lnInsertionPoint);
				logger.debug("next: lnNextSelectedRow:     " + lnNextSelectedRow);
				logger.debug("next: lnRowToMakeVisible:    " + lnRowToMakeVisible);
			}

			// The target row is the one cut off at the bottom. Jumping to it would barely scroll,
			// so the loop walks to the end of the adjacent selected block.
			if (bVisibelRowFound && lnRowToMakeVisible == lnLastVisibleRow)
			{
				// just flipping to next is not enough, because this row is
				// currently visible at the bottom. Skip the contiguous block
				// of selected rows following it and scroll to one row after
				// that, unless the end of the table is reached.
				
				for (int lnPos = lnInsertionPoint+1; lnPos < lSelectedRows.length; ++ lnPos)
				{
					int lnCurrentRow = lSelectedRows[lnPos];
					if (lnCurrentRow == lnRowToMakeVisible+1)
					{
						lnRowToMakeVisible = lnCurrentRow;
					}
					else
					{
						// Not yet at the table end: move one more row so the next unselected row
						// shows below the selected block.
						if (lnRowToMakeVisible < lnRowCount-1)
						{
							++ lnRowToMakeVisible;
						}
						break;
					}
				}
				// This also runs after the loop breaks, so the result can end up as much as two
				// rows past the block.
				if (lnRowToMakeVisible < lnRowCount-1)
				{
					++ lnRowToMakeVisible;
				}


				if (bDebug)
				{
					logger.debug("next: lnRowToMakeVisible:    " + lnRowToMakeVisible);
				}
			}
			else if (lnRowToMakeVisible > lnLastFullyVisibleRow && lnRowToMakeVisible < lnRowCount-1)
			{
				// scroll one more to bring fragment into visibility
				++ lnRowToMakeVisible;
			}
		}
		else
		{
			// rows are pixel height, the table renders partial rows at the
			// top, so we need to cut of the reminder and only use full
			// rows to compute previous lines
			
			int lnFirstVisibleRow    = lnFirstVisiblePos / lnRowHeight;
			// Example: with row height 16 and a top edge at 40, row 2 is partly hidden, so the
			// first fully visible row is 3.
			int lnRemainder          = lnFirstVisiblePos % lnRowHeight;
			int lnFirstFullyVisibleRow = lnFirstVisibleRow + (lnRemainder > 0 ? 1 : 0);
			int lnSearchResult       = Arrays.binarySearch(lSelectedRows, lnFirstVisibleRow);
			boolean bVisibelRowFound = lnSearchResult >= 0;
			int lnInsertionPoint      = bVisibelRowFound ? lnSearchResult : -(lnSearchResult +1); 
			// An insertion point of 0 means no selected row lies above the top edge. Using the
			// array length wraps to the last selected row.
			int lnIdx                = (lnInsertionPoint > 0) ? lnInsertionPoint : lSelectedRows.length;
			int lnPrevSelectedRow     = lSelectedRows[lnIdx-1];
			
			lnRowToMakeVisible = lnPrevSelectedRow;


			if (bDebug)
			{
				logger.debug("prev: ----------------");
				logger.debug("prev: lnRowCount:             " + lnRowCount);
				logger.debug("prev: lSelectedRows:          " + Arrays.toString(lSelectedRows));
				logger.debug("prev: lnFirstVisiblePos:      " + lnFirstVisiblePos);
				logger.debug("prev: lnLastVisiblePos:       " + lnLastVisiblePos);
				logger.debug("prev: lnHeight:               " + lnHeight);
				logger.debug("prev: lnRowHeight:            " + lnRowHeight);
				logger.debug("prev: lnRemainder:            " + lnRemainder);
				logger.debug("prev: lnFirstVisibleRow:      " + lnFirstVisibleRow);
				logger.debug("prev: lnFirstFullyVisibleRow: " + lnFirstFullyVisibleRow);
				logger.debug("prev: lnSearchResult:         " + lnSearchResult);
				logger.debug("prev: lnInsertionPoint:       " + lnInsertionPoint);
				logger.debug("prev: lnPrevSelectedRow:      " + lnPrevSelectedRow);
				logger.debug("prev: lnRowToMakeVisible:     " + lnRowToMakeVisible);
			}

			// The target is the row just above the visible area. The search above matched the top
			// row, so the block of selected rows above it is skipped.
			if (bVisibelRowFound && lnRowToMakeVisible == lnFirstVisibleRow -1)
			{
				// just flipping to prev is not enough, because this row is
				// directly above the visible area. Skip the contiguous block
				// of selected rows preceding it and scroll to one row before
				// that, unless the start of the table is reached.

				for (int lnPos = lnIdx-2; lnPos >= 0; -- lnPos)
				{
					int lnCurrentRow = lSelectedRows[lnPos];
					if (lnCurrentRow == lnRowToMakeVisible-1)
					{
						lnRowToMakeVisible = lnCurrentRow;
					}
					else
					{
						if (lnRowToMakeVisible > 0)
						{
							-- lnRowToMakeVisible;
						}
						break;
					}
				}
				if (lnRowToMakeVisible > 0)
				{
					-- lnRowToMakeVisible;
				}

				
				if (bDebug)
				{
					logger.debug("prev: lnRowToMakeVisible:     " + lnRowToMakeVisible);
				}
			}
			else if (lnRowToMakeVisible < lnFirstVisibleRow && lnRowToMakeVisible > 0)
			{
				// scroll one more to bring fragment into visibility
				-- lnRowToMakeVisible;
			}
		}

		// Stays -1 only if no branch assigned a target. With a non-empty selection this should not
		// occur.
		if (lnRowToMakeVisible >= 0)
		{
			// Keeps the current horizontal position and width, so the view scrolls only
			// vertically.
			Rectangle rect = mTable.getCellRect(lnRowToMakeVisible, 0, true);
			rect.x      = visibleRect.x;
			rect.width  = visibleRect.width;

			mTable.scrollRectToVisible(rect);
		}
		else
		{
			logger.warn("found no row to scroll to");
		}
	}

}
