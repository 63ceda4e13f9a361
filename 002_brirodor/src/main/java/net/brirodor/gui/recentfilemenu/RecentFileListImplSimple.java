package net.brirodor.gui.recentfilemenu;

import java.util.ArrayList;

import net.brirodor.util.ArgumentTool;

/**
 * This is a simple recent file list implementation. It does not rely on preferences or properties management, but rather uses
 * a flat array list.
 */
public class RecentFileListImplSimple extends RecentFileListBase
{
	/**
	 * Capacity used by the no-argument constructor.
	 */
	public static final int DEFAULT_MAXIMUM_SIZE = 4;

	private int mnMaxEntryCount;
	private final ArrayList <String> mEntries;

	/**
	 * Simple constructor.
	 */
	public RecentFileListImplSimple ()
	{
		this (DEFAULT_MAXIMUM_SIZE);
	}

	/**
	 * @param pnMaxEntries The maximum number of entries to manage in the list of recent file names.
	 */
	public RecentFileListImplSimple (int pnMaxEntries)
	{
		super ();
		// The superclass constructor call has already run, but mEntries is still null here, so
		// setMaxEntryCount must skip its trimming step.
		setMaxEntryCount (pnMaxEntries);
		// A negative count has already been rejected by setMaxEntryCount, so the capacity given to
		// ArrayList is never negative.
		mEntries = new ArrayList <String> (pnMaxEntries);
	}

	/**
	 * @return The maximum number of entries to manage in the list of recent file names.
	 */
	@Override
	public final int getMaxEntryCount ()
	{
		return mnMaxEntryCount;
	}

	/**
	 * @param pnNewMaxCount The new value for the number of entries to manage.
	 */
	@Override
	public final void setMaxEntryCount (int pnNewMaxCount)
	{
		mnMaxEntryCount = ArgumentTool.nonNegativeValue (pnNewMaxCount, "pnMaxEntryCount");

		// This check is needed only for the call made from the constructor, before the list
		// exists.
		if (mEntries != null)
		{
			// Shrinking the limit drops the oldest names from the tail, but no listener is
			// notified.
			while (mEntries.size () > mnMaxEntryCount)
				mEntries.remove (mEntries.size () - 1);
		}
	}

	/**
	 * @return The number of entries currently stored in the recent file list.
	 */
	@Override
	public final int getAvailableEntryCount ()
	{
		return mEntries.size ();
	}

	/**
	 * @param pnIndex The index of the recent file name to retrieve.
	 * @return The name of the recent file name stored at the given index in the list.
	 */
	@Override
	public final String getEntry (int pnIndex)
	{
		return mEntries.get (pnIndex);
	}

	/**
	 * @return All names from the list of recently used file names.
	 */
	@Override
	public final Iterable <String> getAvailableEntries ()
	{
		// This returns the live backing list, so callers see later changes and could modify it
		// through its iterator.
		return mEntries;
	}

	/**
	 * @param pRecentFileName The new name of a recently used file name to add to the list.
	 */
	@Override
	public final void add (String pRecentFileName)
	{
		// The name is matched with equals exactly as the argument tool returns it, so names that
		// differ only in case are treated as separate entries.
		pRecentFileName = ArgumentTool.nonEmptyWhenTrimmed (pRecentFileName, "pRecentFileName");

		// A result of 0 means the name is already the newest, -1 means it is absent, and any
		// positive value means it must be moved to the front.
		int nIndex = mEntries.indexOf (pRecentFileName);

		// If it is already the first in the list, then it's nothing new.
		// But if it is in somewhere else (or not at all), we need to add it as first, and
		// also make sure to remove old entries from the end of the list.
		if (nIndex != 0)
		{
			// In case it is somewhere in the list, we remove that entry....
			if (nIndex > 0)
				mEntries.remove (nIndex);

			// Now we add the new entry...
			mEntries.add (0, pRecentFileName);

			// And finally make sure that we only save so many entries...
			while (mEntries.size () > mnMaxEntryCount)
				mEntries.remove (mEntries.size () - 1);

			// Notify the listeners...
			fireListModified ();
		}
	}

	/**
	 * @see net.brirodor.gui.recentfilemenu.RecentFileList#clear()
	 */
	@Override
	public final void clear ()
	{
		// Listeners are notified even when the list was already empty.
		mEntries.clear ();
		fireListModified ();
	}
}
