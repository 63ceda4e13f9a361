package net.brirodor.gui.widget;

/**
 * Sort state of a table model, queried by model column index, not view column index.
 */
public interface SortableTableModel
{
	/**
	 * sort using given column
	 * 
	 * @param pnModelColumn generic column index
	 */
	public void sortColumn(final int pnModelColumn);

	/**
	 * determine if we are sorted based on given column
	 * 
	 * @param pnModelColumn generic column index
	 * @return <code>true</code> if all is sorted by given column
	 */
	public boolean isColumnSorted(final int pnModelColumn);

	/**
	 * determine if column is sorted ascending
	 * 
	 * @param pnModelColumn generic column index
	 * @return <code>true</code> if sorted ascending (if column isn't sorted, then "<code>false</code>" is returned)
	 */
	public boolean isColumnSortedAscending(final int pnModelColumn);

}
