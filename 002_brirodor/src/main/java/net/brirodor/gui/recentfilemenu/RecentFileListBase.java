package net.brirodor.gui.recentfilemenu;

import java.util.ArrayList;

/**
 * Base class for implementations of {@link RecentFileList} providing common code for managing change listeners.
 */
public abstract class RecentFileListBase implements RecentFileList
{
	/**
	 * Internal store for interested listeners.
	 */
	private ArrayList <RecentFileListListener> mListeners;

	/**
	 * Protected constructor to enforce subclassing.
	 */
	protected RecentFileListBase ()
	{
		// nothing to be done
	}

	/**
	 * @return The maximum number of entries to manage in the list of recent file names.
	 */
	@Override
	public abstract int getMaxEntryCount ();

	/**
	 * @param pnNewMaxCount The new value for the number of entries to manage.
	 */
	@Override
	public abstract void setMaxEntryCount (int pnNewMaxCount);

	/**
	 * @return The number of entries currently stored in the recent file list.
	 */
	@Override
	public abstract int getAvailableEntryCount ();

	/**
	 * @param pnIndex The index of the recent file name to retrieve.
	 * @return The name of the recent file name stored at the given index in the list.
	 */
	@Override
	public abstract String getEntry (int pnIndex);

	/**
	 * @return All names from the list of recently used file names.
	 */
	@Override
	public abstract Iterable <String> getAvailableEntries ();

	/**
	 * @param pFileName The new name of a recently used file name to add to the list.
	 */
	@Override
	public abstract void add (String pFileName);

	/**
	 * @see net.brirodor.gui.recentfilemenu.RecentFileList#clear()
	 */
	@Override
	public abstract void clear ();

	/**
	 * Notifies all registered listeners about updates of the list with recently used file names.
	 */
	protected final void fireListModified ()
	{
		// The listener list is created lazily and reset to null once emptied, so a null list
		// simply means nobody is registered.
		if (mListeners != null)
		{
			// This iterates the live list without taking the lock that the add and remove methods
			// hold, so registering or removing a listener during a notification can fail the
			// iteration.
			for (RecentFileListListener listener : mListeners)
				listener.recentFileListModified (this);
		}
	}

	/**
	 * @param pListener The listener for change events from the recent files list.
	 */
	@Override
	public final synchronized void addRecentFileListListener (RecentFileListListener pListener)
	{
		// A null listener is ignored silently rather than rejected.
		if (pListener != null)
		{
			if (mListeners == null)
				mListeners = new ArrayList <RecentFileListListener> ();
			// Each listener is registered once only, so a duplicate add does not produce duplicate
			// notifications.
			if (! mListeners.contains (pListener))
				mListeners.add (pListener);
		}
	}

	/**
	 * @param pListener The listener for change events from the recent files list.
	 */
	@Override
	public final synchronized void removeRecentFileListListener (RecentFileListListener pListener)
	{
		if ((pListener != null) && (mListeners != null))
		{
			if (mListeners.contains (pListener))
				mListeners.remove (pListener);
			// The list is dropped when empty, so that fireListModified can skip its loop.
			if (mListeners.size () == 0)
				mListeners = null;
		}
	}
}
