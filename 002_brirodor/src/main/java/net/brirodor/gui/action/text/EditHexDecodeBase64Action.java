/*
 * Converts hex text to Base64. Whitespace is removed, the hex is decoded to bytes, and those bytes
 * are Base64-encoded and wrapped at 64 with newlines before they replace the selected or whole
 * text.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.Base64Tool;
import net.brirodor.util.HexTool;

/**
 * <p>
 * Convert a hex text to base64. 
 * </P>
 */
public final class EditHexDecodeBase64Action extends EditAction
{
	private static final long serialVersionUID = 8271116741277734796L;

	public EditHexDecodeBase64Action(JTextComponent textArea)
	{
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		// No charset is involved; the raw bytes pass straight from hex decoding to Base64
		// encoding.
		String lBase64 = 
			Base64Tool.wrap(
				Base64Tool.encodeString(
					HexTool.decode(text.toString().replaceAll("\\s",""))), 64, "\n");

		text.replace(0, text.length(), lBase64);

		return true;
	}
}
