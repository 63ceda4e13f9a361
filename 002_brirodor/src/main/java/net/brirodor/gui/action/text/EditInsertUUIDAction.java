/*
 * Inserts a random UUID string at the caret, or replaces the selection with one. Because it
 * reports itself as an insert action, EditAction selects the inserted UUID afterwards.
 */
package net.brirodor.gui.action.text;

import java.util.UUID;

import javax.swing.text.JTextComponent;

/**
 * <p>
 * Insert a universaly unique identifyer in the edit component.</P>
 */
public final class EditInsertUUIDAction extends EditAction
{
	private static final long serialVersionUID = -6483176819213547104L;

	public EditInsertUUIDAction(JTextComponent textComponent)
	{
		super(false, textComponent);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#isInsertAction() */
	@Override
	protected boolean isInsertAction()
	{
		return true;
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder, boolean, int, int, int) */
	@Override
	protected boolean performEdit(StringBuilder text, boolean bHaveSelectedText, int lnStartingLineNumber, int lnIndexOfSelectionStart, int lnIndexOfSelectionEnd)
		throws Exception
	{
		String lGuid = UUID.randomUUID().toString();

		// With a selection, the builder holds only the selected text, so it is replaced as a
		// whole.
		if (bHaveSelectedText)
		{
			text.delete(0, text.length());
			text.append(lGuid);
		}
		else
		{
			// Without a selection, the builder holds the whole text and the selection start equals
			// the caret offset.
			text.insert(lnIndexOfSelectionStart, lGuid);
		}
		return true;
	}
}
