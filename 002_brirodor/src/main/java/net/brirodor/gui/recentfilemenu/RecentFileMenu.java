package net.brirodor.gui.recentfilemenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.brirodor.gui.util.MnemonicParser;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.lang.Message;

/**
 * A {@link JMenu}-based component usually called "Recent Files..." in many Applications. It keeps a variable amount of menu
 * items in a pull-down menu.
 */
public class RecentFileMenu extends JMenu
{
	private static final long serialVersionUID = -527488094405401523L;

	// ////////////////////////////////////////////////////////////////////////

	/**
	 * The data store holding the list of most recently used file names.
	 */
	final RecentFileList mRecentFiles;

	/**
	 * Internal store for interested listeners.
	 */
	private ArrayList <RecentFileSelectionListener> mListeners;

	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a {@link RecentFileMenu} that communicates with a {@link RecentFileList} data store.
	 *
	 * @param lsMenuLabel The label of the menu.
	 * @param menuHotKey The mnemonic of the menu.
	 * @param pRecentFiles The data store instance holding the list of most recent file names.
	 */
	public RecentFileMenu (String lsMenuLabel, char menuHotKey, RecentFileList pRecentFiles) {
		super (lsMenuLabel);
		this.setMnemonic (menuHotKey);
		// The cast keeps the declared type of the value returned by the argument tool.
		this.mRecentFiles = ArgumentTool.nonNullArgument (pRecentFiles, "pRecentFiles");

		// Submenu items refresher:
		this.mRecentFiles.addRecentFileListListener (new RecentFileListListener () {
			@Override
			public void recentFileListModified (RecentFileList pList) {
				// The listener acts only on events from this menu's own store.
				if (pList == mRecentFiles) {
					rebuildItems ();
				}
			}
		});
		// The initial build makes the menu reflect the existing entries, and disables it when
		// there are none.
		rebuildItems ();
	}

	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Removes all previously existing contents from this pull-down menu and rebuilds it based on the current state of the
	 * {@link #mRecentFiles} store.
	 */
	private void rebuildItems () {
		// Every item is rebuilt from scratch, including the separator and the clear item.
		this.removeAll ();
		int i = 0;
		for (String fileName : this.mRecentFiles.getAvailableEntries ()) {
			final JMenuItem item;
			// Indices 0 to 8 get the mnemonics '1' to '9'. For example, i = 3 gives "4 - name".
			if (i < 9) {
				final char nMnemonic = (char) ('1' + i);
				item = new JMenuItem (nMnemonic + " - " + fileName, nMnemonic);
			} else if (i < 36) {
				// Indices 9 to 35 get the letters 'A' to 'Z'. For example, i = 9 gives 'A' and i =
				// 35 gives 'Z'. Entries after that have no mnemonic.
				final char nMnemonic = (char) ('A' + (i - 9));
				item = new JMenuItem (nMnemonic + " - " + fileName, nMnemonic);
			} else {
				item = new JMenuItem (fileName);
			}
			// The action command carries the bare file name, so listeners receive it without the
			// mnemonic prefix.
			item.setActionCommand (fileName);
			item.addActionListener (new ActionListener () {
				@Override
				public void actionPerformed (ActionEvent e) {
					fireRecentFileSelected (((JMenuItem) e.getSource ()).getActionCommand ());
				}
			});
			this.add (item);
			i++;
		}
		// The separator and the clear item are added only when there is at least one entry. An
		// empty store disables the whole menu instead.
		if (i > 0) {
			setEnabled (true);
			addSeparator ();
			StringBuilder builder = new StringBuilder ();
			// The mnemonic for the clear item is taken from the localized label text, and the
			// label without its mnemonic marker is written into builder.
			char splitMnemonicString = MnemonicParser.splitMnemonicString (
					new Message (RecentFileMenu.class, "clear").format (), builder);
			final JMenuItem item = new JMenuItem (builder.toString ());
			item.setMnemonic (splitMnemonicString);
			item.addActionListener (new ActionListener () {
				@Override
				public void actionPerformed (ActionEvent pE) {
					// Clearing the store fires a list event that in turn rebuilds this menu,
					// leaving it empty and disabled.
					mRecentFiles.clear ();
				}
			});
			add (item);
		} else {
			setEnabled (false);
		}
	}

	/**
	 * @param fileName the name of the last selected recent file.
	 */
	final void fireRecentFileSelected (String fileName) {
		// A null list means no listeners are registered, because the remove method drops the list
		// once it becomes empty.
		if (this.mListeners != null) {
			for (RecentFileSelectionListener l : this.mListeners)
				l.recentFileSelected (fileName);
		}
	}

	/**
	 * @param pListener The listener to register for recent file name selections.
	 */
	public final synchronized void addRecentFileSelectionListener (RecentFileSelectionListener pListener)
	{
		if (pListener != null)
		{
			if (this.mListeners == null)
				this.mListeners = new ArrayList <RecentFileSelectionListener> ();
			if (!this.mListeners.contains (pListener))
				this.mListeners.add (pListener);
		}
	}

	/**
	 * @param pListener The listener no longer to register for recent file name selections.
	 */
	public final synchronized void removeRecentFileSelectionListener (RecentFileSelectionListener pListener)
	{
		if ( (pListener != null) && (this.mListeners != null))
		{
			if (this.mListeners.contains (pListener))
				this.mListeners.remove (pListener);
			if (this.mListeners.size () == 0)
				this.mListeners = null;
		}
	}
}
