package net.brirodor.gui.action.text;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.brirodor.gui.DesktopAction;

/**
 * <p>
 * Base class for actions that edit the text of a text component.
 * </P>
 */
public abstract class EditAction extends DesktopAction
{
	private static final long serialVersionUID = 2055422916902623550L;

	private JTextComponent mTextComponent;
	private ActionEvent mCurrentEvent;

	/**
	 * @param bEnabled
	 * @param textComponent
	 */
	protected EditAction(boolean bEnabled, JTextComponent textComponent)
	{
		super(bEnabled);
		mTextComponent = textComponent;
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.DesktopAction#performAction(java.awt.event.ActionEvent) */
	@Override
	protected final void performAction(ActionEvent event) throws Exception
	{
		// When start equals end there is no selection, and the whole text is edited instead.
		int lnCurrentSelectionStart = mTextComponent.getSelectionStart();
		int lnCurrentSelectionEnd   = mTextComponent.getSelectionEnd();
		
		boolean bHaveSelectedText = lnCurrentSelectionStart != lnCurrentSelectionEnd;
		
		// A line number is only computed for a JTextArea with a selection; otherwise 0 is passed.
		int lnCurrentSelectionStartLineNumber =
			bHaveSelectedText && mTextComponent instanceof JTextArea
			? ((JTextArea) mTextComponent).getLineOfOffset(lnCurrentSelectionStart)
			: 0;

		StringBuilder lCurrentText = bHaveSelectedText
			? new StringBuilder(mTextComponent.getSelectedText())
			: new StringBuilder(mTextComponent.getText());

		int lnCurrentTextLength = lCurrentText.length();

		boolean bEdited;
		try
		{
			// Makes the event available through getCurrentEvent during performEdit only. The
			// finally block clears it again even if performEdit throws.
			mCurrentEvent = event;
			bEdited = performEdit(lCurrentText, bHaveSelectedText, lnCurrentSelectionStartLineNumber, lnCurrentSelectionStart, lnCurrentSelectionEnd);
		}
		finally
		{
			mCurrentEvent = null; 
		}
		
		if (bEdited)
		{
			final Rectangle visibleRect = mTextComponent.getVisibleRect();
			final String newText = lCurrentText.toString();

			// Edited selected text replaces only the selection; otherwise the whole document is
			// replaced.
			if (bHaveSelectedText) mTextComponent.replaceSelection(newText);
			else                   mTextComponent.setText(newText);

			// insert-actions are special, they insert text at a given position.
			// So we always want to put the caret there and select the
			// inserted text afterwards.
			
			boolean bIsInsertAction = isInsertAction();
			
			int newTextLength = newText.length();
			// Caret goes to the end of the new text. For an insert action the added length is new
			// length minus old length plus the replaced selection length. Example: with no
			// selection at offset 5 in 20 characters, inserting 36 characters puts the caret at 5
			// + (56 - 20) = 41.
			int lnNewCaretPosition = (bHaveSelectedText || bIsInsertAction ? lnCurrentSelectionStart : 0)
				+ (newTextLength-(bIsInsertAction ? lnCurrentTextLength - (lnCurrentSelectionEnd - lnCurrentSelectionStart) : 0));

			mTextComponent.setCaretPosition(lnNewCaretPosition);
			// Moves the caret back to the start while keeping the mark, so the new or changed text
			// ends up selected.
			mTextComponent.moveCaretPosition(bHaveSelectedText || bIsInsertAction ? lnCurrentSelectionStart : 0);

			// restore the previously visible area once the layout is updated
			
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					mTextComponent.scrollRectToVisible(visibleRect);
				}
			});
		}
		
		mTextComponent.requestFocusInWindow();
	}

	/**
	 * Override with true when the edit inserts at the caret rather than replacing the whole text.
	 * This changes the caret and selection handling in performAction.
	 */
	protected boolean isInsertAction()
	{
		return false;
	}

	/**
	 * <p>
	 * Performs an editing action on a text passed in as
	 *  a StringBuilder instance.
	 * </p>
	 *
	 * @param text the StringBuilder instance which contains
	 *  the text to be edited in place.
	 *
	 * @return true if the text is edited in place, that means
	 *  it is updated with the result of the operation to be performed.
	 * <br />
	 * <b>Note:</b> You don't need to replace the current selection in
	 *  the editor widget, that is done by the base class, after the
	 *  implementation of this method returns, provided true is
	 *  returned by the function. If false is returned no update of
	 *  the widget contents is performed.
	 * @throws Exception The implementor of this method is free to throw
	 *  any exception.
	 */
	protected boolean performEdit(StringBuilder text)
		throws Exception
	{
		// Default makes no change. Subclasses override one of the three overloads; each wider
		// overload delegates to the narrower one.
		return false;
	}

	/**
	 *  <p>Performs an editing action, with information on the selection.</p>
	 *
	 * @param text the text to be edited in place.
	 * @param bHaveSelectedText True if the text only contains the text
	 *  that was selected at the time of triggering the edit action.
	 * @param lnStartingLineNumber The starting line number of the selected
	 *  text within the whole text of a text area, otherwise 0.
	 *
	 *  See {@link #performEdit(StringBuilder)} for details.
	 */
	protected boolean performEdit(StringBuilder text, boolean bHaveSelectedText, int lnStartingLineNumber)
		throws Exception
	{
		return performEdit(text);
	}

	/**
	 *  <p>Performs an editing action, with information on the selection
	 *  and its position.</p>
	 *  See {@link #performEdit(StringBuilder, boolean, int)} for details.
	 */
	protected boolean performEdit(StringBuilder text, boolean bHaveSelectedText, int lnStartingLineNumber, int lnIndexOfSelectionStart, int lnIndexOfSelectionEnd)
		throws Exception
	{
		return performEdit(text, bHaveSelectedText, lnStartingLineNumber);
	}

	protected final ActionEvent getCurrentEvent()
	{
		return mCurrentEvent;
	}
}
