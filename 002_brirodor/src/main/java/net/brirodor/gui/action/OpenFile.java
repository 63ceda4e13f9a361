/*
 * Lets the user pick one or more files and hands each to the GUI application to open. The action
 * is only enabled when the application reports at least one supported file filter. Performing it
 * shows a multi-selection chooser with those filters and the accept-all filter, and the first
 * filter preselected.
 */
package net.brirodor.gui.action;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.FileSelectionDialog;

public final class OpenFile extends DesktopAction {

	private static final long serialVersionUID = 8659741517859084966L;

	public OpenFile() {
		super(true);

		FileFilter[] fileFilters = GuiApplication.getGuiInstance().getSupportedFileFilters();

		// Enablement is decided once, at construction. Filters the application reports later do
		// not change it.
		setEnabled(fileFilters != null && fileFilters.length > 0);
	}

	protected void performAction(ActionEvent e) {
		GuiApplication application = GuiApplication.getGuiInstance();

		DialogPropertyRegistry dialogProperties = application.getDialogProperties();
		Frame rootFrame = application.getRootFrame();
		FileSelectionDialog dlg = new FileSelectionDialog(dialogProperties);

		FileFilter[] fileFilters = application.getSupportedFileFilters();
		// The filters are read again here rather than reused from the constructor. An empty or
		// null result only logs a warning and leaves the chooser with its default filter.
		if (fileFilters != null && fileFilters.length > 0) {
			for (FileFilter f : fileFilters) {
				dlg.addChoosableFileFilter(f);
			}
			dlg.setAcceptAllFileFilterUsed(true);
			dlg.setFileFilter(fileFilters[0]);
		} else {
			application.getLogger().warn("OpenFile is enabled without supported file filters");
		}

		dlg.setMultiSelectionEnabled(true);

		// On cancel or error nothing is opened. On approval every selected file is passed to
		// openFile in the order the chooser returns them.
		if (dlg.showOpenDialog(rootFrame) == JFileChooser.APPROVE_OPTION) {
			File[] files = dlg.getSelectedFiles();
			for (File f : files) {
				application.openFile(f);
			}
		}
	}
}
