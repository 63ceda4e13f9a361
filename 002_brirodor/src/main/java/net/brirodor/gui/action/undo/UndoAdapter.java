package net.brirodor.gui.action.undo;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import net.brirodor.util.Logger;

/**
 * Undo/Redo adapter for any {@link Document}.
 * <h5>Access</h5>
 * <ul>
 *   <li> Class        : public
 *   <li> Constructor  : public
 *   <li> Immutability : leaf mutable
 *   <li> Serializable : YES
 * </ul>
 */
public final class UndoAdapter extends UndoManager implements UndoableEditListener {
	private static final Logger     LOG                          = Logger.getLogger(UndoAdapter.class);

	/**
	 * Ctrl+Z and Alt+Backspace both map to undo; Ctrl+Y and Alt+Insert both map to redo.
	 */
	private static final KeyStroke  UNDO_KEY_STROKE              = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
	private static final KeyStroke  UNDO_ALT_KEY_STROKE          = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.ALT_MASK);
	private static final KeyStroke  REDO_KEY_STROKE              = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
	private static final KeyStroke  REDO_ALT_KEY_STROKE          = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_MASK);

	
	private static final long serialVersionUID = -3721939836153872808L;


	public UndoAdapter() {
		super();
		
		// Field initializers have already run here, so both actions exist and can be cross-linked
		// before any edit arrives.
		mUndoAction.setRedoAction(mRedoAction);
		mRedoAction.setUndoAction(mUndoAction);
	}
	


	/**
	 * Return the undo action (to be used as a toolbar control).
	 * 
	 * @return  <code>mUndoAction</code>
	 */
	public UndoAction getUndoAction() {
		return mUndoAction;
	}

	/**
	 * Return the redo action (to be used as a toolbar control).
	 * 
	 * @return  <code>mRedoAction</code>
	 */
	public RedoAction getRedoAction() {
		return mRedoAction;
	}

	/**
	 * Return the undo and the redo action.
	 * 
	 * @return  <code>{ mUndoAction, mRedoAction }</code>
	 */
	public Action[] getActions() {
		return new Action[] { mUndoAction, mRedoAction };
	}



	/**
	 * Return the current operation number.
	 * <p>
	 * This number is increased by one for each added edit and each redo, and decreased by one
	 * for each undo.
	 * 
	 * @return  <code>mnCurrentOperation</code>
	 */
	public final int getCurrentOperation() {
		return mnCurrentOperation;
	}

	/**
	 * Return the operation number representing the unmodified state.
	 * <p>
	 * This number is usually initiated to zero, and set to {@link #getCurrentOperation} each
	 * time the undo-adapter is set unmodified.
	 * 
	 * @return  <code>mnOperationRepresentingUnmodifiedState</code>
	 */
	public final int getOperationRepresentingUnmodifiedState() {
		return mnOperationRepresentingUnmodifiedState;
	}

	/**
	 * Return whether the current operation differs from the one marked as unmodified.
	 * 
	 * @return  true iff (<code>{@link #getCurrentOperation}
	 *              != {@link #getOperationRepresentingUnmodifiedState}</code>)
	 */
	public final boolean isModified() {
		// Undoing back to the marked operation reports unmodified again; for example mark at 3,
		// add one edit to reach 4, undo back to 3 and this returns false.
		return mnOperationRepresentingUnmodifiedState != mnCurrentOperation;
	}

	/**
	 * Set the edit modification state to unmodified.
	 * <p>
	 * This is something like a transaction committing.
	 */
	public final void markAsUnmodified() {
		mnOperationRepresentingUnmodifiedState = mnCurrentOperation;
	}


	/**
	 * Return whether any undo or redo action is active.
	 * <p>
	 * This is set or reset in the wrapping methods {@link #undo()} and {@link #redo()}.
	 * 
	 * @return  <code>mbIsUndoOrRedoActionRunning</code>
	 */
	public final boolean isUndoOrRedoActionRunning() {
		return mbIsUndoOrRedoActionRunning;
	}



	/**
	 * The listener method called by the {@link Document}.
	 * <p>
	 * The undo adapter time-stamps the edit, and schedules a re-check through a timer. Any
	 * changes with less than a certain delay (currently 100ms) are merged into a single undo
	 * operation.
	 * <p>
	 * Thread safety is ensured through a dedicated mutex.
	 * 
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened
	 */
	@Override
	public void undoableEditHappened(UndoableEditEvent event) {
		if (LOG.isDebugEnabled())  LOG.debug("received undo event: " + event.getEdit());

		synchronized (mEditMutex) {
			long nTime = System.currentTimeMillis();
			// Edits arriving within EDIT_MERGE_DELAY_MILLIS of the previous one join the same
			// CompoundEdit; a 150 ms gap starts a new undo step.
			long delay = nTime - mnTimeOfLastUndoableEdit;
			mnTimeOfLastUndoableEdit = nTime;
			
			// if past the merge point, commit pending edit, that will start a new one
			if (delay > EDIT_MERGE_DELAY_MILLIS) {
				this.commitPendingEdit("direct");
			}

			//
			// either create new edit (if commit above was executed) or complete pending edit
			// (if an edit is already stored)
			//
			if (LOG.isDebugEnabled()) {
				if (mLastUndoableEdit == null) {
					LOG.debug("=> storing for later adding");
				}
				else {
					LOG.debug("=> combining with previous");
				}
			}
			
			// Null after a commit or discard, so a new compound is opened for the next group of
			// edits.
			if (mLastUndoableEdit == null) {
				mLastUndoableEdit = new CompoundEdit();
			}
			
			mLastUndoableEdit.addEdit(event.getEdit());
		}
		
		
		// 
		// always schedule a re-check by the timer, which commits the pending edit
		//
		synchronized (mTimerMutex) {
			if (mTimer == null) {
				// need timer, obtain the shared singleton
				mTimer = UndoScheduler.getInstance().register();
			}

			// Every edit schedules its own task; only the task belonging to the newest edit
			// commits, the older ones return early.
			mTimer.schedule(
				new TimerTask() {
					// Captured at scheduling time so the task can later tell whether newer edits
					// arrived in the meantime.
					private final long editTime = mnTimeOfLastUndoableEdit;

					@Override
					public void run() {
						// Commit and action enablement run on the event dispatch thread, as Swing
						// actions and the undo manager are updated there.
						SwingUtilities.invokeLater(
							new Runnable() {
								@Override
								public void run() {
									synchronized (mEditMutex) {
										// if another edit was added, ignore this (older) one
										if (editTime < mnTimeOfLastUndoableEdit) {
											return;
										}
										
										commitPendingEdit("timer");
										
										// update enablement of the undo and redo actions
										mUndoAction.setEnabled(canUndo());
										mRedoAction.setEnabled(canRedo());
									}
								}
							});
					}
				},
				EDIT_MERGE_DELAY_MILLIS);
		}
	}
	
	/**
	 * Commit the (optional) pending edit, if editing is completed.
	 * 
	 * @param pReason  any string used in diagnostic output
	 */
	private void commitPendingEdit(String pReason) {
		synchronized (mEditMutex) {
			if (mLastUndoableEdit != null) {
				// A CompoundEdit must be ended before it can be undone; edits added after end()
				// are refused by the compound.
				mLastUndoableEdit.end();
				
				if (LOG.isDebugEnabled())  LOG.debug("adding (" + pReason + "): " + mLastUndoableEdit);
				this.addEdit(mLastUndoableEdit);
				// The unmodified state lay in the discarded redo branch and can no longer be reached.
				if (mnOperationRepresentingUnmodifiedState > mnCurrentOperation) {
					mnOperationRepresentingUnmodifiedState = Integer.MIN_VALUE;
				}
				// Counts one operation per committed compound, not per document event, so
				// isModified matches the visible undo steps.
				mnCurrentOperation++;
				
				mLastUndoableEdit = null;
			}
		}
	}


	/**
	 * De-register this instance from the {@link UndoScheduler}.
	 * <p>
	 * Without it, the central undo scheduler would wrongly assume more clients than actually
	 * available.
	 */
	public void close() {
		// Calling this twice unregisters only once, because mTimer is cleared; a later edit
		// registers again.
		synchronized (mTimerMutex) {
			if (mTimer != null) {
				UndoScheduler.getInstance().unregister();
				mTimer = null;
			}
		}
	}


	/**
	 * Perform an undo.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void undo() {
		LOG.debug("performing undo");
		// An edit still waiting for the merge delay is the latest one, so it is committed first.
		this.commitPendingEdit("undo");
			
		// Decremented before super.undo(), so the counter is off by one if the undo throws
		// CannotUndoException.
		mnCurrentOperation--;

		// Lets document listeners tell undo-driven changes apart from user edits while the manager
		// replays them.
		mbIsUndoOrRedoActionRunning = true;
		try {
			super.undo();
		}
		finally {
			mbIsUndoOrRedoActionRunning = false;
		}
	}

	/**
	 * Perform a redo.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void redo() {
		LOG.debug("performing redo");
		this.commitPendingEdit("redo");
		
		// Incremented before super.redo(), so the counter is off by one if the redo throws
		// CannotRedoException.
		mnCurrentOperation++;

		mbIsUndoOrRedoActionRunning = true;
		try {
			super.redo();
		}
		finally {
			mbIsUndoOrRedoActionRunning = false;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void discardAllEdits() {
		LOG.debug("discarding all edits");

		synchronized (mEditMutex) {
			// Dropping the pending compound means a timer task still queued finds nothing and
			// commits nothing.
			mLastUndoableEdit = null;
		}

		
		super.discardAllEdits();
		// Resets the counter but not the unmodified marker; callers typically follow with
		// markAsUnmodified.
		mnCurrentOperation = 0;
		
		// update enablement of the undo and redo actions
		mUndoAction.setEnabled(canUndo());
		mRedoAction.setEnabled(canRedo());
	}
	
	
	/**
	 * Passing null detaches from the current component without attaching to a new one. History is
	 * always cleared, even when re-attaching to the same component.
	 */
	public synchronized void attachTo(JTextComponent edit) {
		if (mDocument != null) {
			// The listener is removed before the maps are cleared, so no edit from the old
			// document arrives after the history is discarded.
			mDocument.removeUndoableEditListener(this);
			mDocument = null;
		}
		
		if (mEdit != null) {
			ActionMap actionMap = mEdit.getActionMap();
			actionMap.remove(UndoAction.NAME);
			actionMap.remove(RedoAction.NAME);

			InputMap inputMap = mEdit.getInputMap();
			inputMap.remove(UNDO_KEY_STROKE);
			inputMap.remove(UNDO_ALT_KEY_STROKE);
			inputMap.remove(REDO_KEY_STROKE);
			inputMap.remove(REDO_ALT_KEY_STROKE);

			mEdit = null;			
		}
		
		// drop all pending and stored edits of the previous component
		discardAllEdits();
		
		mEdit = edit;
		// The document is captured once here; if the component later replaces its document, the
		// listener stays on the old one.
		mDocument = (mEdit != null ? mEdit.getDocument() : null);
		
		if (mEdit != null) {
			ActionMap actionMap = mEdit.getActionMap();
			actionMap.put(UndoAction.NAME, mUndoAction);
			actionMap.put(RedoAction.NAME, mRedoAction);

			InputMap inputMap = mEdit.getInputMap();
			inputMap.put(UNDO_KEY_STROKE, UndoAction.NAME);
			inputMap.put(UNDO_ALT_KEY_STROKE, UndoAction.NAME);
			inputMap.put(REDO_KEY_STROKE, RedoAction.NAME);
			inputMap.put(REDO_ALT_KEY_STROKE, RedoAction.NAME);
		}

		if (mDocument != null) {
			mDocument.addUndoableEditListener(this);
		}
	}
		
	
	/**
	 * Register deserialization hook to handle transient instance variables.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Timer and document are transient; close() is a no-op on the restored null timer, and the
		// listener has to be attached again through attachTo.
		in.defaultReadObject();
		this.close();
		mDocument = null;
		mTimer = null;
	}		
	

	// --- INTERNALS --- //

	/**
	 * The maximum delay between content modifications that are still merged into one undo entry
	 * (currently 100ms).
	 */
	private static final long	EDIT_MERGE_DELAY_MILLIS = 100L;

	/** The singular undo action instance (handed out to client callers). */
	private final UndoAction    mUndoAction             = new UndoAction(this);
	/** The redo counterpart to {@link #mUndoAction}. */
	private final RedoAction    mRedoAction             = new RedoAction(this);
	/**
	 * The timer for merging changes into undoable edits. */
	private transient Timer mTimer;
	/** Mutex used to sync access to {@link #mTimer}. */
	private final Object        mTimerMutex             = new Object[0];
	/** Mutex used to sync access to {@link #mLastUndoableEdit}. */
	private final Object        mEditMutex              = new Object[0];
	/** Time marker used by the merging of edits. */
	private long                mnTimeOfLastUndoableEdit;
	/** The edit object into which undoable events are collected. */
	private CompoundEdit        mLastUndoableEdit;
	/** The current operation number. */
	private int                 mnCurrentOperation;
	/** The operation number at the time the content was last marked as unmodified. */
	private int                 mnOperationRepresentingUnmodifiedState;
	/** Variable set to true while an undo or redo action is called. */
	private boolean             mbIsUndoOrRedoActionRunning;
	
	private JTextComponent      mEdit;
	private transient Document  mDocument;
}
