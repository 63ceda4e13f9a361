package net.brirodor.gui.action.frame;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JInternalFrame;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;

/**
 * action class minimizing all current internal desktop frames.
 * 
 */
public class FrameMinimizeAll extends DesktopAction {

    //
    // MEMBER VARIABLES AND CONSTANTS
    //

    /** the serial version UID, to indicate version compatibility */
    private static final long serialVersionUID = -634900778332248588L;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance
     */
    public FrameMinimizeAll() {
        // Enabling is left to the base class, as no parameter is needed.
        super(false);
    }

    //
    // PROTECTED METHODS
    //

    /**
     * action is performed by minimizing all opened internal frames, whereby only
     * those frames at the desktop are affected.
     * 
     * @param evt
     *                system_event
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // get current instance
        DesktopApplication cur = DesktopApplication.getDesktopInstance();
        DesktopFrame desktop = cur.getDesktop();
        if (null != desktop) {

            // get opened frame
            Iterator itr = desktop.getInternalFrames();
            while (itr.hasNext()) {
                JInternalFrame jif_ref = (JInternalFrame) itr.next();
                // Each frame is deselected before being iconified.
                jif_ref.setSelected(false);
                jif_ref.setIcon(true);
                // With the task bar shown, minimized frames are hidden from the pane.
                if (desktop.isTaskbarVisible()) {
                    jif_ref.setVisible(false);
                }
            }
        }
    }

}
