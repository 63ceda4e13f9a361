package net.brirodor.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * Extends the <code>TreeModel</code> interface to include the columns.
 */
public interface TreeTableModel extends TreeModel
{
	/**
	 * Returns the number of columns displayed.
	 *
	 * @return Number of columns displayed.
	 */
	int getColumnCount ();

	/**
	 * Returns the display name of the column.
	 *
	 * @param pnColumn The ordinal number of the column, starting at 0.
	 * @return Name of the column.
	 */
	String getColumnName (int pnColumn);

	/**
	 * Returns the type of <code>Class</code> for a particular column.
	 *
	 * @param pnColumn The ordinal number of the column, starting at 0.
	 * @return Object's class belonging to this column.
	 */
	Class getColumnClass (int pnColumn);

	/**
	 * Returns the value for the given node and its position in the column set.
	 *
	 * @param pNode The tree node to retrieve the value for.
	 * @param pnColumnIndex The ordinal number (0-based) of the column to retrieve the value for.
	 * @return the data value represented by <code>node</code> and <code>column</code>.
	 */
	Object getValueAt (Object pNode, int pnColumnIndex);

	/**
	 * Indicates whether the cell, is editable.
	 *
	 * @param pNode The tree node that belongs to the cell.
	 * @param pnColumn The ordinal number (0-based) of the column of the cell.
	 * @return <code>true</code> if the cell is editable.
	 */
	boolean isCellEditable (Object pNode, int pnColumn);

	/**
	 * Sets the value for the cell, identified by the node and its position in the column set.
	 *
	 * @param aValue Value to set the cell to
	 * @param pNode The tree node that belongs to the cell that is to be set
	 * @param pnColumn The ordinal number (0-based) of the column for the cell.
	 */
	void setValueAt (Object aValue, Object pNode, int pnColumn);
}
