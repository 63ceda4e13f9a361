package net.brirodor.gui.widget;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import net.brirodor.util.Logger;

/**
 * Header renderer wrapping another renderer and marking the sorted column with an arrow or a
 * "+"/"-" suffix.
 */
public class SortableTableHeaderRenderer implements TableCellRenderer
{
	// ====================================================================
	// constants
	// ====================================================================
	private final static Logger logger = Logger.getLogger(SortableTableHeaderRenderer.class);

	// ====================================================================
	// instance data member
	// ====================================================================
	private boolean useArrowIcon;
	private TableCellRenderer delegate;

	// ====================================================================
	// public SortableTableHeaderRenderer() methods
	// ====================================================================
	/**
	 * constructor
	 * 
	 * @param pDelegate delegate renderer
	 * @param pbUseArrowIcon if column is sorted, then use arrow (otherwise indicate by appending "+"/"-" string to column label)
	 */
	public SortableTableHeaderRenderer(TableCellRenderer pDelegate, boolean pbUseArrowIcon)
	{
		if (pDelegate == null)
		{
			throw new IllegalArgumentException();
		}
		this.delegate = pDelegate;
		this.useArrowIcon = pbUseArrowIcon;
	}

	// ====================================================================
	// implement TableCellRenderer methods
	// ====================================================================
	/**
	 * @param pTable the <code>JTable</code>
	 * @param pValue the value to assign to the cell at <code>[row, column]</code>
	 * @param pbIsSelected true if cell is selected
	 * @param pbDoesHasFocus true if cell has focus
	 * @param pnRow the row of the cell to render
	 * @param pnColumn the column of the cell to render
	 * @return the default table header cell renderer
	 */
	public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pbIsSelected, boolean pbDoesHasFocus, int pnRow, int pnColumn)
	{
		Component cellRendererComponent = delegate.getTableCellRendererComponent(pTable, pValue, pbIsSelected, pbDoesHasFocus, pnRow, pnColumn);
		// A negative row means the header is being drawn; body cells are passed through unchanged.
		if (pnRow < 0)
		{
			// in header
			TableModel model = pTable.getModel();
			if (model instanceof SortableTableModel)
			{
				SortableTableModel sortableTableModel = (SortableTableModel)model;
				// Sort state is kept per model column, so the view index must be converted when
				// columns have been reordered.
				int nModelColumn = pTable.convertColumnIndexToModel(pnColumn);
				if (cellRendererComponent instanceof JLabel)
				{
					JLabel label = (JLabel)cellRendererComponent;
					if (sortableTableModel.isColumnSorted(nModelColumn))
					{
						boolean bAscending = sortableTableModel.isColumnSortedAscending(nModelColumn);
						if (useArrowIcon)
						{
							label.setHorizontalTextPosition(JLabel.LEFT);
							label.setIcon(new ArrowIcon(bAscending ? ArrowIcon.Orientation.POINTING_NORTH : ArrowIcon.Orientation.POINTING_SOUTH, label.getFont().getSize()));
						}
						else
						{
							// The suffix is appended to the text the delegate has just set, so it
							// is not added twice across repaints.
							label.setText(label.getText() + (bAscending ? " +" : " -")); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					else
					{
						if (useArrowIcon)
						{
							// The delegate component can be reused, so a stale arrow from an
							// earlier sorted column has to be cleared.
							label.setIcon(null);
						}
					}
				}
				else
				{
					logger.warn("can't adorn: table cell isn't a JLabel"); //$NON-NLS-1$
				}
			}
			else
			{
				logger.warn("can't adorn: table model doesn't implement SortableTableModel"); //$NON-NLS-1$
			}
		}
		return cellRendererComponent;
	}
}
