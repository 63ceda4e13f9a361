package net.brirodor.gui.recentfilemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * Rules of the recent file list behind the recent files menu: newest first, a file opened again
 * moves to the front instead of appearing twice, and the list never holds more than its maximum.
 */
public class RecentFileListImplSimpleTest
{
	/**
	 * The entries are copied into a List so they can be compared with List.of.
	 */
	private static List <String> entries (RecentFileList pList)
	{
		List <String> result = new ArrayList <String> ();
		for (String entry : pList.getAvailableEntries ())
			result.add (entry);
		return result;
	}

	private static final class CountingListener implements RecentFileListListener
	{
		int count;

		@Override
		public void recentFileListModified (RecentFileList pList)
		{
			count++;
		}
	}

	@Test
	public void newestFirstWithoutDuplicatesWithinMaximum ()
	{
		RecentFileListImplSimple list = new RecentFileListImplSimple (3);
		CountingListener listener = new CountingListener ();
		list.addRecentFileListListener (listener);

		list.add ("/a.der");
		list.add ("/b.der");
		list.add ("/c.der");
		assertEquals (List.of ("/c.der", "/b.der", "/a.der"), entries (list));
		// Each add that changes the list notifies the listener once.
		assertEquals (3, listener.count);

		// opened again: moves to the front, no second entry
		list.add ("/a.der");
		assertEquals (List.of ("/a.der", "/c.der", "/b.der"), entries (list));
		assertEquals (4, listener.count);

		// already the newest: nothing changes, nobody is told
		list.add ("/a.der");
		assertEquals (3, list.getAvailableEntryCount ());
		assertEquals (4, listener.count);

		// past the maximum: the oldest one drops out
		list.add ("/d.der");
		assertEquals (List.of ("/d.der", "/a.der", "/c.der"), entries (list));
		// Index 0 is the newest entry.
		assertEquals ("/a.der", list.getEntry (1));

		// a smaller maximum cuts the oldest entries
		list.setMaxEntryCount (1);
		assertEquals (List.of ("/d.der"), entries (list));

		list.clear ();
		assertEquals (0, list.getAvailableEntryCount ());
		// The add of /d.der raised the count to 5, so setMaxEntryCount and clear together add only
		// one notification.
		assertEquals (6, listener.count);
	}

	@Test
	public void refusesBlankNamesAndNegativeMaximum ()
	{
		// The no-argument constructor uses DEFAULT_MAXIMUM_SIZE.
		RecentFileListImplSimple list = new RecentFileListImplSimple ();
		assertEquals (RecentFileListImplSimple.DEFAULT_MAXIMUM_SIZE, list.getMaxEntryCount ());
		for (String name : new String [] { null, "", "   " })
		{
			try
			{
				list.add (name);
				fail ("accepted '" + name + "'");
			}
			catch (IllegalArgumentException expected)
			{
				// expected
			}
		}
		try
		{
			list.setMaxEntryCount (-1);
			fail ("accepted a negative maximum");
		}
		catch (IllegalArgumentException expected)
		{
			// expected
		}
		// Refused calls leave the list untouched.
		assertEquals (0, list.getAvailableEntryCount ());
	}

	@Test
	public void menuShowsEntriesNewestFirstAndClears ()
	{
		RecentFileListImplSimple list = new RecentFileListImplSimple (2);
		RecentFileMenu menu = new RecentFileMenu ("Recent Files", 'R', list);
		// The menu is disabled while the list is empty.
		assertFalse (menu.isEnabled ());

		final List <String> selected = new ArrayList <String> ();
		menu.addRecentFileSelectionListener (new RecentFileSelectionListener () {
			@Override
			public void recentFileSelected (String pFileName)
			{
				selected.add (pFileName);
			}
		});
		list.add ("/a.der");
		list.add ("/b.der");
		list.add ("/c.der");

		// two entries, a separator and the clear item
		assertTrue (menu.isEnabled ());
		assertEquals (4, menu.getItemCount ());
		// Labels are numbered from 1, in the form "n - name".
		assertEquals ("1 - /c.der", menu.getItem (0).getText ());
		assertEquals ("2 - /b.der", menu.getItem (1).getText ());
		// JMenu.getItem returns null for the separator, because it is not a JMenuItem.
		assertNull (menu.getItem (2));
		JMenuItem clear = menu.getItem (3);
		assertEquals ("Clear List", clear.getText ());

		// choosing an entry reports the bare file name
		menu.getItem (1).doClick (0);
		assertEquals (List.of ("/b.der"), selected);

		clear.doClick (0);
		assertEquals (0, list.getAvailableEntryCount ());
		// Clearing also removes the separator and the clear item.
		assertEquals (0, menu.getItemCount ());
		assertFalse (menu.isEnabled ());
	}
}
