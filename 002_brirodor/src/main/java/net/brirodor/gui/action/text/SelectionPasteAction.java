/*
 * Inserts the clipboard contents at the caret through JTextComponent.paste, replacing any
 * selection. It needs no selection, so the base class adds no caret listener.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public final class SelectionPasteAction extends SelectionActionBase
{
   private static final long serialVersionUID = 2502716336617520053L;

   public SelectionPasteAction(JTextComponent pTextComponent)
   {
      super(false, pTextComponent);
   }

   @Override
   protected void doPerformAction(ActionEvent pEvt)
   {
      getTextComponent().paste();
   }
}
