/*
 * Keeps the first occurrence of each line of the selected or whole text and drops later exact
 * repeats. A set records the lines already seen, while a copy of the line array marks repeats as
 * null. The builder is rebuilt only when at least one repeat was found.
 */
package net.brirodor.gui.action.text;

import java.util.HashSet;
import java.util.Set;

import javax.swing.text.JTextComponent;

/**
 * <p>
 * Remove duplicate lines from the text. 
 * </P>
 */
public final class EditRemoveDuplicateLinesAction extends EditAction
{
	private static final long serialVersionUID = -5804988494397559517L;

	public EditRemoveDuplicateLinesAction(JTextComponent textComponent)
	{
		super(false, textComponent);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		boolean bReplacedTextWithUniqueOne = false;

		// split drops trailing empty strings, so blank lines at the very end are not counted. A
		// carriage return stays part of its line and takes part in the comparison.
		String[] lTextLines        = text.toString().split("\\n");
		String[] lTextLinesCopy    = lTextLines.clone();
		int      lnNumberOfTextLines = lTextLines.length;
		
		Set<String> lDetectedLineSet = new HashSet<String>(lnNumberOfTextLines);
		
		for (int lnCurrent = 0; lnCurrent < lnNumberOfTextLines; ++lnCurrent)
		{
			String lCurrentLine = lTextLines[lnCurrent];
			if (lDetectedLineSet.contains(lCurrentLine))
			{
				lTextLinesCopy[lnCurrent] = null;
			}
			else
			{
				lTextLinesCopy[lnCurrent] = lCurrentLine;
				lDetectedLineSet.add(lCurrentLine);
			}
		}
		
		// The set size equals the line count exactly when no line repeated. For example, the lines
		// a, b, a give 3 against 2, so the text is rebuilt.
		if (lnNumberOfTextLines != lDetectedLineSet.size())
		{
			text.delete(0, text.length());
			for (int lnCurrent = 0; lnCurrent < lnNumberOfTextLines; ++lnCurrent)
			{
				String lCurrentLine = lTextLinesCopy[lnCurrent];
				if (lCurrentLine != null)
				{
					text.append(lCurrentLine);
					// Every kept line, including the last, is followed by a newline.
					text.append("\n");
				}
			}
			
			bReplacedTextWithUniqueOne = true;
		}
		
		return bReplacedTextWithUniqueOne;
	}
}
