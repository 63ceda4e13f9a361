/*
 * Mouse listener for a JTableHeader that, on a left double-click on a column separator, sets that
 * column's preferred width to its widest rendered cell plus intercell spacing. The click position
 * is probed margin+2 pixels to each side to decide whose right edge was hit, and other clicks are
 * logged and ignored.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.brirodor.util.Logger;

/**
 * Makes double-clicks on column-separators auto-size the column according
 * to the prefered width of the largest cell in that column.
 * 
 * Should be added to the table-header, since the event source is expected
 * to be a JTableHeader.
 */
public class TableHeaderColumnWidthAdapter extends MouseAdapter {

	private static final Logger log = Logger.getLogger(TableHeaderColumnWidthAdapter.class);
	
	@Override
	public void mouseClicked(MouseEvent pEvent) {
		if (pEvent.getButton() != MouseEvent.BUTTON1) {
			log.debug("ignoring non-left-button-click");
			return;
		}
		Point p = pEvent.getPoint();
		JTable table = ((JTableHeader) pEvent.getSource()).getTable();
		TableColumnModel columnModel = table.getColumnModel();
		int colFirst = columnModel.getColumnIndexAtX(p.x);
		if (colFirst < 0) {
			log.debug("ignoring click into non-column area");
			return;
		}

		int margin = columnModel.getColumnMargin() + 2;
		int colBefore = columnModel.getColumnIndexAtX(p.x - margin);
		int colBehind = columnModel.getColumnIndexAtX(p.x + margin);
		
		int clicks = pEvent.getClickCount();
		if (clicks == 2) {
			// If the left probe is in the click's column and the right probe is not, the click is
			// just left of that column's right edge; the else-if covers a click just right of the
			// edge, which sizes the column before it.
			if (colFirst == colBefore && colFirst != colBehind)
				autoSizeColumn(table, colFirst);
			else if (colFirst != colBefore && colBefore >= 0 && colFirst == colBehind)
				autoSizeColumn(table, colBefore);
			else {
				if (log.isDebugEnabled()) {
					log.debug("auto-width ignored for " + table.getColumnName(colBefore));
				}
			}
		}
		else
			log.debug("ignoring non-double-click");
	}

	private void autoSizeColumn(JTable table, int col)
	{
		// Starting at 5 means an empty table or tiny cells still give a small positive width; each
		// row's renderer component is asked for its preferred size as unselected and unfocused.
		int width = 5;
		
		for (int row = 0, rc = table.getRowCount(); row < rc; row++)
		{
			TableCellRenderer renderer = table.getCellRenderer(row, col);
			Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
			Dimension prefSize = comp.getPreferredSize();
			if (width < prefSize.width)
				width = prefSize.width;
		}
		// Take margins into account:
		width += table.getIntercellSpacing().width * 2;
		
		String id = table.getColumnName(col);
		TableColumn column = table.getColumn(id);
		
		if (log.isDebugEnabled()) {
			log.debug("auto-width for " + id + ": " + column.getWidth() + " -> " + width);
		}
		
		column.setPreferredWidth(width);
	}
}
