/*
 * Orders ThreadInfo snapshots by one column chosen by ordinal, ascending or descending. Both
 * settings are mutable fields read on every compare call, so they should stay fixed for the length
 * of a sort.
 */
package net.brirodor.gui.widget;

import java.io.Serializable;
import java.util.Comparator;

import net.brirodor.util.CompareTool;

/**
 * Default comparator for sorting a collection of {@link ThreadInfo}s.
 * <p>
 * Compares two thread information objects by column ordinal. The column ordinal defaults to the name
 * column.
 * </p>
 * 
 * @see ThreadInfoTableColumn
 * @see ThreadInfo
 */
public final class ThreadInfoComparator implements Comparator<ThreadInfo>, Serializable
{
	private static final long serialVersionUID = 3009609310991521724L;

	/**
	 * Ordinals 0 to 7 select name, id, state, priority, current, interrupted, alive and daemon.
	 * Any other value leaves every result 0, so a stable sort keeps the existing order.
	 */
	private int mnSortColumn;
	private boolean mbSortAscending;

	public ThreadInfoComparator()
	{
		this(0, true);
	}

	public ThreadInfoComparator(final int pnSortColumn)
	{
		this(pnSortColumn, true);
	}

	public ThreadInfoComparator(final boolean pbSortAscending)
	{
		this(0, pbSortAscending);
	}

	public ThreadInfoComparator(final int pnSortColumn, final boolean pbSortAscending)
	{
		super();

		mnSortColumn = pnSortColumn;
		mbSortAscending = pbSortAscending;
	}

	public final int getSortColumn()
	{
		return mnSortColumn;
	}

	public final void setSortColumn(final int pnSortColumn)
	{
		mnSortColumn = pnSortColumn;
	}

	public final boolean isSortAscending()
	{
		return mbSortAscending;
	}

	public final void setSortAscending(final boolean pbSortAscending)
	{
		mbSortAscending = pbSortAscending;
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public final int compare(final ThreadInfo pLeft, final ThreadInfo pRight)
	{
		if (pLeft == pRight)
			return 0;

		// Nulls are handled before the direction is applied, so a null sorts before non-null
		// entries even when descending.
		if (pLeft == null && pRight != null)
			return -1;

		if (pLeft != null && pRight == null)
			return 1;

		int result = 0;
		switch (mnSortColumn)
		{
			case 0:
				result = CompareTool.compare(pLeft.getName(), pRight.getName());
				break;

			case 1:
				result = CompareTool.compare(pLeft.getId(), pRight.getId());
				break;

			case 2:
				result = CompareTool.compare(pLeft.getState(), pRight.getState());
				break;

			case 3:
				result = CompareTool.compare(pLeft.getPriority(), pRight.getPriority());
				break;

			case 4:
				result = CompareTool.compare(pLeft.isCurrent(), pRight.isCurrent());
				break;

			case 5:
				result = CompareTool.compare(pLeft.isInterrupted(), pRight.isInterrupted());
				break;

			case 6:
				result = CompareTool.compare(pLeft.isAlive(), pRight.isAlive());
				break;

			case 7:
				result = CompareTool.compare(pLeft.isDaemon(), pRight.isDaemon());
				break;

			default:
				break;
		}

		// Descending order negates the result, e.g. the result for id 3 against id 7 flips sign so
		// that 7 comes first.
		if (!mbSortAscending)
			result *= -1;

		return result;
	}
}
