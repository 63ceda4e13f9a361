/*
 * Upper-cases the first letter of each run of letters in the edit buffer and leaves every other
 * letter as it is, returning whether any char changed.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

public final class EditToTitleAction extends EditAction
{
   private static final long serialVersionUID = -6588337888843672230L;

   public EditToTitleAction(JTextComponent pTextComponent)
   {
      super(false, pTextComponent);
   }

   @Override
   protected boolean performEdit(StringBuilder pEditedText) throws Exception
   {
      boolean bChanged = false;
      int nLen = pEditedText.length();
      boolean bPreviousLetter = false;
      for (int i = 0; i < nLen; i ++)
      {
         char c0 = pEditedText.charAt(i);
         boolean bThisLetter = Character.isLetter(c0);
         if (bThisLetter)
         {
            // Any non-letter ends a run, digits and apostrophes included, so "o'neil 3d mAX"
            // becomes "O'Neil 3D MAX".
            char cTitle = bPreviousLetter ? c0 : Character.toUpperCase(c0);
            if (c0 != cTitle)
            {
               pEditedText.setCharAt(i, cTitle);
               bChanged = true;
            }
         }
         bPreviousLetter = bThisLetter;
      }
      return bChanged;
   }
}
