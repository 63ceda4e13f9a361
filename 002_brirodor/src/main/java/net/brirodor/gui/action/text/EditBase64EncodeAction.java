/*
 * Turns the selected or whole text into UTF-8 bytes, Base64-encodes them, and writes the result
 * back wrapped with width 64 and newline separators.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.Base64Tool;

/**
 * <p>
 * Encode a text to base64. 
 * </P>
 */
public final class EditBase64EncodeAction extends EditAction
{
	private static final long serialVersionUID = 4325928364664103633L;

	public EditBase64EncodeAction(JTextComponent textArea)
	{
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		// The charset is fixed to UTF-8, matching the charset that the Base64 decode action uses
		// to read bytes back.
		byte[] abUTF8String = text.toString().getBytes("UTF-8"); 
		String lBase64      = Base64Tool.wrap(Base64Tool.encodeString(abUTF8String), 64, "\n");

		text.replace(0, text.length(), lBase64);

		return true;
	}
}
