/*
 * Repeats the search backward using a shared parameter object and no dialog: isReverse returning
 * true makes FindAction search from the selection start toward the beginning of the text.
 */
package net.brirodor.gui.action.text;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.brirodor.util.TextSearchParameter;

public class FindPrevAction extends FindAction
{
   private static final long serialVersionUID = -6182696643248359792L;

   public FindPrevAction(JTextComponent pTextComponent, TextSearchParameter pSearchParams)
   {
      super(false, pTextComponent, pSearchParams);
   }

   @Override
   public FindPrevAction attachToInputMapOf(JComponent pTargetComp, String pCmdKey)
   {
      // Binds Ctrl+P and Ctrl+F3 to the same command key.
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_P,
                                KeyEvent.CTRL_MASK);
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_F3,
                                KeyEvent.CTRL_MASK);
      return this;
   }

   @Override
   protected boolean isReverse()
   {
      return true;
   }
}
