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
 * select next internal desktop frame and its content, bringing it onto top of
 * the others.
 * 
 */
public class FrameSelectNext extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** the serial version UID, to indicate version compatibility */
    private static final long serialVersionUID = -2503745839180333964L;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance, bound to the F12 key
     */
    public FrameSelectNext() {
        super(false);
        // F12 triggers the action.
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("F12"));
    }

    //
    // PROTECTED METHODS
    //

    /**
     * action is performed by bringing the next desktop frame opened on top.
     * 
     * @param evt
     *                system_event
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // get current instance
        DesktopApplication cur = DesktopApplication.getDesktopInstance();
        DesktopFrame desktop = cur.getDesktop();
        if (null != desktop) {

            // get next frame on top; wraps around to the first frame
            JInternalFrame jif_last = null;
            JInternalFrame jif_next = null;
            Iterator itr_ref = desktop.getInternalFrames();
            while (itr_ref.hasNext()) {
                JInternalFrame jif_ref = (JInternalFrame) itr_ref.next();
                // The first frame is remembered as the wrap-around target.
                if (jif_last == null) {
                    jif_last = jif_ref;
                }
                if (jif_ref.isSelected()) {
                    // When the selected frame is last, selection wraps to the first.
                    if (itr_ref.hasNext()) {
                        jif_next = (JInternalFrame) itr_ref.next();
                    } else {
                        jif_next = jif_last;
                    }
                    break;
                }
            }
            // With no selected frame, the first frame is chosen; with no frames, nothing is
            // selected.
            if (jif_next == null) {
                jif_next = jif_last;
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
