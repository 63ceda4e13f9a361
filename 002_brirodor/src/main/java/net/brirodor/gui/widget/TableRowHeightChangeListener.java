/*
 * Callback receiving a table's row index and its newly applied height.
 */
package net.brirodor.gui.widget;

import javax.swing.JTable;

public interface TableRowHeightChangeListener {

	public void rowHeightChanged(JTable table, int row, int height);
}
