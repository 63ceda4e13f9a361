package net.brirodor.gui.action.text;

import java.net.URLDecoder;

import javax.swing.text.JTextComponent;

/**
 * Action which URL decodes text in the current window.
 *
 */
public final class EditUrlDecodeAction
extends EditAction
{
	// internals
	private static final long serialVersionUID = -886602898933268160L;

	// construction
	/**
	 * Initializes the edit action with its required parameters.
	 * @param textComponent the text component to perform the action on, not null
	 */
	public
	EditUrlDecodeAction(final JTextComponent textComponent)
	{
		// Decoding turns plus signs into spaces; malformed percent escapes throw and reach the
		// caller.
		super(false, textComponent);
	}

	// action implementation
	protected boolean
	performEdit(final StringBuilder text)
	throws Exception
	{
		// decode and cache
		String txt = URLDecoder.decode(text.toString(), "UTF-8");

		// replace old text
		text.replace(0, text.length(), txt);

		return true;
	}
}
