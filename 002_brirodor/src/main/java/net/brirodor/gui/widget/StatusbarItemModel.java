package net.brirodor.gui.widget;

/**
 * status bar item model, which only specifies minimum interface for when using a {@link StatusbarItem}, which actually is meant to display the current value of an item
 * (or maybe other attributes if using more fancy components)
 */
public interface StatusbarItemModel
{
	/**
	 * get current status text
	 * 
	 * @return current status text which should be displayed
	 */
	public String getStatusText();

	/**
	 * add a passive monitor to track changes on the model
	 * 
	 * @param pListener listener to add
	 */
	public void addChangeListener(StatusbarItemListener pListener);

	/**
	 * remove passive monitor from the model
	 * 
	 * @param pListener listener to remove
	 */
	public void removeChangeListener(StatusbarItemListener pListener);

}
