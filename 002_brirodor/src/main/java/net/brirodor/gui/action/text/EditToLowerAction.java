/*
 * Lower-cases the edit buffer in place one UTF-16 char at a time, so its length never changes, and
 * returns true only if at least one char differed from its lower-case form.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

public final class EditToLowerAction extends EditAction
{
   private static final long serialVersionUID = -5761407910081928721L;

   public EditToLowerAction(JTextComponent pTextComponent)
   {
      super(false, pTextComponent);
   }

   @Override
   protected boolean performEdit(StringBuilder pEditedText) throws Exception
   {
      boolean bChanged = false;
      int nLen = pEditedText.length();
      for (int i = 0; i < nLen; i ++)
      {
         char c0 = pEditedText.charAt(i);
         char cLow = Character.toLowerCase(c0);
         if (c0 != cLow)
         {
            pEditedText.setCharAt(i, cLow);
            bChanged = true;
         }
      }
      return bChanged;
   }
}
