/*
 * Asks the GUI application to close, passing true; QuitApplication makes the same call with false.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;

public class ExitApplication extends DesktopAction {

	private static final long serialVersionUID = -1674467878650251855L;

	public ExitApplication() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		GuiApplication.getGuiInstance().close(true);
	}
}
