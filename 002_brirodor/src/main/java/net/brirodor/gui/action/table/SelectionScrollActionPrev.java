package net.brirodor.gui.action.table;

import javax.swing.JTable;

/**
 * <p>
 * Scrolls to the previous selected rows of a table.
 * </p>
 */
public final class SelectionScrollActionPrev extends SelectionScrollActionBase
{
	private static final long serialVersionUID = -7064321641174783241L;

	public SelectionScrollActionPrev(JTable table)
	{
    	// false means scroll toward lower row indices.
    	super(table, false);
	}

}
