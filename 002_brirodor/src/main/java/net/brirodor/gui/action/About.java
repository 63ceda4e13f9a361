/*
 * Opens a new about dialog, owned by the application's root frame, each time the action is
 * performed; nothing is kept between invocations.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.AboutDialog;

public class About extends DesktopAction {

	private static final long serialVersionUID = 2184525149162101024L;

	public About() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		new AboutDialog(GuiApplication.getGuiInstance().getRootFrame()).setVisible(true);
	}
}
