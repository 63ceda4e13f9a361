/*
 * Repeats the search forward using a shared parameter object and no dialog, because the protected
 * FindAction constructor leaves it without parameters of its own.
 */
package net.brirodor.gui.action.text;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.brirodor.util.TextSearchParameter;

public class FindNextAction extends FindAction
{
   private static final long serialVersionUID = 7851001195346273766L;

   public FindNextAction(JTextComponent pTextComponent, TextSearchParameter pSearchParams)
   {
      super(false, pTextComponent, pSearchParams);
   }

   @Override
   public FindNextAction attachToInputMapOf(JComponent pTargetComp, String pCmdKey)
   {
      // Binds Ctrl+N, Ctrl+G and F3 to the same command key; unlike FindAction, Ctrl+F is not
      // bound.
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_N,
                                KeyEvent.CTRL_MASK);
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_G,
                                KeyEvent.CTRL_MASK);
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_F3,
                                0);
      return this;
   }
}
