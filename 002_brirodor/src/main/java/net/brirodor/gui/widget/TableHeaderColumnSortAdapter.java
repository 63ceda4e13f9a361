/*
 * Mouse listener for a JTableHeader that, on a single left click well inside a column header, asks
 * a SortableTableModel to sort by that column. The view index is converted to a model index first,
 * because the two differ once columns are reordered. Other buttons, multi-clicks, clicks outside
 * any column, non-sortable models and clicks near a column edge are logged and ignored.
 */
package net.brirodor.gui.widget;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.brirodor.util.Logger;

public class TableHeaderColumnSortAdapter extends MouseAdapter {

	private static final Logger log = Logger.getLogger(TableHeaderColumnSortAdapter.class);
	
	@Override
	public void mouseClicked(MouseEvent pEvent) {
		if (pEvent.getButton() != MouseEvent.BUTTON1) {
			log.debug("ignoring non-left-button-click");
			return;
		}
		Point p = pEvent.getPoint();
		JTable table = ((JTableHeader) pEvent.getSource()).getTable();
		TableModel tableModel = table.getModel();
		if ( !(tableModel instanceof SortableTableModel))
		{
			log.debug("ignoring sort-request for non-sortable model");
			return;
		}
		SortableTableModel model = (SortableTableModel) tableModel;
		TableColumnModel columnModel = table.getColumnModel();
		int colFirst = columnModel.getColumnIndexAtX(p.x);
		if (colFirst < 0) {
			log.debug("ignoring click into non-column area");
			return;
		}

		// Both probes must land in the clicked column, which keeps the click away from a resize
		// edge; e.g. with margin 1, a click at x=98 next to a border at x=100 probes x=101, hits
		// the next column and is ignored.
		int margin = columnModel.getColumnMargin() + 2;
		int colBefore = columnModel.getColumnIndexAtX(p.x - margin);
		int colBehind = columnModel.getColumnIndexAtX(p.x + margin);
		
		int clicks = pEvent.getClickCount();
		if (clicks == 1) {
			if (colFirst == colBefore && colFirst == colBehind) {
				if (log.isDebugEnabled()) {
					log.debug("sort-request ok for " + table.getColumnName(colFirst));
				}
				model.sortColumn( table.convertColumnIndexToModel(colFirst) );
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("sort-request ignored for " + table.getColumnName(colFirst));
				}
			}
		}
		else { // clicks != 1 
			log.debug("ignoring multi-click");
		}
	}	
}
