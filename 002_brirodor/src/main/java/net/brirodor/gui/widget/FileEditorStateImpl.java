/*
 * Mutable file editor state that adds editable and modified flags to FileStateImpl and folds both
 * into equality, hashing and the text form.
 */
package net.brirodor.gui.widget;

import java.util.Date;

import net.brirodor.util.EqualTool;
import net.brirodor.util.FileStateImpl;
import net.brirodor.util.HashTool;

public class FileEditorStateImpl
   extends FileStateImpl
   implements FileEditorState
{
   private boolean                           editable;
   private boolean                           modified;


   public final boolean isEditable()
   {
      return editable;
   }

   public final void setEditable(boolean editable)
   {
      this.editable = editable;
   }


   public final boolean isModified()
   {
      return modified;
   }

   public final void setModified(boolean modified)
   {
      this.modified = modified;
   }


   /**
    * Equal only when the inherited file state and both flags match; computeHashCode mixes the same
    * three parts, so equal states hash alike.
    */
   @Override
   protected boolean isEqual(Object other)
   {
      FileEditorStateImpl that = (FileEditorStateImpl)other;
      return super.isEqual(that) &&
             EqualTool.equals(this.editable, that.editable) &&
             EqualTool.equals(this.modified, that.modified);
   }

   @Override
   protected int computeHashCode()
   {
      return HashTool.combine(new int[] {
         super.computeHashCode(),
         HashTool.compute(this.editable),
         HashTool.compute(this.modified) });
   }

   @Override
   public String toString()
   {
      // The loaded version is shown as a Date built from its millisecond time.
      return "file=" + getFile() +
             ", editable=" + editable +
             ", modified=" + modified +
             ", loaded-version=" + new Date(getTimeOfLoadedVersion());
   }
}
