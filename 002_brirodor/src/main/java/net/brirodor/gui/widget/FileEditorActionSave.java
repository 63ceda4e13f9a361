/*
 * Action that saves the editor back to the file recorded in its state, bound to Ctrl+S in a
 * component's input map.
 */
package net.brirodor.gui.widget;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public final class FileEditorActionSave
   extends FileEditorAction
{
   private static final long serialVersionUID = 6120636748189422454L;


   public FileEditorActionSave(final FileEditor editor)
   {
      super(editor);

      // The keystroke's key code is just VK_S, so the mnemonic carries no Ctrl modifier.
      putValue(FileEditorActionSave.MNEMONIC_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK).getKeyCode());
   }

   public FileEditorActionSave attachToInputMapOf(JComponent component, String inputMapKey)
   {
      super.attachToInputMapOf(component, inputMapKey, KeyEvent.VK_S, InputEvent.CTRL_MASK);

      return this;
   }

   @Override
   protected final void performEditorAction(FileEditor editor)
      throws Exception
   {
      // With FileEditorHelperBase, a non-editable state makes this a silent no-op, and a null
      // recorded file throws IllegalArgumentException.
      editor.saveTo(editor.getState().getFile());
   }
}
