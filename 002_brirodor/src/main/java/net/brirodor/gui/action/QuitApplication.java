/*
 * Asks the GUI application to close, passing false where ExitApplication passes true; the base is
 * built with super(false).
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;

public class QuitApplication extends DesktopAction {

	private static final long serialVersionUID = -4800635008405562982L;

	public QuitApplication() {
		super(false);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		GuiApplication.getGuiInstance().close(false);
	}
}
