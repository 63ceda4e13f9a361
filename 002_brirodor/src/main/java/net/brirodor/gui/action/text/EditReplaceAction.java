/*
 * Asks the user for search and replace settings in a dialog, then applies them to the selected or
 * whole text. The search runs as a regular expression or as literal text, and replaces once or for
 * every match. The settings live in a TextSearchParameterImpl supplied by the caller. The dialog
 * is seeded from it and its result is copied back, so the next run starts with the last values.
 * Unlike the other edit actions here, it starts enabled and binds itself to two keystrokes.
 */
package net.brirodor.gui.action.text;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.TextSearchParameterDialog;
import net.brirodor.util.RegularExpression;
import net.brirodor.util.StringTool;
import net.brirodor.util.TextReplaceParameter;
import net.brirodor.util.TextSearchParameterImpl;

/**
 * <p>
 * Edit replacement action. </P>
 */
public final class EditReplaceAction extends EditAction
{
	private static final long serialVersionUID = -4201902096263727548L;

	/**
	 * When this is null, showReplaceDialog shows no dialog and returns null, so performEdit
	 * changes nothing.
	 */
	private final TextSearchParameterImpl mReplaceParams; 

	public EditReplaceAction(JTextComponent textComponent, TextSearchParameterImpl replaceParams)
	{
		super(true, textComponent);

		mReplaceParams = replaceParams;
	}

	/**
	 * <p>
	 * Binds this action to CTRL+R and CTRL+H of the given component.
	 * </p>
	 */
	public EditReplaceAction attachToInputMapOf(
		JComponent component, String lActionName)
	{
		// Both keystrokes are registered under the same action name, so either one triggers this
		// action.
		super.attachToInputMapOf(component, lActionName, KeyEvent.VK_R, InputEvent.CTRL_MASK);
		super.attachToInputMapOf(component, lActionName, KeyEvent.VK_H, InputEvent.CTRL_MASK);
		
		return this;
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder) */
	@Override
	protected boolean performEdit(StringBuilder text) throws Exception
	{
		boolean bReplacedTextWithUniqueOne = false;

		// Null means the dialog was cancelled or no settings object exists, and nothing is edited
		// then.
		TextReplaceParameter lReplaceParams =  showReplaceDialog();
		
		if (lReplaceParams != null)
		{
			String lSearchFor = lReplaceParams.getSearchFor();

			if (lSearchFor != null && lSearchFor.length() > 0)
			{
				String  lReplaceWith    = lReplaceParams.getReplaceWith();
				String  lReplacedText   = null;

				// A missing replacement deletes the matches.
				if (lReplaceWith == null) lReplaceWith = "";
				
				boolean bCaseInsensitiveMatching = lReplaceParams.isCaseSensitive() == false;

				if (lReplaceParams.isRegularExpression())
				{
					RegularExpression lRegularExpression =
						new RegularExpression(lSearchFor, bCaseInsensitiveMatching);
					
					String lCurrentText = text.toString();
	
					if (lReplaceParams.isReplaceAll())
					{
						// In the regex branch the replacement is a Matcher replacement string, so
						// $1 refers to a group and a literal dollar sign or backslash must be
						// escaped.
						lReplacedText = lRegularExpression.getPattern().matcher(lCurrentText).replaceAll(lReplaceWith);
					}
					else
					{
						lReplacedText = lRegularExpression.getPattern().matcher(lCurrentText).replaceFirst(lReplaceWith);
					}

					// Matcher replacement returns the text unchanged when nothing matches, so
					// equality means no edit.
					if (lCurrentText.equals(lReplacedText) == false)
					{
						text.replace(0, text.length(), lReplacedText);
						bReplacedTextWithUniqueOne = true;
					}
				}
				else
				{
					int lnNumberOfReplacements = 0;

					if (lReplaceParams.isReplaceAll())
					{
						// The literal branch edits the builder directly and reports how many
						// replacements were made.
						lnNumberOfReplacements =
							StringTool.replaceAll(text, lSearchFor, lReplaceWith, bCaseInsensitiveMatching);
					}
					else
					{
						lnNumberOfReplacements = 
							StringTool.replaceOnce(text, lSearchFor, lReplaceWith, bCaseInsensitiveMatching); 
					}
					
					// Zero replacements returns false, so the component is not rewritten.
					bReplacedTextWithUniqueOne = lnNumberOfReplacements > 0; 
				}
			}
		}
		
		return bReplacedTextWithUniqueOne;
	}

	/**
	 * <p>
	 * Shows the replace dialog and stores the entered parameters.
	 * </p>
	 *
	 * @return the replace parameters, or null if the dialog was cancelled
	 */
	private TextReplaceParameter showReplaceDialog()
	{
		TextReplaceParameter lReplaceParams = null;
		if (mReplaceParams != null)
		{
			// The dialog is parented to the application's root frame.
			TextSearchParameterDialog lDialog = new TextSearchParameterDialog(
				GuiApplication.getGuiInstance().getRootFrame(), true);

			lDialog.setReplaceParameters(mReplaceParams);
			lDialog.setVisible(true);

			lReplaceParams = lDialog.getReplaceParameters();
			// A null from the dialog counts as a cancel, and the stored settings keep their
			// previous values.
			if (lReplaceParams == null)
			{
				return null;
			}

			// only update the existing params, so that the shared
			// TextSearchParameterImpl instance keeps the user's changes.
			
			mReplaceParams.setSearchFor(lReplaceParams.getSearchFor());
			mReplaceParams.setReplaceWith(lReplaceParams.getReplaceWith());
			mReplaceParams.setRegularExpression(lReplaceParams.isRegularExpression());
			mReplaceParams.setCaseSensitive(lReplaceParams.isCaseSensitive());
			mReplaceParams.setReplaceAll(lReplaceParams.isReplaceAll());
		}

		// Returns the shared object, not the dialog's copy, after the copy's values have been
		// written into it.
		return mReplaceParams;
	}
}
