/*
 * Opens a reflector dialog over the root frame so the running GUI application object can be
 * browsed. The dialog title and root node label come from this action's resource strings.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.ReflectorDialog;

public final class DebugApplication extends DesktopAction {

	private static final long serialVersionUID = -6404614198462605816L;

	public DebugApplication() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) {

		GuiApplication application = GuiApplication.getGuiInstance();

		ReflectorDialog dlg = new ReflectorDialog(application
				.getRootFrame(), getResourceString("title"));
		// The application instance itself is the root target, shown under the label from resource
		// key root_node.
		dlg.setRootTarget(getResourceString("root_node"), application);
		dlg.setVisible(true);
	}
}
