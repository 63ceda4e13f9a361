/*
 * Indents a JTextArea by inserting one space at the start of the caret's line, or at the start of
 * each line a selection touches. It then puts the caret or selection back, shifted by the number
 * of spaces inserted, and returns focus to the area.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

import net.brirodor.gui.DesktopAction;

public final class IndentInAction extends DesktopAction
{
   private static final long serialVersionUID = 2038555739546402953L;

   private JTextArea mTextArea;

   public IndentInAction(JTextArea pTextArea)
   {
      super(false);

      putValue (MNEMONIC_KEY, KeyEvent.VK_RIGHT);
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
      
      // For a single line, the caret moves one char to the right, which also collapses any
      // selection inside that line.
      if (nLineEnd - nLineStart == 0)
      {
         int nLinesChanged = indentLine (nLineStart);
         if (nLinesChanged > 0)
            mTextArea.setCaretPosition (nSelStart + nLinesChanged);
      }
      else
      {
         int nLinesChanged = 0;
         // The line holding the selection end is indented only if the selection reaches into it;
         // a selection ending just after a newline thus leaves the next line alone.
         int nLineLast = nSelEnd > mTextArea.getLineStartOffset (nLineEnd) ? nLineEnd : nLineEnd - 1;
         for (int nLine = nLineStart; nLine <= nLineLast; nLine ++)
         {
            nLinesChanged += indentLine (nLine);
         }
         // The selection keeps its old start and its end grows by the number of spaces added: an
         // end of 40 with three indented lines becomes 43.
         if (nLinesChanged > 0)
         {
            mTextArea.setCaretPosition (nSelEnd + nLinesChanged);
            mTextArea.moveCaretPosition (nSelStart);
         }
      }
      
      mTextArea.requestFocusInWindow (); 
   }

   private int indentLine(int nLine) throws Exception
   {
      int nChanged = 0;

      int nStart = mTextArea.getLineStartOffset(nLine);
      int nEnd = mTextArea.getLineEndOffset(nLine);
      // The end offset includes the line's newline, so a line holding only a newline, or a last
      // line of at most one char, is skipped.
      if (nEnd > nStart + 1)
      {
         mTextArea.insert(" ", nStart);
         nChanged = 1;
      }

      return nChanged;
   }
}
