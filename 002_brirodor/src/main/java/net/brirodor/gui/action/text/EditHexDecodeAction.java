/*
 * Strips all whitespace from the selected or whole text, hex-decodes what remains, and writes back
 * the bytes read as UTF-8.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

import net.brirodor.util.HexTool;

/**
 * <p>
 * Decode a hex text to UTF-8 text.
 * </P>
 */
public final class EditHexDecodeAction extends EditAction
{
	private static final long serialVersionUID = -8687042108163414974L;

	public EditHexDecodeAction(JTextComponent textArea)
	{
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		// Removing whitespace first lets wrapped hex, which contains newlines, decode again.
		byte[] abUTF8String = HexTool.decode(text.toString().replaceAll("\\s","")); 
		// Invalid UTF-8 sequences become replacement characters rather than causing an error.
		String lUTF8String  = new String(abUTF8String, "UTF-8");

		text.replace(0, text.length(), lUTF8String);

		return true;
	}
}
