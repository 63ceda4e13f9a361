package net.brirodor.gui.widget;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import net.brirodor.util.CompressedFileKind;
import net.brirodor.util.DirectoryIteratorActionFileCompressBase;
import net.brirodor.util.DirectoryIteratorActionFileCopy;
import net.brirodor.util.DirectoryIteratorActionFilePack;
import net.brirodor.util.DirectoryIteratorActionFileTar;
import net.brirodor.util.DirectoryIteratorActionFileWipe;
import net.brirodor.util.DirectoryIteratorActionFileZip;
import net.brirodor.util.FileErrorHandler;
import net.brirodor.util.FileErrorHandlerImpl;
import net.brirodor.util.FileOverwriteHandlerFixed;
import net.brirodor.util.FileTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringSection;
import net.brirodor.util.lang.Message;

/**
 * Zeigt alle Dateien und Unterverzeichnisse innerhalb eines Verzeichnisses des
 * Dateisystems in einer Tabelle auf.
 */
public class DirectoryListPanel extends DirectoryListPanelBase {
	// [Instanzvariablen] ======================================================

	/** Logger-Instanz. */
	private static final Logger LOG = Logger
			.getLogger(DirectoryListPanel.class);

	private static final long serialVersionUID = -1219789153783533411L;

	/** Tabelle, auf der oberhalb des Listenmodells gezeigt wird. */
	private final JTable mTable;

	// Referenz auf Verzeichnisinhaltsmodell
	/** Modell mit den in der Tabelle aufgelisteten Dateien. */
	final DirectoryListModel mModel = (DirectoryListModel) getBaseModel();

	// Instanzen der Aktionen

	/** Aktion zum Zippen einer Datei. */
	private final ZipFileAction mZipFileAction;

	/** Aktion zum Packen einer Datei mit gzip. */
	private final PackGzipFileAction mPackGZipFileAction;

	/** Aktion zum Packen einer Datei mit bzip2. */
	private final PackBzipFileAction mPackBZipFileAction;

	/** Aktion zum Packen einer Datei mit raw lzma2. */
	private final PackLzma2FileAction mPackLZMA2FileAction;

	/** Aktion zum Packen einer Datei mit xz (lzma2). */
	private final PackXzFileAction mPackXZFileAction;

	/** Aktion zum Erzeugen eines Tar-Archivs. */
	private final TarFileAction mTarFileAction;

	/** Aktion zum Erzeugen eines Tar-Gzip-Archivs. */
	private final TarGzipFileAction mTarGZipFileAction;

	/** Aktion zum Erzeugen eines Tar-Bzip-Archivs. */
	private final TarBzipFileAction mTarBZipFileAction;

	/** Aktion zum Erzeugen eines Tar-xz-Archivs. */
	private final TarXzFileAction mTarXZFileAction;

	/** Aktion zum Kopieren einer Datei. */
	private final CopyFileAction mCopyFileAction;

	/** Aktion zum Aktualisieren des Zeitstempel einer Datei. */
	private final TouchFileAction mTouchFileAction;

	/** Aktion zum Sperren einer Datei. */
	private final SetReadOnlyAction mSetFileReadOnlyAction;

	/** Aktion zum Aktualisieren der Anzeige. */
	private final RefreshAction mRefreshAction;

	/** Aktion zum Umbenennen einer Datei oder eines Verzeichnisses. */
	private final DirectoryListPanel.RenameFileAction mRenameFileAction;

	/** Aktion zum Loeschen einer Datei oder eines Verzeichnisses. */
	private final DeleteFileAction mDeleteFileAction;

	/** Aktion zum Loeschen und Ueberschreiben einer Datei. */
	private final WipeFileAction mWipeFileAction;

	// [Konstruktoren] =========================================================

	/**
	 * Erzeugt ein Panel, das alle Dateien innerhalb des als Parameter
	 * uebergebenen Basisverzeichnisses anzeigt.
	 * 
	 * @param baseDir
	 *            Verzeichnis mit der auf dessen direkte Unterdateien gefilter-
	 *            ten Dateiliste, nicht <code>null</code>.
	 */
	public DirectoryListPanel(final File baseDir) {
		this(baseDir, null);
	}

	/**
	 * Erzeugt ein Panel, das alle Dateien innerhalb des als Parameter
	 * uebergebenen Basisverzeichnisses anzeigt.
	 * 
	 * @param baseDir
	 *            Verzeichnis mit der auf dessen direkte Unterdateien gefilter-
	 *            ten Dateiliste, nicht <code>null</code>.
	 * @param filter
	 *            Filter mit den Eigenschaften, denen die angezeigten Verzeich-
	 *            nisse (und ggf. Dateien) entsprechen muessen, oder
	 *            <code>null</code>.
	 */
	public DirectoryListPanel(final File baseDir, final FileFilter filter) {
		// Super-Konstruktor (Default-Modell)
		super(new DirectoryListModel());

		// Filter setzen
		mModel.setFilter(filter);

		// Referenz auf Tabelle bestimmen
		mTable = getTable();

		// Aktionen erzeugen
		mRenameFileAction = new RenameFileAction();
		mCopyFileAction = new CopyFileAction();
		mZipFileAction = new ZipFileAction();
		mPackGZipFileAction = new PackGzipFileAction();
		mPackBZipFileAction = new PackBzipFileAction();
		mPackLZMA2FileAction = new PackLzma2FileAction();
		mPackXZFileAction = new PackXzFileAction();
		mTarFileAction = new TarFileAction();
		mTarGZipFileAction = new TarGzipFileAction();
		mTarBZipFileAction = new TarBzipFileAction();
		mTarXZFileAction = new TarXzFileAction();
		mTouchFileAction = new TouchFileAction();
		mSetFileReadOnlyAction = new SetReadOnlyAction();
		mRefreshAction = new RefreshAction();
		mDeleteFileAction = new DeleteFileAction();
		mWipeFileAction = new WipeFileAction();

		final ActionMap am = mTable.getActionMap();

		am.put(RenameFileAction.NAME, mRenameFileAction);
		am.put(CopyFileAction.NAME, mCopyFileAction);
		am.put(ZipFileAction.NAME, mZipFileAction);
		am.put(PackGzipFileAction.NAME, mPackGZipFileAction);
		am.put(PackBzipFileAction.NAME, mPackBZipFileAction);
		am.put(PackLzma2FileAction.NAME, mPackLZMA2FileAction);
		am.put(PackXzFileAction.NAME, mPackXZFileAction);
		am.put(TarFileAction.NAME, mTarFileAction);
		am.put(TarGzipFileAction.NAME, mTarGZipFileAction);
		am.put(TarBzipFileAction.NAME, mTarBZipFileAction);
		am.put(TarXzFileAction.NAME, mTarXZFileAction);
		am.put(TouchFileAction.NAME, mTouchFileAction);
		am.put(SetReadOnlyAction.NAME, mSetFileReadOnlyAction);
		am.put(RefreshAction.NAME, mRefreshAction);
		am.put(DeleteFileAction.NAME, mDeleteFileAction);
		am.put(WipeFileAction.NAME, mWipeFileAction);

		final InputMap im = mTable.getInputMap();

		// Keys are bound in the table's default input map, so they work only while the table has
		// focus.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), RenameFileAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK),
				CopyFileAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_MASK),
				ZipFileAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_T,
				InputEvent.CTRL_MASK), TouchFileAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				InputEvent.CTRL_MASK), SetReadOnlyAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), RefreshAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				DeleteFileAction.NAME);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), WipeFileAction.NAME);

		// Verzeichnis setzen
		setActiveDirectory(baseDir);

		// Runs last, after the directory is set, so the enabled states match the starting
		// selection.
		updateActionEnabling();
	}

	// [Oeffentliche Instanzmethoden] ==========================================

	/**
	 * Liefert das in der Liste gezeigte Verzeichnis.
	 * 
	 * @return das in der Liste angezeigte Verzeichnis, nicht <code>null</code>.
	 */
	public final File getActiveDirectory() {
		return mModel.getActiveDirectory();
	}

	/**
	 * Setzt das Verzeichnis, dessen Inhalt in der Liste angezeigt wird.
	 * 
	 * @param baseDir
	 *            Verzeichnis, das in der Liste angezeigt werden soll, nicht
	 *            <code>null</code>.
	 */
	public final void setActiveDirectory(final File baseDir) {
		final File selectedFile = getCurSelection();
		// The old directory is read before the model is switched, since afterwards the comparison
		// below would always see the new directory.
		final File activeDir = mModel.getActiveDirectory();
		int selectionIndex;

		// Aktives Verzeichnis setzen
		mModel.setActiveDirectory(baseDir);

		// Selection is kept only when the same directory is shown again, as after a refresh or a
		// closed process dialog; the file is looked up by its new row index because reloading the
		// model can reorder or drop rows. For a new directory the old index means nothing, so it
		// is forced to -1.
		if (activeDir.equals(baseDir)) {
			selectionIndex = mModel.getFileIndex(selectedFile);
		} else {
			selectionIndex = -1;
		}

		if (selectionIndex >= 0) {
			mTable.getSelectionModel().setSelectionInterval(selectionIndex,
					selectionIndex);
		} else {
			// When the previous file is gone or the directory changed, the selection is cleared
			// and listeners are told the old file was deselected, so they do not keep pointing at
			// a file that is no longer listed.
			setCurSelection(null);
			fireSelectionChanged(selectedFile, null);
		}
	}

	/**
	 * Liefert den in der Klasse verwendeten Dateifilter.
	 * 
	 * @return der angezeigte Dateifilter oder <code>null</code>.
	 */
	public final FileFilter getFilter() {
		return (mModel.getFilter());
	}

	/**
	 * Setzt den intern verwendeten Dateifilter.
	 * 
	 * @param filter
	 *            Dateifilter zum Anwenden auf das Dateisystem oder
	 *            <code>null</code>.
	 */
	public final void setFilter(final FileFilter filter) {
		mModel.setFilter(filter);
	}

	// [Methoden, die DirectoryListPanelBase ueberladen] =======================

	/** {@inheritDoc} */
	@Override
	protected final void populateHandlerMenu(final JPopupMenu menu) {
		final Class<?> clazz = getClass();

		// Untermenu "Compress"
		final JMenu compressMenu = new JMenu(new Message(clazz,
				"popup.compress").format());
		compressMenu.setIcon(IconTool.loadIcon(clazz, "popup.compress_icon"));
		compressMenu.add(new JMenuItem(mZipFileAction));
		compressMenu.addSeparator();
		compressMenu.add(new JMenuItem(mTarFileAction));
		compressMenu.add(new JMenuItem(mTarGZipFileAction));
		compressMenu.add(new JMenuItem(mTarBZipFileAction));
		compressMenu.add(new JMenuItem(mTarXZFileAction));
		compressMenu.addSeparator();
		compressMenu.add(new JMenuItem(mPackGZipFileAction));
		compressMenu.add(new JMenuItem(mPackBZipFileAction));
		compressMenu.add(new JMenuItem(mPackLZMA2FileAction));
		compressMenu.add(new JMenuItem(mPackXZFileAction));

		// Menuepunkte beim Elterneintrag einfuegen
		menu.addSeparator();
		menu.add(new JMenuItem(mRenameFileAction));
		menu.add(new JMenuItem(mCopyFileAction));
		menu.add(compressMenu);
		menu.add(new JMenuItem(mTouchFileAction));
		menu.add(new JMenuItem(mSetFileReadOnlyAction));
		menu.addSeparator();
		menu.add(new JMenuItem(getMarkFileAction()));
		menu.add(new JMenuItem(mRefreshAction));
		menu.addSeparator();
		menu.add(new JMenuItem(mDeleteFileAction));
		menu.add(new JMenuItem(mWipeFileAction));
	}

	/** {@inheritDoc} */
	@Override
	protected void updateActionEnabling() {
		super.updateActionEnabling();

		final File selectedFile = getCurSelection();

		// wenn ein Eintrag existiert -> aktiv
		final boolean selection = selectedFile != null;
		// wenn ein Eintrag existiert und keine Schreibrecht -> schreibgeschuetzt
		final boolean readonly = selection && !selectedFile.canWrite();
		// wenn die Tabelle editierbar ist bearbeite aktionen verfuegbar
		final boolean modifyStates = selection && isEditable();

		mRenameFileAction.setEnabled(modifyStates);
		mCopyFileAction.setEnabled(modifyStates);
		mZipFileAction.setEnabled(modifyStates);
		mPackGZipFileAction.setEnabled(modifyStates);
		mPackBZipFileAction.setEnabled(modifyStates);
		mPackLZMA2FileAction.setEnabled(modifyStates);
		mPackXZFileAction.setEnabled(modifyStates);
		mTarFileAction.setEnabled(modifyStates);
		mTarGZipFileAction.setEnabled(modifyStates);
		mTarBZipFileAction.setEnabled(modifyStates);
		mTarXZFileAction.setEnabled(modifyStates);
		mTouchFileAction.setEnabled(modifyStates && !readonly);
		mSetFileReadOnlyAction.setEnabled(modifyStates && !readonly);
		// Refresh is always enabled, even with no selection or a read-only table.
		mRefreshAction.setEnabled(true);
		mDeleteFileAction.setEnabled(modifyStates);
		mWipeFileAction.setEnabled(modifyStates);
	}

	// [Interne Hilfsmethoden] =================================================

	/**
	 * Hilfsmethode, die einen Fehlerbehandler fuer DirectoryIteratorAction
	 * erzeugt, der die Behandlung von E/A-Fehlern visualisiert.
	 * 
	 * @param actionName
	 *            Praefix der Messages fuer den Fehlerdialog.
	 * @param window
	 *            Owner des Fenster.
	 * @return ein konfigurierter Fehlerbehandler.
	 */
	private FileErrorHandler createErrorHandler(final String actionName,
			final Window window) {
		// Each call builds a new handler bound to one progress dialog, so error prompts are owned
		// by that dialog and not by the panel.
		return new FileErrorHandlerImpl() {
			@Override
			protected final int doHandleError(final IOException error) {
				final Class<?> clazz = DirectoryListPanel.class;

				// The message shows the panel's current selection, not the file that failed, so
				// during a directory walk the text names the top-level file or directory.
				int retValue = MessageDialog.showConfirmationMessage(
						window,
						new Message(clazz, actionName + ".error.message")
								.format(new Object[] { DirectoryListPanel.this
										.getCurSelection() }),
						new Message(clazz, actionName + ".error.title")
								.format(),
						MessageDialog.BUTTONS_RETRY_ABORT, MessageDialog.ICON_ERROR, error);

				// Dialogergebnis auf Fehlerbehandlungscode abbilden
				switch (retValue) {
				// Only RESULT_RETRY maps to handler code 1; every other answer, including
				// closing the dialog, maps to 2. Changing the dialog options means
				// rechecking this mapping.
				case MessageDialog.RESULT_RETRY:
					retValue = 1;
					break;
				default:
					retValue = 2;
					break;
				}

				return retValue;
			}
		};
	}

	/**
	 * Erzeugt einen Listener, der beim Schliessen eines Fensters das aktive
	 * Verzeichnis neu setzt.
	 * 
	 * @return Listener, der das Verzeichnis neu laedt und dann
	 *         <code>notifyChange</code> an die Modelle schickt.
	 */
	private WindowAdapter createCloseListener() {
		// Registered on every process dialog so the list catches up only once the operation window
		// has closed.
		return new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				// Reloading the same directory refreshes the listing after a background copy, wipe
				// or compression and keeps the selection if the file still exists.
				setActiveDirectory(mModel.getActiveDirectory());
				DirectoryBrowserData.notifyChange();
			}
		};
	}

	/** Action zum Umbenennen einer Datei. */
	private final class RenameFileAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "rename_file";

		private static final long serialVersionUID = 3298463334932628792L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public RenameFileAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			final FileRenameDialog fileRenameDlg = new FileRenameDialog(
					getParentFrame(), false, false);

			final File selectedFile = getCurSelection();

			fileRenameDlg.setOldFile(selectedFile);
			fileRenameDlg.setVisible(true);

			final File newFile = fileRenameDlg.getNewFile();

			// isChanged is checked as well, so confirming an unchanged name does not rename.
			if (newFile != null && fileRenameDlg.isChanged()) {
				renameSelectedFile(selectedFile, newFile);

				DirectoryBrowserData.notifyChange();
			}

			return;
		}
	}

	/**
	 * Benennt die selektierte Datei um und aktualisiert die Tabelle, sofern der
	 * Dateiname valide ist. Ist der neue Dateiname nicht valide oder schlaegt
	 * die Umbenennung fehl, so wird ein Informationsfenster gezeigt.
	 * 
	 * @param oldFile
	 *            Referenz auf die bisherige Datei, nicht <code>null</code>.
	 * @param newFile
	 *            Referenz auf die neue Datei, nicht <code>null</code>.
	 */
	private void renameSelectedFile(final File oldFile, final File newFile) {
		// Renaming to the same file does nothing and shows no message.
		if (!oldFile.equals(newFile)) {
			// An existing target is refused before renameTo so no file is replaced.
			if (newFile.exists()) {
				// neue Datei existiert bereits
				MessageDialog
						.showNotificationMessage(
								getParent(),
								new Message(DirectoryListPanel.class,
										"rename.error.exists").format(),
								new Message(DirectoryListPanel.class,
										"rename.error.title").format(),
								MessageDialog.ICON_ERROR);
			} else {
				// neue Datei ist gueltig
				if (oldFile.renameTo(newFile)) {
					LOG.debug("=> rename ok");
					// rename ok
					final int selectionIndex = mModel.renameFile(oldFile,
							newFile);

					// A negative index means the model no longer lists the new file, for example
					// when the filter hides it; the selection is then left unchanged.
					if (selectionIndex >= 0) {
						// Datei selektieren und anzeigen
						setCurSelection(newFile);
						mTable.getSelectionModel().setSelectionInterval(
								selectionIndex, selectionIndex);
						fireSelectionChanged(oldFile, newFile);

						final Rectangle rect = mTable.getCellRect(
								mTable.getSelectedRow(),
								mTable.getSelectedColumn(), true);

						mTable.scrollRectToVisible(rect);
					}
				} else {
					LOG.debug("=> rename failed");
					// rename failed
					MessageDialog
							.showNotificationMessage(
									getParent(),
									new Message(DirectoryListPanel.class,
											"rename.error.failed").format(),
									new Message(DirectoryListPanel.class,
											"rename.error.title").format(),
									MessageDialog.ICON_ERROR);
				}
			}
		}
	}

	/** Action zum Zippen einer Datei. */
	private final class ZipFileAction extends CompressFileAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "zip_file";

		private static final long serialVersionUID = -4700287958496847975L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public ZipFileAction() {
			super(NAME, CompressedFileKind.ZIP);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected final DirectoryIteratorActionFileCompressBase createCompressBase(
				final File archive, final File sourceDir) throws IOException {
			return new DirectoryIteratorActionFileZip(archive, sourceDir);
		}
	}

	/** Action zum Packen einer Datei mittels raw lzma2. */
	private final class PackLzma2FileAction extends PackCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "pack_lzma2_file";

		private static final long serialVersionUID = -6527045030804465482L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public PackLzma2FileAction() {
			super(NAME, CompressedFileKind.LZMA2);

			return;
		}
	}

	/** Action zum Packen einer Datei mittels gzip. */
	private final class PackGzipFileAction extends PackCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "pack_gzip_file";

		private static final long serialVersionUID = -8132213206255380159L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public PackGzipFileAction() {
			super(NAME, CompressedFileKind.GZIP);

			return;
		}
	}

	/** Action zum Packen einer Datei mittels lzma2 - xz). */
	private final class PackXzFileAction extends PackCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "pack_xz_file";

		private static final long serialVersionUID = 9134737213459225677L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public PackXzFileAction() {
			super(NAME, CompressedFileKind.XZ);

			return;
		}
	}

	/** Action zum Packen einer Datei mittels bzip2. */
	private final class PackBzipFileAction extends PackCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "pack_bzip_file";

		private static final long serialVersionUID = -357219250858807561L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public PackBzipFileAction() {
			super(NAME, CompressedFileKind.BZIP2);

			return;
		}
	}

	/** Action zum Kopieren einer Datei. */
	private final class CopyFileAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "copy_file";

		private static final long serialVersionUID = -4370523924888962295L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public CopyFileAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			// Dateinameschablone aus Ressource auslesen
			final Class<?> clazz = DirectoryListPanel.class;

			final Message copyFileNamePattern = new Message(clazz,
					"copy_file_name");
			final String copyFileNameExtension = copyFileNamePattern
					.format(new Object[] { "", "", "", "", "" });

			final File selectedFile = getCurSelection();

			// Basisnamen der Datei ermitteln
			String baseName = FileTool.getBaseName(selectedFile);
			// The pattern formatted with empty arguments yields only its fixed text, the copy
			// marker. If the base name already contains it, as when copying a copy, the name is
			// cut back there so markers do not pile up. A match at position 0 is ignored so a name
			// made only of the marker is not emptied.
			final int extPos = baseName.indexOf(copyFileNameExtension);

			if (extPos > 0) {
				baseName = baseName.substring(0, extPos);
			}

			final String ext = FileTool.getExtension(selectedFile);

			final String[] paramList = new String[] { baseName, "", "", ".",
					ext, };

			final File parentDir = selectedFile.getParentFile();
			File copiedFile = new File(parentDir,
					copyFileNamePattern.format(paramList));
			int count = 0;

			// Counts up until a free name is found: the first try has no counter, then "-1", "-2"
			// and so on are added. The loop has no upper bound and stops only when a name does not
			// exist.
			while (copiedFile.exists()) {
				count++;

				paramList[1] = "-";
				paramList[2] = Integer.toString(count);

				copiedFile = new File(parentDir,
						copyFileNamePattern.format(paramList));
			}

			// Selects the part after the base name up to the dot before the extension, so the user
			// can edit the suffix directly. For "a.txt" becoming "a-copy-1.txt" with base "a", the
			// range runs from 1 to 12 - 3 - 1 = 8. This assumes the generated name ends in "."
			// plus the extension.
			final StringSection selectionRange = new StringSection(baseName
					.length(), copiedFile.getName().length() - ext.length() - 1);

			final FileRenameDialog fileRenameDlg = new FileRenameDialog(
					getParentFrame(), false, true);

			fileRenameDlg.setOldFile(copiedFile, selectionRange);
			fileRenameDlg.setVisible(true);

			final File newFile = fileRenameDlg.getNewFile();

			if (newFile != null) {
				final DirectoryIteratorActionFileCopy copyAction = new DirectoryIteratorActionFileCopy();
				final FileProcessDialog dialog = new FileProcessDialog(
						getParentFrame(), copyAction);

				// The copy gets no read-only flag, so it stays writable even when the source was
				// locked.
				copyAction.setCopyReadOnlyFlag(false);
				copyAction.setErrorHandler(createErrorHandler("copy_file",
						dialog));
				// The chosen target name is fixed through the overwrite handler, so the copy is
				// written to the name from the dialog and not next to the source under its own
				// name.
				copyAction
						.setOverwriteHandler(new FileOverwriteHandlerFixed(
								newFile));
				dialog.setTitle(new Message(clazz, "copy_file.progress.title")
						.format(new Object[] { selectedFile.getName() }));
				dialog.setOperationText(new Message(clazz,
						"copy_file.progress.operation").format(new Object[] {
						selectedFile, newFile }));
				dialog.addWindowListener(createCloseListener());
				dialog.showAndStartProcess(selectedFile);

				// The new file is added to the model right after the process starts; its row is
				// selected at once even if the copy then fails.
				final int selectionIndex = mModel.addFile(newFile);

				mTable.setRowSelectionInterval(selectionIndex, selectionIndex);
			}

			return;
		}
	}

	/** Action zum Packen einer Datei. */
	private abstract class PackCompressAction extends CompressFileAction {
		/**
		 * Serialisierungsidentifikator.
		 */
		private static final long serialVersionUID = -316805321609865858L;

		// [Instance] ------------------------------------------------------------

		/**
		 * Initialisiert ein <code>PackCompressAction</code>-Instanz.
		 * 
		 * @param name
		 *            Name der Aktion
		 * @param kind
		 *            Typ der komprimierten Datei, nicht <code>null</code>.
		 */
		protected PackCompressAction(final String name,
				final CompressedFileKind kind) {
			super(name, kind);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected final DirectoryIteratorActionFileCompressBase createCompressBase(
				final File archive, final File sourceDir) throws IOException {
			// Packing uses only the kind set by the subclass; the gzip, bzip2, lzma2 and xz
			// actions differ only in that kind and their name.
			return new DirectoryIteratorActionFilePack(getKind(), archive,
					sourceDir);
		}
	}

	/** Action zum Erzeugen eines Tar-Archivs. */
	private abstract class TarCompressAction extends CompressFileAction {
		/**
		 * Serialisierungsidentifikator.
		 */
		private static final long serialVersionUID = 168371259160221518L;

		// [Instance] ------------------------------------------------------------

		/**
		 * Initialisiert ein <code>TarCompressAction</code>-Instanz.
		 * 
		 * @param name
		 *            Name der Aktion
		 * @param kind
		 *            Typ der komprimierten Datei, nicht <code>null</code>.
		 */
		protected TarCompressAction(final String name,
				final CompressedFileKind kind) {
			super(name, kind);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected final DirectoryIteratorActionFileCompressBase createCompressBase(
				final File archive, final File sourceDir) throws IOException {
			final DirectoryIteratorActionFileTar tarAction = new DirectoryIteratorActionFileTar(
					getKind(), archive, sourceDir);

			// Tar entries carry the Java user name as both owner and group, not the file's owner
			// on disk.
			tarAction.useJavaUserNameAsUserAndGroupName();

			return tarAction;
		}
	}

	/** Action zum Loeschen einer Datei. */
	private final class DeleteFileAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "delete_file";

		private static final long serialVersionUID = 434122187330565457L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public DeleteFileAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			final Class<?> clazz = DirectoryListPanel.class;
			final File file = getCurSelection();

			// Frage, ob ausgewählte Datei gelöscht werden soll
			final int answer = MessageDialog
					.showConfirmationMessage(
							getParent(),
							new Message(clazz, "delete_file.query.message")
									.format(new Object[] { file }),
							new Message(clazz, "delete_file.query.title")
									.format(), MessageDialog.BUTTONS_YES_NO, MessageDialog.ICON_QUESTION);

			// Only answer 3 deletes; every other answer, including closing the dialog, leaves the
			// file alone.
			if (answer == MessageDialog.RESULT_YES) {
				// File.delete removes only files and empty directories; a non-empty directory
				// fails and ends in the error message.
				if (file.delete()) {
					// Datei von Anzeige entfernen
					final int index = mModel.getFileIndex(file);
					mModel.removeFileAt(index);

					DirectoryBrowserData.notifyChange();
				} else {
					// Datei konnte nicht geloescht werden
					MessageDialog
							.showNotificationMessage(
									getParent(),
									new Message(clazz, "delete_file.error.message")
											.format(new Object[] { file }),
									new Message(clazz, "delete_file.error.title")
											.format(),
									MessageDialog.ICON_ERROR);
				}
			}

			return;
		}
	}

	/** Action zum Loeschen und Ueberschreiben einer Datei. */
	private final class WipeFileAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "wipe_file";

		private static final long serialVersionUID = 2322319014637176183L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public WipeFileAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			final Class<?> clazz = DirectoryListPanel.class;
			final File file = getCurSelection();

			// Nachfrage, ob ausgewaehlte Datei ueberschrieben werden soll
			final int answer = MessageDialog
					.showConfirmationMessage(
							getParent(),
							new Message(clazz, "wipe_file.query.message")
									.format(new Object[] { file }),
							new Message(clazz, "wipe_file.query.title")
									.format(), MessageDialog.BUTTONS_YES_NO, MessageDialog.ICON_QUESTION);

			// As with delete, only answer 3 starts the wipe. The list is not updated here; the
			// close listener reloads the directory once the dialog is gone.
			if (answer == MessageDialog.RESULT_YES) {
				final DirectoryIteratorActionFileWipe wipeTask = new DirectoryIteratorActionFileWipe();
				final FileProcessDialog dialog = new FileProcessDialog(
						getParentFrame(), wipeTask);

				wipeTask.setErrorHandler(createErrorHandler("wipe_file", dialog));
				dialog.setTitle(new Message(clazz, "wipe_file.progress.title")
						.format(new Object[] { file.getName() }));
				dialog.setOperationText(new Message(clazz,
						"wipe_file.progress.operation").format(new Object[] { file }));
				dialog.addWindowListener(createCloseListener());
				dialog.showAndStartProcess(file);
			}
		}
	}

	/** Action zum Zippen und Packen einer Datei. */
	abstract class CompressFileAction extends DirectoryCommandAction {
		/**
		 * Serialisierungsidentifikator.
		 */
		private static final long serialVersionUID = -3744806521296600937L;

		// [Instance Members] ----------------------------------------------------

		/** Typ der komprimierten Datei. */
		private final CompressedFileKind mKind;

		// [Instance] ------------------------------------------------------------

		/**
		 * Initialisiert ein <code>CompressFileAction</code>-Instanz.
		 * 
		 * @param name
		 *            Name der Aktion
		 * @param kind
		 *            Typ der komprimierten Datei, nicht <code>null</code>.
		 */
		protected CompressFileAction(final String name,
				final CompressedFileKind kind) {
			super(DirectoryListPanel.class, name);

			mKind = kind;

			return;
		}

		/**
		 * Generiert das Iterator-Action-Object, DiAO, um eine parametrisierte
		 * Datei zu erzeugen.
		 * 
		 * @param target
		 *            Referenz auf das zu erzeugend Archiv, nicht
		 *            <code>null</code>.
		 * @param sourceDir
		 *            Bezugsverzeichnisf fuer die in das Archiv aufzunehmenden
		 *            Dateien, nicht <code>null</code>.
		 * @return Ein DiAO zum Hinzufuegen einer Datei in ein Compression-File.
		 * @throws IOException
		 *             Wenn ein entsprechender DiAO nicht erzeugt werden kann.
		 */
		protected abstract DirectoryIteratorActionFileCompressBase createCompressBase(
				File target, File sourceDir) throws IOException;

		/** {@inheritDoc} */
		@Override
		protected final void doAction(final ActionEvent event) throws Exception {
			final Class<?> clazz = DirectoryListPanel.class;

			final Message archiveFileNamePattern = new Message(clazz,
					"compress_file.file_name");
			final String archiveFileNameExtension = getKind()
					.getShortFileExtension();
			final int extensionLength = archiveFileNameExtension.length();

			final File selectedFile = getCurSelection();

			// Basisnamen der Datei ermitteln
			String baseName = FileTool.getBaseName(selectedFile);
			// Works like the copy name: an existing archive extension inside the base name is cut
			// off so "x.zip" does not turn into "x.zip.zip". A match at position 0 is ignored.
			final int extPos = baseName.indexOf(archiveFileNameExtension);

			if (extPos > 0) {
				baseName = baseName.substring(0, extPos);
			}

			String ext = FileTool.getExtension(selectedFile);
			String[] paramList = new String[] { baseName, "", "", ".", ext,
					archiveFileNameExtension,

			};

			final File parentDir = selectedFile.getParentFile();
			File archiveFile = new File(parentDir, archiveFileNamePattern
					.format(paramList));
			int count = 0;

			while (archiveFile.exists()) {
				count++;

				paramList[1] = "-";
				paramList[2] = Integer.toString(count);

				archiveFile = new File(parentDir, archiveFileNamePattern
						.format(paramList));
			}

			// Selects from the end of the base name up to the dot before the archive extension, so
			// the counter or suffix is preselected. The length used is the archive extension's,
			// not the source extension's.
			final StringSection selectionRange = new StringSection(baseName
					.length(), archiveFile.getName().length()
					- extensionLength - 1);

			final FileRenameDialog fileRenameDlg = new FileRenameDialog(
					getParentFrame(), false, true);

			fileRenameDlg.setOldFile(archiveFile, selectionRange);
			fileRenameDlg.setVisible(true);

			final File newFile = fileRenameDlg.getNewFile();

			if (newFile != null) {
				// Iterator erzeugen
				final DirectoryIteratorActionFileCompressBase base = createCompressBase(
						newFile, selectedFile.getParentFile());
				final FileProcessDialog dialog = new FileProcessDialog(
						getParentFrame(), base);

				base.setErrorHandler(createErrorHandler("compress_file", dialog));
				dialog.setTitle(new Message(clazz, "compress_file.progress.title")
						.format(new Object[] { selectedFile.getName() }));
				dialog.setOperationText(new Message(clazz,
						"compress_file.progress.operation").format(new Object[] {
						selectedFile, newFile }));
				// The archive writer is closed when the dialog closes, whether the run finished or
				// was aborted; without this the archive stays open and may be left incomplete. It
				// is added before the refresh listener so the file is finished when the list
				// reloads.
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(final WindowEvent e) {
						base.close();
					}
				});
				dialog.addWindowListener(createCloseListener());
				// Archivierung starten -----------------------------------------
				dialog.showAndStartProcess(selectedFile);

				// Like the copy, the archive row is added and selected before the process result
				// is known.
				final int selectionIndex = mModel.addFile(newFile);

				mTable.setRowSelectionInterval(selectionIndex, selectionIndex);
			}

			return;
		}

		/**
		 * Bestimmt die Art der zu erzeugenden Datei.
		 * 
		 * @return die Art der zu erzeugenden Datei.
		 */
		protected final CompressedFileKind getKind() {
			return mKind;
		}
	}

	/** Action zum Erzeugen eines Tar-Archivs. */
	private final class TarFileAction extends TarCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "tar_file";
		private static final long serialVersionUID = -9086730404080253816L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public TarFileAction() {
			super(NAME, CompressedFileKind.TAR);

			return;
		}
	}

	/** Action zum Erzeugen eines Tar-Gzip-Archivs. */
	private final class TarGzipFileAction extends TarCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "tar_gzip_file";

		private static final long serialVersionUID = 5932545050072859579L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public TarGzipFileAction() {
			super(NAME, CompressedFileKind.TAR_GZIP);

			return;
		}
	}

	/** Action zum Erzeugen eines Tar-xz-Archivs. */
	private final class TarXzFileAction extends TarCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "tar_xz_file";

		private static final long serialVersionUID = -7285100255767131709L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public TarXzFileAction() {
			super(NAME, CompressedFileKind.TAR_XZ);

			return;
		}
	}

	/** Action zum Erzeugen eines Tar-Bzip-Archivs. */
	private final class TarBzipFileAction extends TarCompressAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "tar_bzip_file";
		private static final long serialVersionUID = -3651243846561351589L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public TarBzipFileAction() {
			super(NAME, CompressedFileKind.TAR_BZIP2);

			return;
		}
	}

	/** Action zum Aktualisieren der Tabelle. */
	private final class RefreshAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "refresh";

		private static final long serialVersionUID = -7262921722855926622L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public RefreshAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			// Verzeichnis erneut setzen, um Modell zu updaten
			mModel.setActiveDirectory(mModel.getActiveDirectory());

			return;
		}
	}

	/** Action zum Aktualisieren des Zeitstempels einer Datei. */
	private final class TouchFileAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "touch_file";
		private static final long serialVersionUID = 2882614660862611312L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public TouchFileAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			final File file = getCurSelection();
			final long newModTime = new Date().getTime();

			// The result of setLastModified is ignored; the row is redrawn even if the time was
			// not changed.
			file.setLastModified(newModTime);

			// Listenmodell informieren
			final int selectionIndex = mModel.getFileIndex(file);
			mModel.fireTableRowsUpdated(selectionIndex, selectionIndex);
		}
	}

	/** Action zum Schreibschuetzen einer Datei. */
	private final class SetReadOnlyAction extends DirectoryCommandAction {
		// [Static] --------------------------------------------------------------

		/** Logischer Name der Aktion. */
		public static final String NAME = "set_file_readonly";
		private static final long serialVersionUID = 4016818505937452619L;

		// [Instance] ------------------------------------------------------------

		/** {@inheritDoc} */
		public SetReadOnlyAction() {
			super(DirectoryListPanel.class, NAME);

			return;
		}

		/** {@inheritDoc} */
		@Override
		protected void doAction(final ActionEvent event) throws Exception {
			final File file = getCurSelection();

			// On failure the file stays writable and only a message is shown; on success the row
			// is redrawn so the read-only state appears.
			if (file.setReadOnly()) {
				// Tabellenzeile aktualisieren
				final int selectionIndex = mModel.getFileIndex(file);

				mModel.fireTableRowsUpdated(selectionIndex, selectionIndex);
			} else {
				// Nachricht ausgeben!
				final Class<?> clazz = DirectoryListPanel.class;

				MessageDialog
						.showNotificationMessage(
								getParent(),
								new Message(clazz, "set_file_readonly.error.message")
										.format(new Object[] { file }),
								new Message(clazz, "set_file_readonly.error.title")
										.format(),
								MessageDialog.ICON_ERROR);
			}

			return;
		}
	}
}
