/*
 * Base for desktop actions that act on one FileEditor fixed at construction. The final
 * performAction hands that editor to performEditorAction, which subclasses implement and which may
 * throw.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public abstract class FileEditorAction
   extends DesktopAction
{
   private static final long serialVersionUID = -4272287104452342175L;


   private final FileEditor                  mEditor;


   protected FileEditorAction(final FileEditor editor)
   {
      super(false);

      mEditor = editor;
   }

   public final FileEditor getEditor()
   {
      return mEditor;
   }

   @Override
   protected final void performAction(ActionEvent event)
      throws Exception
   {
      performEditorAction(mEditor);
   }

   protected abstract void performEditorAction(FileEditor editor)
      throws Exception;
}
