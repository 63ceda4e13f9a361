package net.brirodor.gui.action.table;

import javax.swing.JTable;

/**
 * <p>
 * Scrolls to the next selected rows of a table.
 * </p>
 */
public final class SelectionScrollActionNext extends SelectionScrollActionBase
{
	private static final long serialVersionUID = 8875829677038241162L;

	public SelectionScrollActionNext(JTable table)
	{
    	// true means scroll toward higher row indices.
    	super(table, true);
	}
}
