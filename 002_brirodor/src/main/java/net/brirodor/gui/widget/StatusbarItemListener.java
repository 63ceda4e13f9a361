package net.brirodor.gui.widget;

/**
 * listener for status bar item display, which keeps track of any data changes of an item and refreshes its visual display
 */
public interface StatusbarItemListener
{
	/**
	 * status bar item changed - update the display accordingly
	 * 
	 * @param pItemModel status bar item, which has been modified and now must be displayed again
	 */
	public void itemChanged(StatusbarItemModel pItemModel);

}
