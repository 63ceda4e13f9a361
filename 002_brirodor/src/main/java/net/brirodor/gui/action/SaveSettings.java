/*
 * Makes the shared application instance save its configuration data, passing true. Only
 * Application.getAppInstance() is used, not the GUI instance.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.afw.Application;
import net.brirodor.gui.DesktopAction;

public class SaveSettings extends DesktopAction {

	private static final long serialVersionUID = -392812371252809609L;

	public SaveSettings() {
		super(false);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		Application.getAppInstance().saveConfigData(true);
	}
}
