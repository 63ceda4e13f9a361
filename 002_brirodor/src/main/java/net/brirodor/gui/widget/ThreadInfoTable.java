/*
 * Shows ThreadInfo rows in a JTable backed by its own ThreadInfoTableModel. It uses one cell
 * renderer from the model, header listeners for column width and sorting, and default widths for
 * the eight columns. loadSettings and saveSettings keep a Point per column key in a
 * DialogPropertyRegistry keyed by the owning window type. The Point's x is the column's view
 * position and its y the column's width.
 */
package net.brirodor.gui.widget;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Default implementation of a table component presenting {@link ThreadInfo}s.
 * 
 * @see ThreadInfoTableModel
 */
public final class ThreadInfoTable extends JTable
{
	private static final long serialVersionUID = -6875540550537043990L;

	private final ThreadInfoTableModel mModel;

	public ThreadInfoTable()
	{
		super();

		mModel = new ThreadInfoTableModel();
		setModel(mModel);

		setFont(Font.decode("Monospaced-PLAIN-12"));

		TableCellRenderer renderer = mModel.createCellRenderer();
		setDefaultRenderer(String.class, renderer);
		setDefaultRenderer(Long.class, renderer);
		setDefaultRenderer(Integer.class, renderer);
		setDefaultRenderer(Boolean.class, renderer);

		setDragEnabled(false);
		setColumnSelectionAllowed(true);
		setRowSelectionAllowed(true);
		// With auto-resize off, the preferred widths set below and by loadSettings are kept rather
		// than stretched to the viewport.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		// Four pixels between cells horizontally, none vertically.
		setIntercellSpacing(new Dimension(4, 0));

		JTableHeader tblHdr = getTableHeader();
		tblHdr.addMouseListener(mModel.createTableHeaderColumnWidthAdapter());
		tblHdr.addMouseListener(new TableHeaderColumnSortAdapter());

		// Wraps the header's existing renderer instead of replacing it.
		tblHdr.setDefaultRenderer(new SortableTableHeaderRenderer(tblHdr.getDefaultRenderer(), true));

		int[] defaultWidths = ThreadInfoTableColumn.getDefaultColumnWidths();
		for (int colNo = 0; colNo < 8; colNo++)
			setColumnWidth(colNo, defaultWidths[colNo]);
	}

	/**
	 * Takes a model index, not a view index, and finds the column by the model's column name, so
	 * it still hits the right column after columns have been moved.
	 */
	public final TableColumn getColumn(int pColNo)
	{
		return getColumn(mModel.getColumnName(pColNo));
	}

	public final int getColumnWidth(int pColNo)
	{
		TableColumn col = getColumn(pColNo);
		return col != null ? col.getWidth() : 100;
	}

	public final void setColumnWidth(int pColNo, int pWidth)
	{
		TableColumn col = getColumn(pColNo);
		if (col != null)
			col.setPreferredWidth(pWidth);
	}

	public final ThreadInfoTableModel getDataModel()
	{
		return mModel;
	}

	/**
	 * Loads user settings for this table from the owning Swing UI component.
	 * 
	 * @param pOwningWindowType The owning Swing UI component's type.
	 * @param pPropertyRegistry Registry to load user specific settings from.
	 */
	public void loadSettings(@SuppressWarnings("rawtypes") Class pOwningWindowType,
							 DialogPropertyRegistry pPropertyRegistry)
	{
		String[] columnKeys = ThreadInfoTableColumn.getColumnKeys();
		int[] defaultColumnWidths = ThreadInfoTableColumn.getDefaultColumnWidths();

		// Without a saved value a column gets its model index as position and its default width,
		// so the first start shows model order.
		Point[] columnPositionAndWidth = new Point[8];
		for (int colNo = 0; colNo < 8; colNo++)
			columnPositionAndWidth[colNo] = pPropertyRegistry.getPosition(pOwningWindowType, columnKeys[colNo],
																			new Point(colNo, defaultColumnWidths[colNo]));

		// Positions are filled from left to right, so each move brings the column for posNo in
		// without displacing the columns already placed left of it.
		for (int posNo = 0; posNo < 8; posNo++)
		{
			for (int colNo = 0; colNo < columnPositionAndWidth.length; colNo++)
			{
				Point colPosAndWidth = columnPositionAndWidth[colNo];
				if (colPosAndWidth.x == posNo)
				{
					TableColumn col = getColumn(mModel.getColumnName(colNo));
					col.setPreferredWidth(colPosAndWidth.y);

					int viewColNo = convertColumnIndexToView(col.getModelIndex());
					if (viewColNo != colPosAndWidth.x)
						moveColumn(viewColNo, colPosAndWidth.x);
				}
			}
		}
	}

	/**
	 * Saves user settings for this table of the owning Swing UI component.
	 * 
	 * @param pOwningWindowType The owning Swing UI component's type.
	 * @param pPropertyRegistry Registry to save user specific settings to.
	 */
	public void saveSettings(@SuppressWarnings("rawtypes") Class pOwningWindowType,
							 DialogPropertyRegistry pPropertyRegistry)
	{
		String[] columnKeys = ThreadInfoTableColumn.getColumnKeys();

		// Each column is saved under its model index's key with its current view position and
		// actual width, the form loadSettings reads back.
		for (int colNo = 0; colNo < 8; colNo++)
		{
			TableColumn col = getColumn(colNo);
			pPropertyRegistry.setPosition(pOwningWindowType, columnKeys[colNo],
					new Point(convertColumnIndexToView(col.getModelIndex()), col.getWidth()));
		}
	}
}
