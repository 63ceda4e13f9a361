package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A dialog for displaying the progress of a long operation.
 */
public class JProgressDialog extends ModalDialog {
	//-----------------------------------------------------------------------------------------------------------------
	private static final long serialVersionUID = -121189126362448596L;
	//-----------------------------------------------------------------------------------------------------------------
	private final JProgressBar mProgress = new JProgressBar(0, 100);
	//-----------------------------------------------------------------------------------------------------------------
	/**
	 * Creates a new, but undisplayed, progress dialog.
	 */
	public JProgressDialog() {
		// The cast picks the Dialog constructor, so a null parent is not ambiguous between the
		// overloads.
		super((Dialog) null);
		this.setUp();
	}
	/**
	 * Creates a new progress dialog with a specific parent dialog. The dialog is undisplayed.
	 *
	 * @param pParentDialog parent of dialog.
	 */
	public JProgressDialog(final Dialog pParentDialog) {
		super(pParentDialog);
		this.setUp();
	}
	/**
	 * Creates a new progress dialog with a specific parent. The dialog is undisplayed.
	 *
	 * @param pParentFrame frame that controls the progress dialog's arrangement, may be null.
	 */
	public JProgressDialog(final Frame pParentFrame) {
		super(pParentFrame);
		this.setUp();
	}
	/**
	 * Creates a new progress dialog, searching for an appropriate parent automatically.
	 *
	 * @param pParent component controlling the frame or dialog layer where progress dialog will reside.
	 * @return a newly provisioned progress dialog.
	 */
	public static JProgressDialog create(final Component pParent) {
		final Frame frame = getParentFrameOf(pParent);
		// Prefers a frame parent and falls back to a dialog parent, which may be null.
		return frame != null ? new JProgressDialog(frame) : new JProgressDialog(getParentDialogOf(pParent));
	}
	/**
	 * Gets the progress displayed by the dialog.
	 *
	 * @return progress bar displayed in the dialog.
	 */
	public final JProgressBar getProgress() {
		return mProgress;
	}
	//-----------------------------------------------------------------------------------------------------------------
	private void setUp() {
		this.setUndecorated(true);
		this.setLayout(new BorderLayout());
		mProgress.setBorder(new EmptyBorder(10, 10, 10, 10));
		mProgress.setValue(0);
		mProgress.setStringPainted(true);
		this.getContentPane().add(mProgress, BorderLayout.CENTER);
		// The dialog is closed only by the task finishing; Escape and actions cannot dismiss it.
		this.setDisposeOnAction(false);
		this.setDisposeOnEscape(false);
		this.pack();
		this.setupSizeAndPosition(this.getParent());
	}
	/**
	 * Runs a task in a new thread and displays this non-modal dialog to indicate what it is doing. Once the task has
	 * completed, the dialog will auto-close.
	 *
	 * @param pThreadMain task to run.
	 */
	public void run(final Runnable pThreadMain) {
		this.run(pThreadMain, false);
	}
	/**
	 * Runs a task in a new thread and displays this dialog to indicate what it is doing. Once the task has completed,
	 * the dialog will auto-close.
	 *
	 * @param pThreadMain task to run.
	 * @param pbModal true to block other activity in the application when the dialog is shown, false to not block.
	 */
	public void run(final Runnable pThreadMain, final boolean pbModal) {
		final Thread threadMain = new Thread() {
			@Override
			public void run() {
				try {
					pThreadMain.run();
				} finally {
					// Closing runs on the event thread even if the task throws, so the dialog
					// never stays open.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JProgressDialog.this.setVisible(false);
							JProgressDialog.this.dispose();
						}
					});
				}
			}
		};
		threadMain.setName("BZ-ProgressDialog");
		this.setModal(pbModal);
		// Prior to calling setVisible, we must ensure that the thread is running
		threadMain.start();
		this.setVisible(true);
	}
	//-----------------------------------------------------------------------------------------------------------------
}
