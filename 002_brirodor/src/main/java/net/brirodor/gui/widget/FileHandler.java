/*
 * Declares what a handler for an opened file provides: its type and dependencies, read-only and
 * modified status, and injected settings and variables. It also supplies a Swing user interface
 * with focus and scroll-pane hints, plus the handled file.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.util.Properties;

import javax.swing.Icon;

import net.brirodor.util.Dependencies;
import net.brirodor.util.ReplacementMapper;

public interface FileHandler
{
	Dependencies getDependencies();

	FileHandlerType getHandlerType();


	void setHandlerType(final FileHandlerType handler)
		throws UnsupportedOperationException;


	boolean isViewerOnly();


	boolean isReadOnly();


	void setReadOnly();


	void setModifiable()
		throws FileHandlerNotSupportedException;


	boolean isModified();


	String getDialogPropertyType();


	void setParentRegistry(final FileHandlerRegistry parent);


	void setDialogSettings(final DialogPropertyRegistry settings);


	void setVariables(final ReplacementMapper variables);

	void saveSettings();

	boolean isCloseAllowed();


	void close();


	String getUIName();


	Icon getIcon();


	Component getUserInterface();


	Component getInitialFocusComponent();


	boolean needsScrollPane();


	boolean shouldScrollPaneScrollBarBeFocusable();


	boolean shouldCloseParentFrameUponEscape();


	File getFile();


	void setFile(final File file,
	             final FileType type)
		throws FileHandlerNotSupportedException,
		FileHandlerOpenAbortedException;


	/**
	 * Fills the caller's Properties instead of returning new ones; setState reads back from such a
	 * set.
	 */
	void getState(final Properties state);


	void setState(final Properties state);
}
