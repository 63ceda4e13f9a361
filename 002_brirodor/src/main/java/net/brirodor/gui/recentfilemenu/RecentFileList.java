package net.brirodor.gui.recentfilemenu;

/**
 * Stores a list of recent files. A class implementing this interface manages a list of recently used file names. It is a list
 * of a variable size, so the older names are dropped from it when the list grows too long. Not all implementations may be
 * persistent, e.g. the name may be stored in a list for the current session of the application only, and be deleted when that
 * session ends.
 */
public interface RecentFileList extends RecentFileListInfo
{
	/**
	 * @param pnMaxEntryCount The number of list entries to remember.
	 */
	void setMaxEntryCount (int pnMaxEntryCount);

	/**
	 * @param pRecentFileName The new name to add to the list as the most recent one.
	 */
	void add (String pRecentFileName);

	/**
	 * Removes all entries from the recent files list.
	 */
	void clear ();

	/**
	 * @param pListener The listener for change events from the recent files list.
	 */
	void addRecentFileListListener (RecentFileListListener pListener);

	/**
	 * @param pListener The listener for change events from the recent files list.
	 */
	void removeRecentFileListListener (RecentFileListListener pListener);
}
