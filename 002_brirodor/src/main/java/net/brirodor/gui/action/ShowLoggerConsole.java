/*
 * Keeps at most one logger console window, shared by all instances through a static field. It is
 * created on first use, shown again if hidden, and rebuilt after it has been closed. Each
 * invocation ends by focusing it and bringing it to front.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.LoggerConsole;
import net.brirodor.util.LoggerFactory;

public final class ShowLoggerConsole extends DesktopAction {

	private static final long serialVersionUID = 3435305951203784163L;

	private static LoggerConsole loggerConsole;

	public ShowLoggerConsole() {
		super(true);

		// Enabled only when the logging type name equals exactly "Log4j". This is checked once, at
		// construction.
		setEnabled("Log4j".equals(LoggerFactory.getInstance().getLoggingTypeName()));
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		if (loggerConsole == null) {
			loggerConsole = new LoggerConsole(GuiApplication.getGuiInstance().getRootFrame());
			loggerConsole.addWindowListener(new WindowAdapter() {

				public void windowClosed(WindowEvent arg0) {
					loggerConsole = null;
				}
			});

			loggerConsole.setVisible(true);
		} else if (! loggerConsole.isVisible()) {
			loggerConsole.setVisible(true);
		}

		loggerConsole.requestFocusInWindow();
		loggerConsole.toFront();
	}
}
