package net.brirodor.gui.widget;

import java.io.File;

import javax.swing.JDialog;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.FileOverwriteHandlerImpl;
import net.brirodor.util.ProgressProcess;

/**
 * Dialog based <code>FileOverwriteHandler</code>.
 * 
 */
public final class FileOverwriteHandlerDialog extends FileOverwriteHandlerImpl {

	/** parent dialog of confirmation dialog */
	private final JDialog parentDialog;
	/** used to abort operation */
	private final ProgressProcess progress;
	/** <code>true</code> to allow multi file actions, else <code>false</code> */
	private final boolean multipleFiles;

	/**
	 * Constructor to create new dialog based file overwrite handler.
	 * 
	 * @param pParent parent dialog, used to display confirmation dialog
	 * @param pProcess used to abort operation
	 * @param pMultipleFiles <code>true</code> to allow multi file actions,
	 * else <code>false</code>
	 */
	public FileOverwriteHandlerDialog(JDialog pParent, ProgressProcess pProcess, boolean pMultipleFiles) {
		parentDialog = ArgumentTool.nonNullArgument(pParent, "pParent");
		progress = ArgumentTool.nonNullArgument(pProcess, "pProcess");
		multipleFiles = pMultipleFiles;
	}

	/**
	 * Called whenever a file must be overwritten.
	 * 
	 * @param pSource Source file that should be copied/moved to the destination.
	 * @param pTarget Target file.
	 * @return Your specified target file or <code>null</code> for no overwrite.
	 */
	protected final File doConfirmFileOverwrite(File pSource, File pTarget) {
		// A fresh dialog is built for each conflict, because the dialog disposes itself after one
		// answer.
		FileOverwriteConfirmationDialog tDialog = new FileOverwriteConfirmationDialog(parentDialog, multipleFiles);

		int nConfirmation = tDialog.confirmOverwrite(pSource, pTarget);
		switch (nConfirmation) {

			// Any result not handled below, RESULT_ABORT included, aborts the whole process and
			// skips this file.
			default:
				progress.requestAbort();
				return null;
			case FileOverwriteConfirmationDialog.RESULT_OVERWRITE_ALL:
			case FileOverwriteConfirmationDialog.RESULT_OVERWRITE:
				// The "all" choice is remembered separately for directories and files, based on
				// what the target is.
				if (nConfirmation == FileOverwriteConfirmationDialog.RESULT_OVERWRITE_ALL) {
					if (pTarget.isDirectory()) {
						this.setOverwriteAllDirectories(true);
					}
					else {
						this.setOverwriteAllFiles(true);
					}
				}
				return pTarget;
			case FileOverwriteConfirmationDialog.RESULT_RENAME:
				// Keeps the original directory and swaps in the typed name. Rename is only enabled
				// for a non-empty name that differs, so the name here is not null.
				return new File(pTarget.getParentFile(), tDialog
					.getTargetFileName());
			case FileOverwriteConfirmationDialog.RESULT_SKIP:
			case FileOverwriteConfirmationDialog.RESULT_SKIP_ALL:
				// Skip-all, like overwrite-all, is recorded for directories or files, following
				// the target type.
				if (nConfirmation == FileOverwriteConfirmationDialog.RESULT_SKIP_ALL) {
					if (pTarget.isDirectory()) {
						this.setOverwriteNoDirectories(true);
					}
					else {
						this.setOverwriteNoFiles(true);
					}
				}
				return null;
		}
	}

} // end class FileOverwriteHandlerDialog
