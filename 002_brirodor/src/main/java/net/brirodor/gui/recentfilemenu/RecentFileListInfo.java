package net.brirodor.gui.recentfilemenu;

/**
 * Read-only access to a list of recent files. A class implementing this interface manages a list of recently used file names.
 */
public interface RecentFileListInfo
{
	/**
	 * @return The maximum number of entries to manage in the list of recent file names.
	 */
	int getMaxEntryCount ();

	/**
	 * @return The number of entries currently stored in the recent file list.
	 */
	int getAvailableEntryCount ();

	/**
	 * @param pnIndex The index of the recent file name to retrieve.
	 * @return The name of the recent file name stored at the given index in the list.
	 */
	String getEntry (int pnIndex);

	/**
	 * @return All names from the list of recently used file names.
	 */
	Iterable <String> getAvailableEntries ();
}
