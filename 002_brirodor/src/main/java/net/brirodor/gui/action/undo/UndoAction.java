/*
 * Swing action that undoes the last edit on a shared UndoManager, then sets its own enabled state
 * from canUndo and its paired RedoAction's from canRedo. The pair is linked after construction
 * through setRedoAction, which must happen before the first action event.
 */
package net.brirodor.gui.action.undo;

import java.awt.event.ActionEvent;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import net.brirodor.gui.ResourceAction;

public final class UndoAction extends ResourceAction {
	private static final long serialVersionUID = 6061525549108711902L;

	public static final String NAME = "Undo";


	/**
	 * Construct.
	 * 
	 * @param manager  {@link UndoManager}
	 * @throws  NullPointerException
	 */
	UndoAction(UndoManager manager) {
		setEnabled(false);															// override superclass enablement

		if (manager == null)  throw new NullPointerException();
		mManager = manager;
	}

	final void setRedoAction(RedoAction redoAction) {
		if (redoAction == null)  throw new NullPointerException();
		mRedoAction = redoAction;
	}

	public void actionPerformed(ActionEvent event) throws CannotUndoException {
		// If undo throws, neither enabled state is updated.
		mManager.undo();
		setEnabled(mManager.canUndo());												// update enablement
		mRedoAction.setEnabled(mManager.canRedo());									// update enablement
	}

	private final UndoManager mManager;
	private RedoAction        mRedoAction;
}
