package net.brirodor.gui.recentfilemenu;

/**
 * Receives the file name chosen from a RecentFileMenu, which is the action command of the selected
 * item.
 */
public interface RecentFileSelectionListener
{
	/**
	 * Called each time a recently used file name is selected.
	 *
	 * @param pRecentFile The name of the recently used file selected.
	 */
	void recentFileSelected (String pRecentFile);
}
