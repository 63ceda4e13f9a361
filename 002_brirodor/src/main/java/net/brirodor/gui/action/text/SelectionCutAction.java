/*
 * Moves the selection to the system clipboard through JTextComponent.cut, removing it from the
 * text. It is enabled only while a selection exists.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public final class SelectionCutAction extends SelectionActionBase
{
   private static final long serialVersionUID = -4624374363414739119L;

   public SelectionCutAction(JTextComponent pTextComponent)
   {
      super(true, pTextComponent);
   }

   @Override
   protected void doPerformAction(ActionEvent pEvt)
   {
      getTextComponent().cut();
   }
}
