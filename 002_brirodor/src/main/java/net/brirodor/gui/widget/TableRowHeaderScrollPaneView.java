/*
 * A one-column JTable used as a row header for another table, showing the numbers 1..n through a
 * model whose row count is read from the main table's current model. It listens to the main table
 * for model replacement and to each model it has seen for data changes. On inserts, deletes or
 * all-column updates it fires a full data-changed event on its own model and, if row heights are
 * tracked, copies each row height from the main table. Row numbers are painted with the main
 * table's header renderer, and selection and focus requests are turned off.
 */
package net.brirodor.gui.widget;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public class TableRowHeaderScrollPaneView extends JTable {

	static final Logger log = Logger.getLogger(TableRowHeaderScrollPaneView.class);
	private static final long serialVersionUID = 5407307501662959803L;
	final JTable mTable;
	private final boolean mbTrackRowHeights;
	
	public TableRowHeaderScrollPaneView(JTable pTable, boolean pbTrackRowHeights) {
		super();
	
		mTable = ArgumentTool.nonNullArgument(pTable, "pTable");
		mbTrackRowHeights = pbTrackRowHeights;
		
		setModel( createRowHeaderModel() );
		
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(false);
		setCellSelectionEnabled(false);
		
		// just to be (pixel)perfect
		setIntercellSpacing( new Dimension(0,0) );
		
		// The viewport width is the table's minimum width plus 20 pixels, so the header stays
		// narrow.
		Dimension d = getPreferredScrollableViewportSize();
		d.width = getMinimumSize().width + 20;
		setPreferredScrollableViewportSize( d );
		
		setRowHeight(mTable.getRowHeight());
		// Column 0 reports Integer.class (see getColumnClass), so this renderer makes the numbers
		// look like header cells.
		setDefaultRenderer(Integer.class, mTable.getTableHeader().getDefaultRenderer());
		
		log.debug("installing table property change listener");
		mTable.addPropertyChangeListener( new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				if ( (pEvent.getSource() != mTable) ||
					 !"model".equals(pEvent.getPropertyName())) {
					return;
				}
				log.debug("table model changed");
				
				// Registers on the new model so its later changes are seen, then refreshes, since
				// its row count may differ.
				listenToTableModel();
				refreshRowHeaders();
			}
		});
		listenToTableModel();
	}
	
	private void listenToTableModel() {
		
		log.debug("installing table model listener");
		mTable.getModel().addTableModelListener( new TableModelListener() {
			
			@Override
			public final void tableChanged(TableModelEvent pEvent) {

				log.info("table data changed");
				
				switch (pEvent.getType()) {
				
					default:
						int col = pEvent.getColumn();
						if (log.isDebugEnabled()) {
							int firstRow = pEvent.getFirstRow();
							int lastRow = pEvent.getLastRow();
							String colStr = (col == TableModelEvent.ALL_COLUMNS) ? "all collumns" : "column " + col;
							String rangeStr = (firstRow == lastRow) ? ((firstRow == TableModelEvent.HEADER_ROW) ? "all rows" : "row " + firstRow) : "rows " + firstRow + " ... " + lastRow; 
							log.debug( "updated " + colStr + " on " + rangeStr );
						}
						// Only updates spanning all columns refresh the headers; an update to one
						// column does not change the row numbering.
						if (col == TableModelEvent.ALL_COLUMNS) {
							refreshRowHeaders();
						}
						break;
						
					case TableModelEvent.INSERT:
					case TableModelEvent.DELETE:
						
						refreshRowHeaders();
						break;
				}
			}
		});
	}
	
	final void refreshRowHeaders() {
		
		TableModel model = getModel();
		if (model instanceof AbstractTableModel) {
			log.debug("=> updating row header (virtual) table data");
			((AbstractTableModel)model).fireTableDataChanged();

			// Row heights are copied by view index from the main table, so row n here matches row
			// n there.
			if (mbTrackRowHeights) {
				// also adjust all row heights (to account for possibly newly added multi-line rows)
				log.debug("=> updating row heights");
				int numRows = mTable.getRowCount();
				for (int row=0; row<numRows; row++) {
					int h = mTable.getRowHeight(row);
					if (h > 0) {
						setRowHeight(row, h);
					}
				}
			}
		}
		else {
			log.warn("unsupported table model: " + model);
		}
	}
	
	@Override
	public Class<?> getColumnClass(int pColIndex) {

		if (pColIndex == 0) {
			return Integer.class;
		}
		else {
			return super.getColumnClass(pColIndex); 
		}
	}
	
	@Override
	public boolean isRequestFocusEnabled() {
		return false;
	}
	
	private TableModel createRowHeaderModel() {

		return new AbstractTableModel() {
			
			private static final long serialVersionUID = -495672459208280410L;

			@Override
			public final int getColumnCount() {
				return 1;
			}
			
			@Override
			public final int getRowCount() {
				return mTable.getModel().getRowCount();
			}
			
			@Override
			public final Object getValueAt(int inRow, int pColIndex) {
				// Numbers are 1-based: row 0 shows 1, whatever the column.
				return inRow + 1;
			}
		};		
	}
}
