/*
 * Contract for an editor that exposes its state and saves to or loads from a file.
 */
package net.brirodor.gui.widget;

import java.io.File;
import java.io.IOException;

public interface FileEditor
{
   FileEditorState getState();

   void saveTo(File target) throws IOException;

   void loadFrom(File source) throws IOException;
}
