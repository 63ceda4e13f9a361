/*
 * Mouse listener shared by a table's header, row header and corner component that turns single
 * left clicks into spreadsheet-style selection. A header click selects a whole column, a
 * row-header click selects a whole row, and the corner toggles between selecting everything and
 * clearing the selection. Control toggles one column or row, and shift adds the span from the
 * anchor to the clicked column or row. The point of each click that passes the early checks
 * becomes the anchor for the next shift-click.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Allows row- and column-selection mechanism as in Excel.
 * The listener should be attached to the table's header, the row header and the corner component.
 */
public class TableSelectionMouseAdapter extends MouseAdapter {
	
	private static final long serialVersION = 1L;
	
	private final JTable table;
	private final JTable rowHeader;
	private final Component corner;
	
	private Point anchorPoint;
	
	public TableSelectionMouseAdapter(JTable pTable, JTable pRowHeader, Component pCorner) {
		super();
		table = pTable;
		rowHeader = pRowHeader;
		corner = pCorner;
	}

	@Override
	public void mouseClicked(MouseEvent pEvent) {
		if (pEvent.getButton() != MouseEvent.BUTTON1 || pEvent.getClickCount() != 1) {
			return;
		}

		boolean bAltClick = pEvent.isAltDown();
		boolean bControlClick = pEvent.isControlDown();
		boolean bMetaClick = pEvent.isMetaDown();
		boolean bShiftClick = pEvent.isShiftDown();
		
		// ignore alt/meta clicks and clicks with both shift and control held
		if (bAltClick || bMetaClick || ((bShiftClick || bControlClick) && !(bShiftClick ^ bControlClick))) {
			return;
		}
		
		int numCols = table.getColumnCount();
		int numRows = table.getRowCount();
		if (numCols == 0 || numRows == 0) {
			return;
		}
		
		Point p = pEvent.getPoint();
		
		int maxColId = numCols - 1;
		int maxRowId = numRows - 1;

		Object source = pEvent.getSource();
		if (source == table.getTableHeader()) {

			int col = table.columnAtPoint(p);
			if (col >= 0 && col < numCols) {
				if (bControlClick) {
					// toggle selection
					if (table.isColumnSelected(col)) {
						table.removeColumnSelectionInterval(col, col);
					}
					else {
						table.addColumnSelectionInterval(col, col);
					}
				}
				else if (bShiftClick) {
					// block-selection to / from anchor
					if (anchorPoint != null) {
						// The anchor is mapped to a column by its x; e.g. anchor column 2 and a
						// click on column 5 add columns 2..5 to the selection.
						int anchorCol = table.columnAtPoint(anchorPoint);
						if (anchorCol >= 0 && anchorCol < numCols) {
							int colFrom = Math.min(col, anchorCol);
							int colTo = Math.max(col, anchorCol);
							table.addColumnSelectionInterval(colFrom, colTo);
						}
					}
				}
				else {
					// plain column selection
					table.setRowSelectionInterval(0, maxRowId);
					// All rows are selected first, so the single column interval that follows
					// leaves exactly that column fully selected.
					table.setColumnSelectionInterval(col, col);
				}
			}
		}
		else if (source == rowHeader) {
			
			int row = rowHeader.rowAtPoint(p);
			if (row >= 0 && row < numRows) {
				if (bControlClick) {
					// toggle
					if (table.isRowSelected(row)) {
						table.removeRowSelectionInterval(row, row);
					}
					else {
						table.addRowSelectionInterval(row, row);
					}
				}
				else if (bShiftClick) {
					// block-selection to / from anchor (see above)
					if (anchorPoint != null) {
						int anchorRow = table.rowAtPoint(anchorPoint);
						if (anchorRow >= 0 && anchorRow < numRows) {
							int rowFrom = Math.min(row, anchorRow);
							int rowTo = Math.max(row, anchorRow);
							table.addRowSelectionInterval(rowFrom, rowTo);
						}
					}
				}
				else {
					// plain row selection
					table.setColumnSelectionInterval(0, maxColId);
					// All columns are selected first, so this leaves exactly the clicked row fully
					// selected.
					table.setRowSelectionInterval(row, row);
				}
			}
		}
		else if (source == corner) {
			// toggle select-all / deselect all
			
			boolean allSelected = table.getSelectedColumnCount() == numCols && table.getSelectedRowCount() == numRows;
			if (allSelected) {
				table.clearSelection();
			}
			else {
				table.selectAll();
			}
		}
		
		anchorPoint = p;
	}	
}
