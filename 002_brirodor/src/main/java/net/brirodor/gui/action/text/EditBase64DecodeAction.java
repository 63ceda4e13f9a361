/*
 * Replaces the selected text, or the whole text when nothing is selected, with the result of
 * Base64-decoding it and reading the decoded bytes as UTF-8.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.Base64Tool;

/**
 * <p>
 * Decode a base64 text to UTF-8 text. 
 * </P>
 */
public final class EditBase64DecodeAction extends EditAction
{
	private static final long serialVersionUID = -6940297996688988342L;

	public EditBase64DecodeAction(JTextComponent textArea)
	{
		// The false is the base action's initial enabled flag.
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		byte[] abUTF8String = Base64Tool.decodeString(text.toString()); 
		// The String constructor replaces byte sequences that are not valid UTF-8 instead of
		// throwing.
		String lUTF8String  = new String(abUTF8String, "UTF-8");

		text.replace(0, text.length(), lUTF8String);

		// Returning true makes EditAction write the builder back into the component.
		return true;
	}
}
