/*
 * Keeps at most one event monitor window, shared by all instances through a static field. It is
 * created on first use and shown again if hidden. The field is cleared when the window closes, so
 * the next invocation builds a new one. Every invocation ends by focusing it and bringing it to
 * front.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.EventMonitor;

public class ShowEventMonitor extends DesktopAction {

	private static final long serialVersionUID = -5659356341207716476L;

	private static EventMonitor eventMonitor;

	public ShowEventMonitor() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {

		if (eventMonitor == null) {
			eventMonitor = new EventMonitor(GuiApplication.getGuiInstance().getRootFrame());
			eventMonitor.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosed(WindowEvent e) {
					// Runs after disposal, not on hiding, so a hidden monitor is reused rather
					// than rebuilt.
					eventMonitor = null;
				}
			});
			eventMonitor.setVisible(true);
		} else if (! eventMonitor.isVisible()) {
			eventMonitor.setVisible(true);
		}

		eventMonitor.requestFocusInWindow();
		eventMonitor.toFront();
	}
}
