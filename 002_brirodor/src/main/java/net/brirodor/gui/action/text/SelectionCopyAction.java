/*
 * Copies the selection to the system clipboard through JTextComponent.copy. It requires a
 * selection, so it is enabled only while one exists.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public final class SelectionCopyAction extends SelectionActionBase
{
   private static final long serialVersionUID = 6369819566317959909L;

   public SelectionCopyAction(JTextComponent pTextComponent)
   {
      super(true, pTextComponent);
   }

   @Override
   protected void doPerformAction(ActionEvent pEvt)
   {
      getTextComponent().copy();
   }
}
