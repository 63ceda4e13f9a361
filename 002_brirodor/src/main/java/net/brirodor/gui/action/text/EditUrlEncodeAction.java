package net.brirodor.gui.action.text;

import java.net.URLEncoder;

import javax.swing.text.JTextComponent;

/**
 * Action which URL encodes text in the current window.
 *
 */
public final class EditUrlEncodeAction
extends EditAction
{
	// internals
	private static final long serialVersionUID = 7751790107683726946L;

	
	// construction
	/**
	 * Initializes the edit action with its required parameters.
	 * @param textComponent the text component to perform the action on, not null
	 */
	public
	EditUrlEncodeAction(final JTextComponent textComponent)
	{
		// Spaces are encoded as plus signs; the result always counts as changed.
		super(false, textComponent);
	}

	
	// action implementation
	protected boolean
	performEdit(final StringBuilder text)
	throws Exception
	{
		// encode and cache
		String txt = URLEncoder.encode(text.toString(), "UTF-8");

		// replace old text
		text.replace(0, text.length(), txt);

		return true;
	}
}
