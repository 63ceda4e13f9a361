/*
 * Opens an embedded HTML browser dialog at the address stored under resource key about.web.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.net.URL;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.HtmlBrowserDialog;

public class HelpWebSite extends DesktopAction {

	private static final long serialVersionUID = -2275923079079748453L;

	public HelpWebSite() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {

		GuiApplication application = GuiApplication.getGuiInstance();

		HtmlBrowserDialog dlg = new HtmlBrowserDialog(application.getRootFrame());

		// The key is looked up against application.getClass(), so each application subclass
		// supplies its own address. A malformed value makes new URL throw before the dialog
		// appears.
		dlg.setStartURL(new URL(getResourceString(application.getClass(), "about.web")));
		dlg.setVisible(true);
	}
}
