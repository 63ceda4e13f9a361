package net.brirodor.gui.widget;

/**
 * listener for handling "edit property" requests on status bar items
 */
public interface StatusbarItemEditListener
{
	/**
	 * status bar item user double clicked - use this listener to allow editing the item's data
	 */
	public void editItemData();
}
