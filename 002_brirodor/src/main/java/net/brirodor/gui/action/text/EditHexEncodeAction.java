/*
 * Turns the selected or whole text into UTF-8 bytes and replaces it with their hex encoding,
 * wrapped by Base64Tool.wrap at 64 with newline separators.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.Base64Tool;
import net.brirodor.util.HexTool;

/**
 * <p>
 * Encode a text to hex. 
 * </P>
 */
public final class EditHexEncodeAction extends EditAction
{
	private static final long serialVersionUID = 1953924015346994879L;

	public EditHexEncodeAction(JTextComponent textArea)
	{
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		// Characters outside ASCII take several UTF-8 bytes each, so they produce more hex than
		// ASCII characters do.
		byte[] abUTF8String = text.toString().getBytes("UTF-8");

		String lHexString = 
			Base64Tool.wrap(
				HexTool.encode(abUTF8String), 64, "\n");

		text.replace(0, text.length(), lHexString);

		return true;
	}
}
