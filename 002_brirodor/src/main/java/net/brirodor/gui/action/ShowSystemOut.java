/*
 * Does the same job as the neighbouring action, but builds its SystemOutConsole with the flag set
 * to false and keeps it in its own shared field, apart from the true-flag console. The first
 * trigger creates and shows the window; later triggers show it again if it is hidden.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.SystemOutConsole;

public class ShowSystemOut extends DesktopAction {
    private static final long serialVersionUID = 1363570433793068265L;

    private static final Object LOCK = new Object();
    private static SystemOutConsole systemOutConsole;

    /**
     * Constructor.
     */
    public ShowSystemOut() {
        super(true);
    }

    protected void performAction(ActionEvent e) throws Exception {
        synchronized (LOCK) {
            if (systemOutConsole == null) {
                systemOutConsole = new SystemOutConsole(GuiApplication.getGuiInstance().getRootFrame(), false);
                systemOutConsole.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        // Once the window is closed, the field is reset so the console is
                        // recreated on the next trigger.
                        systemOutConsole = null;
                    }
                });

                systemOutConsole.setVisible(true);
            } else if (!systemOutConsole.isVisible())
                systemOutConsole.setVisible(true);

            // This runs on both the new and the reused path, so the console is moved in front of
            // other windows every time the action fires.
            systemOutConsole.requestFocusInWindow();
            systemOutConsole.toFront();
        }
    }
}
