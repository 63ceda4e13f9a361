/*
 * Opens a new locale selection dialog over the application's root frame each time the action is
 * performed.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.LocaleDialog;

public class SelectLocale extends DesktopAction {

	private static final long serialVersionUID = 2186576692486214746L;

	public SelectLocale() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		new LocaleDialog(GuiApplication.getGuiInstance().getRootFrame()).setVisible(true);
	}
}
