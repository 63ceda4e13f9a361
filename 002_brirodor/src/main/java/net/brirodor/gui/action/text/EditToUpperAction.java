/*
 * Upper-cases the edit buffer in place one UTF-16 char at a time, so its length never changes, and
 * returns true only if at least one char differed from its upper-case form.
 */
package net.brirodor.gui.action.text;

import javax.swing.text.JTextComponent;

public final class EditToUpperAction extends EditAction
{
   private static final long serialVersionUID = -131460746540472500L;

   public EditToUpperAction(JTextComponent pTextComponent)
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
         char cUpper = Character.toUpperCase(c0);
         if (c0 != cUpper)
         {
            pEditedText.setCharAt(i, cUpper);
            bChanged = true;
         }
      }
      return bChanged;
   }
}
