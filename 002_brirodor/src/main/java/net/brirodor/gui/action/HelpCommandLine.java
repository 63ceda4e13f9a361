/*
 * Opens a new command-line help dialog over the application's root frame on every invocation.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.HelpCommandLineDialog;

public class HelpCommandLine extends DesktopAction {

	private static final long serialVersionUID = 6522292687601814018L;

	public HelpCommandLine() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		// A fresh dialog is built per call, so no dialog state carries over between invocations.
		new HelpCommandLineDialog(GuiApplication.getGuiInstance().getRootFrame()).setVisible(true);
	}
}
