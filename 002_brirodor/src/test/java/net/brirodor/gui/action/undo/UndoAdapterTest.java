package net.brirodor.gui.action.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.brirodor.gui.action.text.EditToUpperAction;

import org.junit.Test;

/**
 * Undo and redo of a text area through an attached {@link UndoAdapter}, invoked the way Ctrl+Z and
 * Ctrl+Y are: through the actions the adapter puts into the text area's action map.
 */
public class UndoAdapterTest
{
	/**
	 * Raised before each event so the actions never see a repeated event time.
	 */
	private long mnWhen = System.currentTimeMillis();

	@Test
	public void editsMergeIntoStepsThatUndoAndRedo() throws Exception
	{
		final JTextArea lArea = new JTextArea();
		final UndoAdapter lAdapter = new UndoAdapter();
		lAdapter.attachTo(lArea);
		// Looked up through the key strokes, which also checks that attachTo binds Ctrl+Z and
		// Ctrl+Y.
		Action lUndo = lArea.getActionMap().get(lArea.getInputMap().get(KeyStroke.getKeyStroke("ctrl Z")));
		Action lRedo = lArea.getActionMap().get(lArea.getInputMap().get(KeyStroke.getKeyStroke("ctrl Y")));
		assertFalse(lUndo.isEnabled());

		// typing in quick succession is one step; a pause starts the next
		onEdt(new Runnable() { public void run() { lArea.insert("a", 0); lArea.insert("b", 1); } });
		settle();
		onEdt(new Runnable() { public void run() { lArea.insert("c", 2); } });
		settle();
		// "a" and "b" merge into step 1, and "c" after the pause is step 2.
		assertEquals(2, lAdapter.getCurrentOperation());
		// Marks "abc" as the saved state; undoing back to it clears isModified.
		lAdapter.markAsUnmodified();

		// an edit action replacing the whole text (remove and insert) is a single step too
		perform(new EditToUpperAction(lArea), lArea);
		settle();
		assertEquals("ABC", lArea.getText());
		assertTrue(lAdapter.isModified());
		assertTrue(lUndo.isEnabled());
		assertFalse(lRedo.isEnabled());

		perform(lUndo, lArea);
		assertEquals("abc", lArea.getText());
		assertFalse(lAdapter.isModified());
		assertTrue(lRedo.isEnabled());
		// Undo from "abc" takes back step 2, the "c".
		perform(lUndo, lArea);
		assertEquals("ab", lArea.getText());
		perform(lRedo, lArea);
		perform(lRedo, lArea);
		assertEquals("ABC", lArea.getText());
		assertFalse(lRedo.isEnabled());

		// undo right after typing, within the merge delay, takes back what was just typed
		onEdt(new Runnable() { public void run() { lArea.insert("d", 3); } });
		// No settle(): the "d" is still pending when undo runs.
		perform(lUndo, lArea);
		assertEquals("ABC", lArea.getText());

		// undo back to the start, then re-attaching drops the history
		perform(lUndo, lArea);
		perform(lUndo, lArea);
		perform(lUndo, lArea);
		assertEquals("", lArea.getText());
		assertFalse(lUndo.isEnabled());
		// Attaching again drops the history, so no redo is left.
		lAdapter.attachTo(lArea);
		assertFalse(lRedo.isEnabled());
		lAdapter.close();
	}

	@Test
	public void anEditAfterUndoingPastTheSavedStateIsModified() throws Exception
	{
		final JTextArea lArea = new JTextArea();
		final UndoAdapter lAdapter = new UndoAdapter();
		lAdapter.attachTo(lArea);
		Action lUndo = lArea.getActionMap().get(lArea.getInputMap().get(KeyStroke.getKeyStroke("ctrl Z")));
		onEdt(new Runnable() { public void run() { lArea.insert("a", 0); } });
		settle();
		lAdapter.markAsUnmodified();

		// the new edit drops the redo step back to the saved "a", so that state is gone
		perform(lUndo, lArea);
		onEdt(new Runnable() { public void run() { lArea.insert("b", 0); } });
		settle();
		assertEquals("b", lArea.getText());
		assertTrue(lAdapter.isModified());
		lAdapter.close();
	}

	private void perform(final Action pAction, final JTextArea pArea) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				pAction.actionPerformed(new ActionEvent(pArea, ActionEvent.ACTION_PERFORMED, "test", ++mnWhen, 0));
			}
		});
	}

	/** Waits past the merge delay, until the timer has committed the pending edit. */
	private static void settle() throws Exception
	{
		// Must stay longer than the merge delay, or the next edit merges into the pending one.
		Thread.sleep(300);
		// An empty task that returns only after the timer's commit, queued on the event thread,
		// has run.
		onEdt(new Runnable() { public void run() { } });
	}

	private static void onEdt(Runnable pRunnable) throws Exception
	{
		SwingUtilities.invokeAndWait(pRunnable);
	}
}
