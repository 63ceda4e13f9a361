/*
 * Selects all text in the component. It needs no selection, so the base class adds no caret
 * listener.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public final class SelectAllAction extends SelectionActionBase
{
   private static final long serialVersionUID = 4533818733667783243L;

   public SelectAllAction(JTextComponent pTextComponent)
   {
      super(false, pTextComponent);
   }

   /**
    * Binds Ctrl+A to the command key and returns this for chaining.
    */
   public SelectAllAction attachToInputMapOf(JComponent pTargetComp, String pCmdKey)
   {
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_A,
                                KeyEvent.CTRL_MASK);
      return this;
   }

   @Override
   protected void doPerformAction(ActionEvent pEvt)
   {
      getTextComponent().selectAll();
   }
}
