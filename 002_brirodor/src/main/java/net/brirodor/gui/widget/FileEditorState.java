/*
 * Adds editable and modified flags to a file's loaded state.
 */
package net.brirodor.gui.widget;

import net.brirodor.util.FileState;

public interface FileEditorState
   extends FileState
{
   boolean isEditable();

   boolean isModified();
}
