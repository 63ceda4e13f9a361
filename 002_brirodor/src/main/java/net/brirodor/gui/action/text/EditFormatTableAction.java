/*
 * Hands the selected or whole text to StringTool.reformatTable, which works on the builder
 * directly.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.StringTool;

/**
 * <p>
 * Align columns in "data" table. 
 * </P>
 */
public final class EditFormatTableAction extends EditAction
{
	private static final long serialVersionUID = 1069095901236980931L;

	public EditFormatTableAction(JTextComponent textComponent)
	{
		super(false, textComponent);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		// The helper's boolean result is passed on, so a false return leaves the component
		// untouched.
		return StringTool.reformatTable(text);
	}
}
