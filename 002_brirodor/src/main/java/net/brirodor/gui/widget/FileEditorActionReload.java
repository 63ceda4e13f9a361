/*
 * Action that reloads the editor from the file recorded in its state, bound to F5 with no
 * modifiers.
 */
package net.brirodor.gui.widget;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;

public final class FileEditorActionReload
   extends FileEditorAction
{
   private static final long serialVersionUID = -7380010523566067357L;


   public FileEditorActionReload(final FileEditor editor)
   {
      super(editor);

      putValue(FileEditorActionReload.MNEMONIC_KEY, KeyEvent.VK_F5);
   }

   public FileEditorActionReload attachToInputMapOf(JComponent component, String inputMapKey)
   {
      super.attachToInputMapOf(component, inputMapKey, KeyEvent.VK_F5, 0);

      return this;
   }

   @Override
   protected final void performEditorAction(FileEditor editor)
      throws Exception
   {
      // With FileEditorHelperBase, unsaved changes prompt first, and a null recorded file makes
      // loadFrom throw IllegalArgumentException.
      editor.loadFrom(editor.getState().getFile());
   }
}
