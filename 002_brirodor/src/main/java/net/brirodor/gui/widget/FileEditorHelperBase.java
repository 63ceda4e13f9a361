/*
 * Implements FileEditor saving and loading, leaving the actual I/O to doSaveTo and doLoadFrom
 * while keeping a FileEditorStateImpl in step. saveTo asks before overwriting a file changed on
 * disk since it was loaded, or a read-only file. A read-only file is moved aside to a backup and
 * restored if writing fails. loadFrom asks before discarding unsaved changes. Both record the
 * file, its timestamp and a clean state only after the subclass call returns.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.util.lang.Message;

public abstract class FileEditorHelperBase
   implements FileEditor
{
   /**
    * Owner for the confirmation dialogs; null when the no-argument constructor is used.
    */
   private final Component                   parentComponent;
   private final FileEditorStateImpl         state;


   protected FileEditorHelperBase()
   {
      parentComponent = null;
      state = new FileEditorStateImpl();
   }

   protected FileEditorHelperBase(Component parentComponent)
   {
      this.parentComponent = parentComponent;
      state = new FileEditorStateImpl();
   }


   public final FileEditorState getState()
   {
      return state;
   }

   /**
    * Returns the same object as getState, typed so that callers can set the editable and modified
    * flags.
    */
   public final FileEditorStateImpl getWriteableState()
   {
      return state;
   }


   /**
    * When an override returns false, read-only targets skip the confirmation and the backup and go
    * straight to doSaveTo.
    */
   protected boolean allowReadOnlyOverwrite()
   {
      return true;
   }


   public final void saveTo(final File target)
      throws IOException
   {
      if (target == null)
      {
         throw new IllegalArgumentException();
      }

      if (!state.isEditable())
      {
         return;
      }

      File backup = null;
      File original = null;
      try
      {
         original = target;
         if (original.isFile())
         {
            final File actual = original;
            // Only the file that was loaded is checked; a timestamp differing from the one
            // recorded at load means the file changed on disk.
            if (actual.equals(state.getFile()) &&
                actual.lastModified() != state.getTimeOfLoadedVersion())
            {
               final String text = new Message(FileEditorHelperBase.class, "ModifiedOverwriteMsg").format(new Object[] { actual });
               final String title = new Message(FileEditorHelperBase.class, "ModifiedOverwriteTitle").format();
               final int answer = MessageDialog.showConfirmationMessage(parentComponent, text, title, MessageDialog.BUTTONS_YES_NO, MessageDialog.BUTTON_NO, MessageDialog.ICON_WARNING);
               // Any answer other than RESULT_YES cancels the save without error.
               if (answer != MessageDialog.RESULT_YES)
               {
                  return;
               }
            }
            if (allowReadOnlyOverwrite() && !actual.canWrite())
            {
               final String text = new Message(FileEditorHelperBase.class, "ReadonlyOverwriteMsg").format(new Object[] { actual });
               final String title = new Message(FileEditorHelperBase.class, "ReadonlyOverwriteTitle").format();
               final int answer = MessageDialog.showConfirmationMessage(parentComponent, text, title, MessageDialog.BUTTONS_YES_NO, MessageDialog.BUTTON_NO, MessageDialog.ICON_WARNING);
               if (answer != MessageDialog.RESULT_YES)
               {
                  return;
               }
               // The backup name gets ".bak" appended until it is unused; for example, a.txt
               // becomes a.txt.bak, or a.txt.bak.bak if a.txt.bak already exists.
               backup = new File(actual.getAbsolutePath() + ".bak");
               while (backup.exists())
               {
                  backup = new File(backup.getAbsolutePath() + ".bak");
               }
               if (!actual.renameTo(backup))
               {
                  final File failed = backup;
                  // Cleared before throwing, so the finally block leaves the unrenamed original
                  // alone.
                  backup = null;
                  throw new IOException("Cannot rename " + actual + " to " + failed);
               }
            }
         }

         doSaveTo(target);
         state.setFile(target);
         state.setTimeOfLoadedVersion(target.lastModified());
         state.setModified(false);

         if (backup != null)
         {
            // The new file takes over the original's read-only flag.
            original.setReadOnly();
         }
         // Null marks success for the finally block, which then deletes the backup; otherwise it
         // deletes the partly written target and renames the backup back.
         original = null;
      }
      finally
      {
         if (backup != null)
         {
            if (original == null)
            {
               backup.delete();
            }
            else
            {
               original.delete();
               backup.renameTo(original);
            }
         }
      }
   }

   public final void loadFrom(final File source)
      throws IOException
   {
      if (source == null)
      {
         throw new IllegalArgumentException();
      }

      // Unmodified content reloads without asking; the question defaults to No.
      boolean proceed = !state.isModified();
      if (!proceed)
      {
         final String text = new Message(FileEditorHelperBase.class, "ReloadQueryMsg").format(new Object[] { source });
         final String title = new Message(FileEditorHelperBase.class, "ReloadQueryTitle").format();
         final int answer = MessageDialog.showConfirmationMessage(parentComponent, text, title, MessageDialog.BUTTONS_YES_NO, MessageDialog.BUTTON_NO, MessageDialog.ICON_WARNING);
         proceed = answer == MessageDialog.RESULT_YES;
      }
      if (proceed)
      {
         doLoadFrom(source);
         state.setFile(source);
         // This is the timestamp saveTo later compares against; File.lastModified gives 0 for a
         // missing file.
         state.setTimeOfLoadedVersion(source.lastModified());
         state.setModified(false);
      }
   }


   protected abstract void doSaveTo(File target)
      throws IOException;

   protected abstract void doLoadFrom(File source)
      throws IOException;
}
