/*
 * Opens a single SystemOutConsole, built with its flag set to true and owned by the application's
 * root frame, or brings the existing one forward. Every instance of this action shares one static
 * console, so repeated triggers reuse the same window until it is closed.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.SystemOutConsole;

public class ShowSystemErr extends DesktopAction {
    private static final long serialVersionUID = -3147885814540844788L;

    private static final Object LOCK = new Object();
    private static SystemOutConsole systemErrConsole;

    /**
     * Constructor.
     */
    public ShowSystemErr() {
        super(true);
    }

    protected void performAction(ActionEvent e) throws Exception {
        // The null check and the creation sit under one lock, so two triggers cannot each build a
        // console.
        synchronized (LOCK) {
            if (systemErrConsole == null) {
                systemErrConsole = new SystemOutConsole(GuiApplication.getGuiInstance().getRootFrame(), true);
                systemErrConsole.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        // The field is cleared on close, so the next trigger builds a new console
                        // instead of reusing the disposed one.
                        systemErrConsole = null;
                    }
                });

                systemErrConsole.setVisible(true);
            } else if (!systemErrConsole.isVisible())
                systemErrConsole.setVisible(true);

            systemErrConsole.requestFocusInWindow();
            systemErrConsole.toFront();
        }
    }
}
