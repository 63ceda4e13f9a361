/*
 * Finds the next match of the search text in a text component and selects it, either as a regular
 * expression through RegularExpression or as a plain substring, optionally ignoring case. The
 * search runs forward from the selection end, or backward from the selection start when isReverse
 * returns true. An instance built with the public constructor first asks for the parameters in a
 * TextSearchParameterDialog. The protected constructor, which the next and previous variants use,
 * searches with a shared parameter object and never prompts.
 */
package net.brirodor.gui.action.text;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.TextSearchParameterDialog;
import net.brirodor.util.RegularExpression;
import net.brirodor.util.StringSection;
import net.brirodor.util.TextSearchParameter;
import net.brirodor.util.TextSearchParameterImpl;

public class FindAction extends DesktopAction
{
   private static final long serialVersionUID = 4831653208735525951L;

   private final JTextComponent mTextComponent;
   private final TextSearchParameter mSearchParams;
   /**
    * Set only by the public constructor, to the same object as mSearchParams, so values the dialog
    * writes through it are the ones later searches read.
    */
   private final TextSearchParameterImpl mOwnSearchParams;
   
   public FindAction(JTextComponent pTextComponent, TextSearchParameterImpl pSearchParams)
   {
      super(true);
      mTextComponent = pTextComponent;
      mSearchParams = pSearchParams;
      mOwnSearchParams = pSearchParams;
   }

   protected FindAction(boolean bEnabled, JTextComponent pTextComponent, TextSearchParameter pSearchParams)
   {
      super(bEnabled);
      mTextComponent = pTextComponent;
      mSearchParams = pSearchParams;
      mOwnSearchParams = null;
   }

   /**
    * Binds Ctrl+F to the command key and returns this for chaining.
    */
   public FindAction attachToInputMapOf(JComponent pTargetComp, String pCmdKey)
   {
      super.attachToInputMapOf (pTargetComp, pCmdKey,
                                KeyEvent.VK_F,
                                KeyEvent.CTRL_MASK);
      return this;
   }

   @Override
   protected void performAction(ActionEvent pEvt) throws Exception
   {
      // A null result means the dialog was cancelled, and canSearch rejects a null or empty search
      // text; in both cases only the focus is restored.
      TextSearchParameter searchParams = promptSearchParameters(mTextComponent);
      if (searchParams != null && canSearch())
      {
         String sSearchFor = searchParams.getSearchFor();
         boolean bReverseSearch = isReverse();
         // Starting at the selection end when going forward, and at the selection start when going
         // backward, skips the match that is currently selected.
         int nSearchPos = bReverseSearch
            ? mTextComponent.getSelectionStart()
            : mTextComponent.getSelectionEnd();
         String sText = mTextComponent.getText();
         StringSection ssFound = null;
         if (searchParams.isRegularExpression())
         {
            RegularExpression regex = new RegularExpression(sSearchFor, !searchParams.isCaseSensitive());
            if (bReverseSearch)
            {
               ssFound = regex.findBefore(sText, nSearchPos, true);
            }
            else
            {
               ssFound = regex.findAfter(sText, nSearchPos);
            }
         }
         else
         {
            if (!searchParams.isCaseSensitive())
            {
               // force case-insensitive search
               sText = sText.toLowerCase();
               sSearchFor = sSearchFor.toLowerCase();
            }
            
            // lastIndexOf from nSearchPos-1 only accepts matches that start before the selection:
            // with "abc" selected at 10..13, the backward search looks at starts 9 and below.
            int nFoundAt = bReverseSearch
               ? sText.lastIndexOf(sSearchFor, nSearchPos-1)
               : sText.indexOf(sSearchFor, nSearchPos);
            if (nFoundAt >= 0)
            {
               ssFound = new StringSection(nFoundAt, nFoundAt+sSearchFor.length());
            }
         }
         
         if (ssFound != null)
         {
            // The union of the start and end views makes the whole match scroll into view.
            Rectangle rect = mTextComponent.modelToView(ssFound.getStart());
            rect.add(mTextComponent.modelToView(ssFound.getEnd()));

            mTextComponent.scrollRectToVisible(rect);
            // Setting the caret at the end and then moving it to the start selects the match, with
            // the mark at its end and the caret at its start.
            mTextComponent.setCaretPosition(ssFound.getEnd());
            mTextComponent.moveCaretPosition(ssFound.getStart());
         }
         else
         {
            mTextComponent.setCaretPosition(nSearchPos);
         }
      }
      
       mTextComponent.requestFocusInWindow();
   }

   public TextSearchParameter getSearchParameters()
   {
      return mSearchParams;
   }
   
   public boolean canSearch()
   {
      String sSearchFor = mSearchParams.getSearchFor();
      return (sSearchFor != null) && (sSearchFor.length() > 0);
   }
   
   protected boolean isReverse()
   {
      return false;
   }

   /**
    * Returns null only when the dialog is cancelled. Otherwise it returns mSearchParams, after
    * copying the dialog's text, regex flag and case flag into the owned parameters.
    */
   private TextSearchParameter promptSearchParameters(Component pParent)
   {
      if (mOwnSearchParams != null)
      {
         TextSearchParameterDialog dialog = new TextSearchParameterDialog(
            GuiApplication.getGuiInstance().getRootFrame());
         dialog.setSearchParameters(mOwnSearchParams);
         dialog.setVisible(true);
         TextSearchParameter parameters = dialog.getSearchParameters();
         if (parameters == null)
         {
            return null;
         }

         mOwnSearchParams.setSearchFor(parameters.getSearchFor());
         mOwnSearchParams.setRegularExpression(parameters.isRegularExpression());
         mOwnSearchParams.setCaseSensitive(parameters.isCaseSensitive());
      }
      return mSearchParams;
   }
}
