/*
 * Opens a new look-and-feel selection dialog over the application's root frame each time the
 * action is performed.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.LookAndFeelDialog;

public class SelectLookAndFeel extends DesktopAction {

	private static final long serialVersionUID = -4059897057198934403L;

	public SelectLookAndFeel() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		new LookAndFeelDialog(GuiApplication.getGuiInstance().getRootFrame()).setVisible(true);
	}
}
