package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.FileTool;
import net.brirodor.util.Platform;
import net.brirodor.util.lang.Message;

/**
 * Dialog for confirming file overwrite actions.
 * 
 */
public class FileOverwriteConfirmationDialog extends ModalDialog {

	public static final int RESULT_RENAME = 1;
	public static final int RESULT_OVERWRITE = 2;
	public static final int RESULT_OVERWRITE_ALL = 3;
	public static final int RESULT_SKIP = 4;
	public static final int RESULT_SKIP_ALL = 5;
	public static final int RESULT_ABORT = 6;

	/** java generated UID */
	private static final long serialVersionUID = 6944901192842529833L;
	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd - HH:mm:ss.SSS  (zzz)";

	/** Used to format date info in info label */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);

	private String mPropertyDialogType = null;
	private Message mInfoLabelFileMsg = null;
	private Message mInfoLabelDirMsg = null;

	/** GUI buttons */
	private JButton mRenameButton = null;
	private JButton mOverwriteButton = null;
	private JButton mOverwriteAllButton = null;
	private JButton mSkipButton = null;
	private JButton mSkipAllButton = null;
	private JButton mAbortButton = null;
	private JButton mCancelButton = null;

	private JTextField mNameEdit = null;
	private JLabel mInfoLabel = null;

	/** current target file */
	private File mTargetFile = null;

	/** user selection of confirmation */
	private int mnUserSelection;

	/**
	 * Constructs a new dialog.
	 * 
	 * @param pDialog parent dialog of this dialog
	 * @param pMultiFileDialog <code>true</code> for a dialog
	 * to allow multiple processing of files, else <code>false</code>
	 */
	public FileOverwriteConfirmationDialog(Dialog pDialog, boolean pMultiFileDialog) {
		super(pDialog);
		buildLayout(pDialog, pMultiFileDialog);
	}

	/**
	 * Constructs a new dialog.
	 * 
	 * @param pFrame parent frame of this dialog
	 * @param pMultiFileDialog <code>true</code> for a dialog
	 * to allow multiple processing of files, else <code>false</code>
	 */
	public FileOverwriteConfirmationDialog(Frame pFrame, boolean pMultiFileDialog) {
		super(pFrame);
		buildLayout(pFrame, pMultiFileDialog);
	}

	/**
	 * Order and build dialog layout.
	 * 
	 * @param pParent parent component
	 * @param pMultiFileDialog <code>true</code> for a dialog
	 * to allow multiple processing of files, else <code>false</code>
	 */
	private void buildLayout(Component pParent, boolean pMultiFileDialog) {
		final Class cCls = FileOverwriteConfirmationDialog.class;

		/* build buttons */
		mRenameButton = createButton("button.rename", null);
		mOverwriteButton = createButton("button.overwrite", null);
		// The multi-file buttons exist only in multi mode and stay null otherwise, so code that
		// uses them must check for null.
		mOverwriteAllButton = (pMultiFileDialog ? createButton("button.overwrite_all", null) : null);
		mSkipButton = (pMultiFileDialog ? createButton("button.skip", null) : null);
		mSkipAllButton = (pMultiFileDialog ? createButton("button.skip_all", null) : null);
		mAbortButton = (pMultiFileDialog ? createButton("button.abort", null) : null);
		// Cancel takes its label from ModalDialog's resources and appears only in single-file
		// mode.
		mCancelButton = (pMultiFileDialog ? null : createButton("button.cancel", ModalDialog.class));

		/* build info label */
		mInfoLabelFileMsg = new Message(cCls, "overwrite_info.file");
		mInfoLabelDirMsg = new Message(cCls, "overwrite_info.dir");
		// Fills the file template with placeholder text so pack() sizes the label before real
		// values are known.
		mInfoLabel = createLabel(mInfoLabelFileMsg.format(new Object[] {
			"--[target-dir]--",
			"--[target-name]--",
			"--[target-size]--",
			"--[target-date]--",
			"--[source-dir]--",
			"--[source-size]--",
			"--[source-date]--" }));
		mInfoLabel.setHorizontalAlignment(SwingConstants.LEFT);

		/* build name edit */
		JLabel tLabel = createLabel("name_edit", null);
		mNameEdit = new JTextField(25);
		tLabel.setLabelFor(mNameEdit);
		// The dialog listens for keys in the name field, in addition to the document listener
		// below.
		mNameEdit.addKeyListener(this);
		// Any edit to the name re-evaluates which of Rename and Overwrite is allowed.
		mNameEdit.getDocument().addDocumentListener(new DocumentModifiedAdapter() {
			@Override
			public void modifiedUpdate() {
				updateButtonStates();
			}
		});

		JPanel nameEditPanel = GridLayoutTool.createGridPanel(
			new Component[] { tLabel }, new Component[] { mNameEdit }, false);

		/* build info panel (info label + name edit panel) */
		Box infoBox = Box.createHorizontalBox();
		infoBox.add(Box.createHorizontalStrut(10));
		infoBox.add(mInfoLabel);
		infoBox.add(Box.createHorizontalGlue());
		infoBox.add(Box.createHorizontalStrut(10));

		Box nameEditBox = Box.createHorizontalBox();
		nameEditBox.add(Box.createHorizontalStrut(10));
		nameEditBox.add(nameEditPanel);
		nameEditBox.add(Box.createHorizontalGlue());
		nameEditBox.add(Box.createHorizontalStrut(10));

		/* put button into panel */
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(Box.createHorizontalGlue());

		buttonBox.add(mRenameButton);
		buttonBox.add(mOverwriteButton);

		if (pMultiFileDialog) { // dialog for multiple file processing
			mPropertyDialogType = "multi";
			buttonBox.add(mOverwriteAllButton);
			buttonBox.add(mSkipButton);
			buttonBox.add(mSkipAllButton);
			buttonBox.add(mAbortButton);
		}
		else { // dialog for single file processing
			mPropertyDialogType = "single";
			buttonBox.add(mCancelButton);
		}

		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(Box.createHorizontalStrut(10));

		/* adjust dialog */
		Box dialogBox = Box.createVerticalBox();
		dialogBox.add(Box.createVerticalStrut(10));
		dialogBox.add(infoBox);
		dialogBox.add(nameEditBox);
		dialogBox.add(Box.createVerticalStrut(10));
		dialogBox.add(buttonBox);
		dialogBox.add(Box.createVerticalStrut(10));
		getContentPane().add(dialogBox);

		// The base class disposes the dialog after actionPerformed, so one instance serves one
		// confirmation.
		setDisposeOnAction(true);
		pack();
		setupSizeAndPosition(pParent);
		// Sets the initial button states while no target exists yet, so Rename and Overwrite both
		// start disabled.
		updateButtonStates();
	}

	// (documented in base class)
	protected String getPropertyDialogType() {
		return mPropertyDialogType;
	}

	/**
	 * Returns user specified file name.
	 * 
	 * @return user specified file name
	 */
	public final String getTargetFileName() {
		// A blank or whitespace-only name gives null, which keeps Rename disabled.
		if (mNameEdit.getText().trim().length() == 0) { // no file name
			return null;
		}

		// Keeps only the last path element, so "a/b.txt" yields "b.txt" and a rename cannot move
		// the file to another directory.
		return (new File(mNameEdit.getText())).getName();
	}

	/**
	 * Asks user to confirm whether existing file
	 * should be overwritten.
	 * 
	 * @param pSource source file
	 * @param pTarget target file to overwrite
	 * @return one of:
	 * 		- </code>RESULT_RENAME</code>
	 * 		- </code>RESULT_OVERWRITE</code>
	 * 		- </code>RESULT_OVERWRITE_ALL</code>
	 * 		- </code>RESULT_SKIP</code>
	 * 		- </code>RESULT_SKIP_ALL</code>
	 * 		- </code>RESULT_ABORT</code>
	 */
	public final int confirmOverwrite(File pSource, File pTarget) {
		ArgumentTool.nonNullArgument(pSource, "pSource");
		// Keeps the target first, because updateButtonStates compares the edited name against it
		// while the dialog is shown and before it is shown.
		mTargetFile = ArgumentTool.nonNullArgument(pTarget, "pTarget");

		File tSourceDir = pSource.getParentFile();
		File tTargetDir = pTarget.getParentFile();
		// A file without a parent directory shows "." as its directory and does not fail.
		String tSourceDirName = (tSourceDir == null ? "." : tSourceDir.getAbsolutePath());
		String tTargetDirName = (tTargetDir == null ? "." : tTargetDir.getAbsolutePath());

		// For directories the size columns hold entry counts from list(). That call gives null for
		// a source that is not a readable directory, so the source must be a directory too.
		if (pTarget.isDirectory() && pSource.isDirectory()) { // target and source are directories
			setTitle(getResourceString("title.dir", null));
			mInfoLabel.setText(mInfoLabelDirMsg.format(new Object[] {
				tTargetDirName,
				pTarget.getName(),
				pTarget.list().length,
				mDateFormat.format(new Date(pTarget.lastModified())),
				pSource.getAbsolutePath(),
				pSource.list().length,
				mDateFormat.format(new Date(pSource.lastModified())) }));
		}
		else { // target is a file
			setTitle(getResourceString("title.file", null));
			mInfoLabel.setText(mInfoLabelFileMsg.format(new Object[] {
				tTargetDirName,
				pTarget.getName(),
				FileSizeFormat.formatNice(pTarget.length()),
				mDateFormat.format(new Date(pTarget.lastModified())),
				tSourceDirName,
				FileSizeFormat.formatNice(pSource.length()),
				mDateFormat.format(new Date(pSource.lastModified())) }));
		}

		mNameEdit.setText(pTarget.getName());
		String tBaseName = FileTool.getBaseName(pTarget);
		// Selects only the base name, so typing replaces the name and keeps the extension. With
		// "report.txt" and a base name of "report", characters 0 to 6 are selected.
		mNameEdit.select(0, tBaseName.length());

		// Closing the window without pressing a button leaves this value, so a dismissed dialog
		// counts as a skip, not an abort.
		mnUserSelection = RESULT_SKIP;
		// Blocks here because the dialog is modal. actionPerformed sets the selection before the
		// dialog closes, and the value is read only after this returns.
		setVisible(true);
		return mnUserSelection;
	}

	/**
	 * Asks user to confirm whether existing file
	 * should be overwritten.
	 * 
	 * @param pSource source zip entry
	 * @param pTarget target file to overwrite
	 * @return one of:
	 * 		- </code>RESULT_RENAME</code>
	 * 		- </code>RESULT_OVERWRITE</code>
	 * 		- </code>RESULT_OVERWRITE_ALL</code>
	 * 		- </code>RESULT_SKIP</code>
	 * 		- </code>RESULT_SKIP_ALL</code>
	 * 		- </code>RESULT_ABORT</code>
	 */
	public final int confirmOverwrite(ZipFile pZip, ZipEntry pSource, File pTarget) {
		ArgumentTool.nonNullArgument(pZip, "pZip");
		ArgumentTool.nonNullArgument(pSource, "pSource");
		// Uses the archive's name as the source location. ZipEntry gives -1 for an unknown size or
		// time, and that value is formatted unchanged.
		return confirmOverwrite(pZip.getName(), pSource.getSize(), pSource.getTime(), pTarget);
	}

	/**
	 * Asks user to confirm whether existing file
	 * should be overwritten.
	 * 
	 * @param pSourceArchiveFileName source archive file name
	 * @param pTarget target file to overwrite
	 * @param pSourceSize size of the file, which caused the confirmation
	 * @param pSourceTime last modification time of the file, which caused the confirmation
	 * @return one of:
	 * 		- </code>RESULT_RENAME</code>
	 * 		- </code>RESULT_OVERWRITE</code>
	 * 		- </code>RESULT_OVERWRITE_ALL</code>
	 * 		- </code>RESULT_SKIP</code>
	 * 		- </code>RESULT_SKIP_ALL</code>
	 * 		- </code>RESULT_ABORT</code>
	 */
	public final int confirmOverwrite(String pSourceArchiveFileName, long pSourceSize, long pSourceTime, File pTarget) {
		ArgumentTool.nonNullArgument(pSourceArchiveFileName, "pSourceArchiveFileName");
		mTargetFile = ArgumentTool.nonNullArgument(pTarget, "pTarget");
		File tTargetDir = pTarget.getParentFile();
		String tTargetDirName = (tTargetDir == null ? "." : tTargetDir.getAbsolutePath());

		setTitle(getResourceString("title.file", null));
		mInfoLabel.setText(mInfoLabelFileMsg.format(new Object[] {
			tTargetDirName,
			pTarget.getName(),
			FileSizeFormat.formatNice(pTarget.length()),
			mDateFormat.format(new Date(pTarget.lastModified())),
			pSourceArchiveFileName,
			FileSizeFormat.formatNice(pSourceSize),
			mDateFormat.format(new Date(pSourceTime)) }));

		mNameEdit.setText(mTargetFile.getName());
		String tBaseName = FileTool.getBaseName(mTargetFile);
		mNameEdit.select(0, tBaseName.length());

		mnUserSelection = RESULT_SKIP;
		setVisible(true);
		return mnUserSelection;
	}

	// (documented in base class)
	public void actionPerformed(ActionEvent pEvent) {
		Object tSource = pEvent.getSource();

		if (tSource == mRenameButton) {
			mnUserSelection = RESULT_RENAME;
		}
		else if (tSource == mOverwriteButton) {
			mnUserSelection = RESULT_OVERWRITE;
		}
		else if (tSource == mOverwriteAllButton) {
			mnUserSelection = RESULT_OVERWRITE_ALL;
		}
		else if (tSource == mSkipButton) {
			mnUserSelection = RESULT_SKIP;
		}
		else if (tSource == mSkipAllButton) {
			mnUserSelection = RESULT_SKIP_ALL;
		}
		else {
			mnUserSelection = RESULT_ABORT;
		}

		// Must run after the selection is stored, since the base class disposes the dialog on
		// action and the blocked setVisible then returns.
		super.actionPerformed(pEvent);
	}

	/**
	 * Updates button states depending on current user specified
	 * file name.
	 */
	final void updateButtonStates() {
		// Before a target is set, the empty name never equals a non-null typed name, so only
		// Rename can be enabled.
		String tCurName = (mTargetFile != null ? mTargetFile.getName() : "");
		String tNewName = getTargetFileName();
		// Comparison follows the platform's case rules, so on a case-insensitive system "A.txt"
		// and "a.txt" count as the same name and only overwrite is offered.
		boolean tNameEquals = (Platform.CASE_SENSITIVE_FILE_SYSTEM ? tCurName.equals(tNewName)
			: tCurName.equalsIgnoreCase(tNewName));
		// Enter triggers Overwrite while the name is unchanged and Rename once it differs.
		getRootPane().setDefaultButton(tNameEquals ? mOverwriteButton : mRenameButton);
		// renaming needs a non-empty new name
		mRenameButton.setEnabled(!tNameEquals && tNewName != null);
		// Overwrite options apply only to the original name, so a changed name must go through
		// Rename.
		mOverwriteButton.setEnabled(tNameEquals);
		if (mOverwriteAllButton != null) {
			mOverwriteAllButton.setEnabled(tNameEquals);
		}
	}

} // end class FileOverwriteConfirmationDialog
