/*
 * Opens a new logger configuration dialog over the application's root frame each time the action
 * is performed.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.LoggerConfigDialog;

public class SetupLogging extends DesktopAction {

	private static final long serialVersionUID = 4478122763291188220L;

	public SetupLogging() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		new LoggerConfigDialog(GuiApplication.getGuiInstance().getRootFrame()).setVisible(true);
	}
}
