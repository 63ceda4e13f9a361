package net.brirodor.gui.recentfilemenu;

/**
 * Catch-all listener for modifications of a {@link RecentFileList} instance.
 */
public interface RecentFileListListener
{
	/**
	 * Called each time the list of recently used file names is modified.
	 *
	 * @param pRecentFileList The list that has changed. The same instance as where the listener has been added to, usually.
	 */
	void recentFileListModified (RecentFileList pRecentFileList);
}
