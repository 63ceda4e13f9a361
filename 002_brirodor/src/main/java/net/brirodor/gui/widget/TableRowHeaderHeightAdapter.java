/*
 * Lets the user drag the border between two rows of a row-header table to resize the matching rows
 * in both that table and the main table. When the mouse moves within resizeMargin pixels of a row
 * boundary, the cursor changes to the resize cursor and the upper row is recorded; the cursor
 * itself then serves as the resizing flag. Dragging adds the vertical delta to that row and
 * subtracts it from the row below, each clamped at minRowHeight, and reports every change to the
 * listener. Releasing the mouse restores the saved cursor and resets the state.
 */
package net.brirodor.gui.widget;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

/**
 * Listener that allows changing row-heights similar to column-widths in JTable.
 */
public class TableRowHeaderHeightAdapter extends MouseInputAdapter {
	
	private static final long serialVersion = 1L;
	
	private static final int resizeMargin = 2;
	private static final int minRowHeight = 12;

	private final JTable table;
	private final JTable rowHeaderTable;
	private final TableRowHeightChangeListener listener;
	
	private final Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
	private Cursor savedCursor;
	
	private int resizingRow = -1;
	private int lastDragY = -1;
	
	public TableRowHeaderHeightAdapter(JTable pTable, JTable pRowHeader, TableRowHeightChangeListener pListener) {
		super();
		
		table = pTable;
		rowHeaderTable = pRowHeader;
		listener = pListener;
	}

	@Override
	public void mouseMoved(MouseEvent pEvent) {
		super.mouseMoved(pEvent);
		
		Point p1 = new Point(pEvent.getX(), pEvent.getY() - resizeMargin);
		int r1 = findRowAt(p1);
		Point p2 = new Point(pEvent.getX(), pEvent.getY() + resizeMargin);
		int r2 = findRowAt(p2);
		
		// If both probes fall in the same row, or the upper probe is outside any cell, the pointer
		// is not on a boundary; e.g. at y=30 with 16-pixel rows, the probes at 28 and 32 hit rows
		// 1 and 2, so row 1 is chosen.
		if (r1 == -1 || r1 == r2) {
			
			if (isResizing()) {
				rowHeaderTable.setCursor(savedCursor);
			}
		}
		else if (!isResizing()) {
			savedCursor = rowHeaderTable.getCursor();
			rowHeaderTable.setCursor(resizeCursor);
			resizingRow = r1;
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent pEvent) {
		super.mouseDragged(pEvent);
		
		if (!isResizing() || resizingRow == -1) {
			return;
		}
		
		int y = pEvent.getY();
		
		// The first drag event only records its y; heights change from the second event on, using
		// the delta between consecutive events.
		if (lastDragY != -1) {
			
			int dy = y - lastDragY;
			int h = table.getRowHeight(resizingRow);
			
			// A row already at the minimum can only grow; e.g. h=12 with dy=-3 changes nothing,
			// while h=20 with dy=-10 clamps to 12.
			if (h > minRowHeight || dy > 0) {
				h = Math.max(minRowHeight, h + dy);
				applyRowHeight(resizingRow, h);
				
				int rowBelow = resizingRow + 1;
				if (rowHeaderTable.getModel().getRowCount() > rowBelow) {
					applyRowHeight(rowBelow, Math.max(minRowHeight, table.getRowHeight(rowBelow) - dy));
				}
			}
		}
		
		lastDragY = y;
	}
	
	@Override
	public void mouseReleased(MouseEvent pEvent) {
		super.mouseReleased(pEvent);
		
		if (isResizing()) {
			rowHeaderTable.setCursor(savedCursor);
			
			resizingRow = -1;
			lastDragY = -1;
		}
	}
	
	private int findRowAt(Point p) {
		int result = rowHeaderTable.rowAtPoint(p);
		if (result >= 0) {
			// only accept points that lie inside the cell of column 0
			Rectangle r = rowHeaderTable.getCellRect(result, 0, true);
			if (!r.contains(p)) {
				result = -1;
			}
		}
		
		return result;
	}
	
	private void applyRowHeight(int row, int height) {
		table.setRowHeight(row, height);
		rowHeaderTable.setRowHeight(row, height);
		
		if (listener != null) {
			listener.rowHeightChanged(table, row, height);
		}
	}
	
	private boolean isResizing() {
		return rowHeaderTable.getCursor() == resizeCursor;
	}

}
