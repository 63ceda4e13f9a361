/*
 * Makes the shared application instance reload its application variables. Only
 * Application.getAppInstance() is used, not the GUI instance.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.afw.Application;
import net.brirodor.gui.DesktopAction;

public class ReloadVariables extends DesktopAction {

	private static final long serialVersionUID = 4114698904921897521L;

	public ReloadVariables() {
		super(false);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		Application.getAppInstance().reloadAppVariables();
	}
}
