/*
 * Supplies a single-column model of 1-based row numbers. Its row count tracks the owner's mTable
 * model.
 */
package net.brirodor.gui.widget;

import javax.swing.table.AbstractTableModel;

class RowNumberTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 4044733705415640525L;
	
	final TableRowHeaderScrollPaneView owner;
	
	
	RowNumberTableModel(TableRowHeaderScrollPaneView owner) {
		super();
		this.owner = owner;
	}
	
	
	public final@Override int getColumnCount() {
		return 1;
	}
	
	
	public final@Override int getRowCount() {
		return owner.mTable.getModel().getRowCount();
	}
	
	
	public final@Override Object getValueAt(int rowIndex, int columnIndex) {
		// The value comes from the index alone, so index 0 shows 1; no data is stored.
		return Integer.valueOf(rowIndex + 1);
	}
	
	
}
