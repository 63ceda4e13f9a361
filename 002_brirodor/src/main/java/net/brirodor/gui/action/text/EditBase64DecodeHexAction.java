/*
 * Base64-decodes the selected or whole text and replaces it with the hex form of the resulting
 * bytes. The hex is laid out by the same wrap helper, with the same arguments, that the Base64
 * output uses.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.Base64Tool;
import net.brirodor.util.HexTool;

/**
 * <p>
 * Decode a base64 text and show the bytes as hex. 
 * </P>
 */
public final class EditBase64DecodeHexAction extends EditAction
{
	private static final long serialVersionUID = 2382443414815585782L;

	public EditBase64DecodeHexAction(JTextComponent textArea)
	{
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		// The line length 64 and the newline separator are handed to Base64Tool.wrap.
		String lHexString = 
			Base64Tool.wrap(
				HexTool.encode(
					Base64Tool.decodeString(text.toString())), 64, "\n");
		
		text.replace(0, text.length(), lHexString);

		// True makes EditAction replace the selection or the whole text with the rebuilt builder.
		return true;
	}
}
