/*
 * Keeps at most one clipboard monitor window, shared by all instances through a static field. It
 * is created on first use and shown again if hidden. The field is cleared when the window closes,
 * so the next invocation builds a new one. Every invocation ends by focusing it and bringing it to
 * front.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.ClipboardMonitor;

public class ShowClipboardMonitor extends DesktopAction {

	private static final long serialVersionUID = 2093429805703262018L;

	private static ClipboardMonitor clipboardMonitor;

	public ShowClipboardMonitor() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		if (clipboardMonitor == null) {
			clipboardMonitor = new ClipboardMonitor(GuiApplication.getGuiInstance().getRootFrame());
			clipboardMonitor.addWindowListener(new WindowAdapter() {

				public void windowClosed(WindowEvent arg0) {
					clipboardMonitor = null;
				}
			});

			clipboardMonitor.setVisible(true);
		} else if (! clipboardMonitor.isVisible()) {
			clipboardMonitor.setVisible(true);
		}

		clipboardMonitor.requestFocusInWindow();
		clipboardMonitor.toFront();
	}
}
