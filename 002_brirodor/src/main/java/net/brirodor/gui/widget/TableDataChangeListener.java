/*
 * Watches the table model and refreshes the owner's row headers when rows may have been added or
 * removed. That covers inserts, deletes and updates spanning all columns, while single-column
 * updates only log a debug message.
 */
package net.brirodor.gui.widget;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableDataChangeListener implements TableModelListener {

	final TableRowHeaderScrollPaneView owner;

	TableDataChangeListener(TableRowHeaderScrollPaneView owner) {
		this.owner = owner;
	}

	public final void tableChanged(TableModelEvent pEvent) {
		TableRowHeaderScrollPaneView.log.info("table data changed");
		switch (pEvent.getType()) {
		case TableModelEvent.DELETE:
		case TableModelEvent.INSERT:
			owner.refreshRowHeaders();
			break;
		// UPDATE events land here. An all-columns update, such as a full data change, may carry a
		// new row count.
		default: {
			final int columnIndex = pEvent.getColumn();
			if (TableRowHeaderScrollPaneView.log.isDebugEnabled()) {
				final int firstRowIndex = pEvent.getFirstRow();
				final int lastRowIndex = pEvent.getLastRow();
				// First and last row both equal to HEADER_ROW are reported as all rows.
				TableRowHeaderScrollPaneView.log.debug("updated " + ((columnIndex == TableModelEvent.ALL_COLUMNS) ? "all collumns" : ("column " + columnIndex)) + " on " + ((firstRowIndex == lastRowIndex) ? ((firstRowIndex == TableModelEvent.HEADER_ROW) ? "all rows" : ("row " + firstRowIndex)): ("rows " + firstRowIndex + " ... " + lastRowIndex)));
			}
			if (columnIndex == TableModelEvent.ALL_COLUMNS) {
				owner.refreshRowHeaders();
			}
		} break;
		}
	}
}
