/*
 * Reverses the order of the lines of the selected or whole text and rebuilds it with a newline
 * after every line. Text with at most one line is left as is and reports no edit.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.ArrayTool;

/**
 * <p>
 * Reverse order of lines in a text. 
 * </P>
 */
public final class EditReverseLinesAction extends EditAction
{
	private static final long serialVersionUID = -204123201971823195L;

	public EditReverseLinesAction(JTextComponent textComponent)
	{
		super(false, textComponent);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		boolean bReversedOrder = false;

		// split discards trailing empty strings, so the lines a and b followed by a final newline
		// give two elements, which become b then a, each ending in a newline.
		String[] lTextLines = text.toString().split("\\n");
		
		if (lTextLines.length > 1)
		{
			ArrayTool.reverseElementOrderInPlace(lTextLines);
			
			text.delete(0, text.length());
			for (int lnCurrent = 0; lnCurrent < lTextLines.length; ++lnCurrent)
			{
				text.append(lTextLines[lnCurrent]);
				// The new last line also gets a newline.
				text.append("\n");
			}

			bReversedOrder = true;
		}

		return bReversedOrder;
	}
}
