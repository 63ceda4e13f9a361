/*
 * Outdents a JTextArea by removing one leading whitespace char from the caret's line, or from each
 * line a selection touches. It then puts the caret or selection back, shifted by the number of
 * chars removed, and returns focus to the area.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

import net.brirodor.gui.DesktopAction;

public final class IndentOutAction extends DesktopAction
{
   private static final long serialVersionUID = -7579884531199677586L;

   private JTextArea mTextArea;

   public IndentOutAction(JTextArea pTextArea)
   {
      super(false);

      putValue (MNEMONIC_KEY, KeyEvent.VK_LEFT);
      mTextArea = pTextArea;
   }

   @Override
   protected final void performAction(ActionEvent pEvt) throws Exception
   {
      int nSelStart = mTextArea.getSelectionStart ();
      int nSelEnd = mTextArea.getSelectionEnd ();
      boolean bSelection = nSelStart != nSelEnd;
      int nLineStart = mTextArea.getLineOfOffset (nSelStart);
      int nLineEnd = bSelection ? mTextArea.getLineOfOffset (nSelEnd) : nLineStart;
      
      if (nLineEnd - nLineStart == 0)
      {
         int nLineStartOffset = mTextArea.getLineStartOffset(nLineStart);
         int nLinesChanged = outdentLine (nLineStart);
         // The caret moves back only if it was past the line start: a caret at 5 on a line
         // starting at 0 with a leading space goes to 4, while a caret at 0 stays where it is.
         if (nLineStartOffset < nSelStart && nLinesChanged > 0)
            mTextArea.setCaretPosition (nSelStart - nLinesChanged);
      }
      else
      {
         int nLinesChanged = 0;
         // As with indenting, the line holding the selection end is outdented only if the
         // selection reaches into it.
         int nLineLast = nSelEnd > mTextArea.getLineStartOffset (nLineEnd) ? nLineEnd : nLineEnd - 1;
         for (int nLine = nLineStart; nLine <= nLineLast; nLine ++)
         {
            nLinesChanged += outdentLine (nLine);
         }
         if (nLinesChanged > 0)
         {
            // The end shrinks by the number of chars removed; if nothing would remain after the
            // start, only a caret at the start is left.
            int nNewSelEnd = nSelEnd - nLinesChanged;
            if (nNewSelEnd > nSelStart)
            {
               mTextArea.setCaretPosition (nNewSelEnd);
               mTextArea.moveCaretPosition (nSelStart);
            }
            else
            {
               mTextArea.setCaretPosition (nSelStart);
            }
         }
      }
      
      mTextArea.requestFocusInWindow (); 
   }

   private int outdentLine(int nLine) throws Exception
   {
      int nChanged = 0;

      int nStart = mTextArea.getLineStartOffset(nLine);
      int nEnd = mTextArea.getLineEndOffset(nLine);
      // This is the same length test as for indenting, so a line of at most one char plus its
      // newline is never touched.
      if (nEnd > nStart + 1)
      {
         String s = mTextArea.getText(nStart, 1);
         char c = s.charAt(0);
         // Any whitespace char counts, a tab included, but at most one is removed per line per
         // call.
         if (Character.isWhitespace(c))
         {
            mTextArea.replaceRange("", nStart, nStart+1);
            nChanged = 1;
         }
      }

      return nChanged;
   }
}
