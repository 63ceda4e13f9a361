/*
 * Opens a new license dialog, owned by the application's root frame, each time the action is
 * performed.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.LicenseDialog;

public class License extends DesktopAction {

	private static final long serialVersionUID = -4537139629556332260L;

	public License() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		new LicenseDialog(GuiApplication.getGuiInstance().getRootFrame()).setVisible(true);
	}
}
