/*
 * Sorts the lines of the edit buffer with ComparableComparator, and if they already are in that
 * order, sorts them with the reversed comparator instead, so repeated use switches between the two
 * orders. The buffer is rewritten only when the order actually changed.
 */
package net.brirodor.gui.action.text;

import java.util.Arrays;

import javax.swing.text.JTextComponent;

import net.brirodor.util.ComparableComparator;
import net.brirodor.util.ReverseComparator;

public final class EditSortLinesAction extends EditAction
{
   private static final long serialVersionUID = 8729111433109953931L;

   public EditSortLinesAction(JTextComponent pTextComponent)
   {
      super(false, pTextComponent);
   }

   @Override
   protected boolean performEdit(StringBuilder pEditedText) throws Exception
   {
      boolean bChanged = false;
      
      // Splitting on newline drops trailing empty lines, and the rebuild appends a newline after
      // every kept line, so "b\na" becomes "a\nb\n".
      String[] asLines = pEditedText.toString().split("\\n");
      String[] asSortedLines = asLines.clone();
      ComparableComparator comparator = new ComparableComparator();
      Arrays.sort(asSortedLines, comparator);

      // already in ascending order: sort descending instead
      if (Arrays.equals(asLines, asSortedLines))
      {
         Arrays.sort(asSortedLines, new ReverseComparator(comparator));
      }

      // If all lines are equal, neither sort changes the order and false is returned.
      if (!Arrays.equals(asLines, asSortedLines))
      {
         pEditedText.delete(0, pEditedText.length());
         for (int i = 0; i < asSortedLines.length; i ++)
         {
            pEditedText.append(asSortedLines[i]);
            pEditedText.append("\n");
         }
         bChanged = true;
      }

      return bChanged;
   }
}
