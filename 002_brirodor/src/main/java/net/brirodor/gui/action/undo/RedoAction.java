/*
 * Swing action that redoes the next edit on a shared UndoManager, then sets its own enabled state
 * from canRedo and its paired UndoAction's from canUndo. The pair is linked after construction
 * through setUndoAction, which must happen before the first action event.
 */
package net.brirodor.gui.action.undo;

import java.awt.event.ActionEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

import net.brirodor.gui.ResourceAction;

public final class RedoAction extends ResourceAction {
	private static final long serialVersionUID = 2200533375126071630L;

	public static final String NAME = "Redo";


	/**
	 * Construct.
	 * 
	 * @param manager  {@link UndoManager}
	 * @throws  NullPointerException
	 */
	RedoAction(UndoManager manager) {
		setEnabled(false);															// override superclass enablement

		if (manager == null)  throw new NullPointerException();
		mManager = manager;
	}

	final void setUndoAction(UndoAction undoAction) {
		if (undoAction == null)  throw new NullPointerException();
		mUndoAction = undoAction;
	}

	public void actionPerformed(ActionEvent event) throws CannotRedoException {
		// If redo throws, neither enabled state is updated.
		mManager.redo();
		setEnabled(mManager.canRedo());												// update enablement
		mUndoAction.setEnabled(mManager.canUndo());									// update enablement
	}

	private final UndoManager mManager;
	private UndoAction        mUndoAction;
}
