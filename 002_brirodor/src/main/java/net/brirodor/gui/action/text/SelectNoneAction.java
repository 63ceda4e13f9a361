/*
 * Clears the selection by setting the caret to its own position, which drops the mark onto the
 * dot. It requires a selection, so it is enabled only while one exists.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public final class SelectNoneAction extends SelectionActionBase
{
   private static final long serialVersionUID = -4078052483481446194L;

   public SelectNoneAction(JTextComponent pTextComponent)
   {
      super(true, pTextComponent);
   }

   @Override
   protected void doPerformAction(ActionEvent pEvt)
   {
      getTextComponent().setCaretPosition(getTextComponent().getCaretPosition());
   }
}
