package net.brirodor.gui.action.frame;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;

/**
 * select previous internal desktop frame and its content, bringing it onto top
 * of the others.
 * 
 */
public class FrameSelectPrevious extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** the serial version UID, to indicate version compatibility */
    private static final long serialVersionUID = -936328110331569672L;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance, bound to the F11 key
     */
    public FrameSelectPrevious() {
        super(false);
        // F11 triggers the action.
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("F11"));
    }

    //
    // PROTECTED METHODS
    //

    /**
     * action is performed by bringing the previous desktop frame opened on top.
     * 
     * @param evt
     *                system_event
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // get current instance
        DesktopApplication cur = DesktopApplication.getDesktopInstance();
        DesktopFrame desktop = cur.getDesktop();
        if (null != desktop) {

            // get previous frame; wraps around to the last frame
            JInternalFrame jif_prev = null;
            JInternalFrame jif_next = null;
            Iterator itr_ref = desktop.getInternalFrames();
            while (itr_ref.hasNext()) {
                JInternalFrame jif_ref = (JInternalFrame) itr_ref.next();
                // A selected first frame has no predecessor, so the loop runs on and the last
                // frame is chosen instead.
                if (jif_ref.isSelected() && jif_prev != null) {
                    jif_next = jif_prev;
                    break;
                }
                jif_prev = jif_ref;
            }
            // Also covers no selected frame: the last frame is used; with no frames, nothing
            // happens.
            if (jif_next == null) {
                jif_next = jif_prev;
            }

            // select frame and set to visible
            if (jif_next != null) {
                // A hidden or iconified target is restored before selection.
                if (!jif_next.isVisible() || jif_next.isIcon()) {
                    jif_next.setVisible(true);
                    jif_next.setIcon(false);
                }
                jif_next.setSelected(true);
            }
        }
    }

}
