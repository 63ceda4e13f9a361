/*
 * Makes the shared application instance reload its configuration data. Only
 * Application.getAppInstance() is used, not the GUI instance.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.afw.Application;
import net.brirodor.gui.DesktopAction;

public class ReloadSettings extends DesktopAction {

	private static final long serialVersionUID = 3056167138620587906L;

	public ReloadSettings() {
		super(false);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		Application.getAppInstance().reloadConfigData();
	}
}
