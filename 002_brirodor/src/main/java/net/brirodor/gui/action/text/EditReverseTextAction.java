/*
 * Reverses the characters of the selected or whole text in place, and reports an edit only when
 * there was text to reverse.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

/**
 * <p>
 * Reverse order characters in a text. 
 * </P>
 */
public final class EditReverseTextAction extends EditAction
{
	private static final long serialVersionUID = -3578285982025535331L;

	public EditReverseTextAction(JTextComponent textComponent)
	{
		super(false, textComponent);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		boolean bReverseOrder = false;

		if (text.length() > 0)
		{
			// StringBuilder.reverse keeps surrogate pairs in order, so characters outside the
			// basic plane survive the reversal.
			text.reverse();
			bReverseOrder = true;
		}
		
		return bReverseOrder;
	}
}
