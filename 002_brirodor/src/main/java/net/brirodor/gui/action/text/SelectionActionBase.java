/*
 * Base class for actions on a text component's selection. Subclasses supply doPerformAction, and
 * actionPerformed wraps it so the visible area is restored afterwards. When a selection is
 * required, a caret listener keeps the action enabled only while mark and dot differ.
 */
package net.brirodor.gui.action.text;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import net.brirodor.gui.ResourceAction;
import net.brirodor.util.ArgumentTool;

public abstract class SelectionActionBase extends ResourceAction
{
   private static final long serialVersionUID = -474894152184681444L;

   private final boolean mbRequireSelection;
   private final JTextComponent mTextComponent;

   protected SelectionActionBase(boolean bRequireSelection, JTextComponent pTextComponent)
   {
      mbRequireSelection = bRequireSelection;
      mTextComponent = ArgumentTool.nonNullArgument(pTextComponent, "pTextComponent");

      if (mbRequireSelection)
      {
         mTextComponent.addCaretListener(new CaretListener()
         {
            @Override
            public void caretUpdate(CaretEvent pEvt)
            {
               updateEnabled(pEvt.getMark(), pEvt.getDot());
            }
         });

         // Sets the initial state, because the listener only reacts to later caret moves.
         updateEnabled(mTextComponent.getSelectionStart(),
                       mTextComponent.getSelectionEnd());
      }
   }

   private void updateEnabled(int nMark, int nDot)
   {
      setEnabled((nMark != nDot) || !mbRequireSelection);
   }

   @Override
   public final void actionPerformed(ActionEvent pEvt)
   {
      // The view is captured before the action, and scrolling back to it is posted with
      // invokeLater. The scroll therefore runs after events already queued, so the view stays put
      // even if the action moved the caret.
      final Rectangle visibleRect = mTextComponent.getVisibleRect();

      doPerformAction(pEvt);

      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            mTextComponent.scrollRectToVisible(visibleRect);
         }
      });
   }

   protected abstract void doPerformAction(ActionEvent pEvt);
   
   public final JTextComponent getTextComponent()
   {
      return mTextComponent;
   }
}
