package net.brirodor.gui.action.frame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.Logger;

/**
 * action class arranging current internal desktop frame horizontally or
 * vertically, at minimum - the left or top half - or maximum - the right or
 * bottom half - of the available area.
 * 
 */
public class FrameArrange extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** logger instance */
    private static final Logger logger = Logger.getLogger(FrameArrange.class);

    //
    // MEMBER VARIABLES AND CONSTANTS
    //

    /** the serial version UID, to indicate version compatibility */
    private static final long serialVersionUID = 334996606732487456L;

    /** horizontal alignment flag; `true' for horizontal alignment */
    private boolean mbHorizontal;

    /**
     * minimum flag; `true' for either the opposite minimum half, or a value of
     * zero - depending on which alignment property - ( mbHorizontal) is set
     */
    private boolean mbToMinimum;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance, without being enabled, regardless parameter
     */
    public FrameArrange() {
        super(false);
        // The action remains disabled until setParam accepts a known token.
        setEnabled(false); // prevents enabling due to setParam()
    }

    //
    // PUBLIC METHODS
    //

    /**
     * set action parameter required for proper construction. The parameter
     * value is composed of a string token, with possible values `left', `right',
     * `top', or `bottom'. The tokens indicate the resulting geometric position
     * of the top left corner of the selected internal frame, and the respective
     * minimum or maximum geometric size limits - horizontal or vertical, just a
     * half of the entire desktop pane area.
     * 
     * @param s_param -
     *                     parameter token; <code>null</code> or empty for none.
     */
    public void setParam(String s_param) {

        super.setParam(s_param);

        // A null or empty parameter leaves the flags false and the action disabled.
        if (null != s_param && 0 < s_param.length()) {

            // parse parameters
            boolean b_ok = true;
            if ("left".equals(s_param)) {
                this.mbHorizontal = true;
                this.mbToMinimum = true;
            } else if ("right".equals(s_param)) {
                this.mbHorizontal = true;
                this.mbToMinimum = false;
            } else if ("top".equals(s_param)) {
                this.mbHorizontal = false;
                this.mbToMinimum = true;
            } else if ("bottom".equals(s_param)) {
                this.mbHorizontal = false;
                this.mbToMinimum = false;
            } else {
                // Unknown tokens keep earlier flags and do not enable the action.
                b_ok = false;
            }

            // compose names according to parameters
            if (b_ok) {
                // using message bundle with patterns
                this.putValue(NAME, this.getMessage("Name." + s_param).format());
                this.putValue(SHORT_DESCRIPTION, this.getMessage(
                        "DescrShort." + s_param).format());
                this.putValue(LONG_DESCRIPTION, this.getMessage(
                        "DescrLong." + s_param).format());

                // alter list key to make distinct
                String s_key = (String) this.getValue(ACTION_COMMAND_KEY);
                // Appends the capitalized token, e.g. "Right", so the four variants get distinct
                // command keys.
                this.putValue(ACTION_COMMAND_KEY, s_key
                        + this.capitalize(s_param));

                // enabling is done according to parameters
                this.setEnabled(true);
            } else {
                // log warning
                FrameArrange.logger.warn("invalid parameter: '" + s_param + "'");
            }
        }
    }

    /**
     * capitalize the first letter of the given token.
     * 
     * @param s_token -
     *                     non-empty token.
     * @return token starting with an upper case letter.
     */
    private String capitalize(String s_token) {
        // Requires a non-empty token; the caller checks the length first.
        return s_token.substring(0, 1).toUpperCase() + s_token.substring(1);
    }

    //
    // PROTECTED METHODS
    //

    /**
     * action is performed by arranging the selected internal frame according
     * to this instance's geometry properties, or the respective defaults.
     * 
     * @param evt
     *                system_event
     * @see #mbHorizontal
     * @see #mbToMinimum
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // log activity
        if (FrameArrange.logger.isInfoEnabled()) {
            FrameArrange.logger.info("arrange current window "
                    + (this.mbHorizontal ? "horizontally" : "vertically")
                    + " to " + (this.mbToMinimum ? "minimum" : "maximum")
                    + " half of available area");
        }

        // get current instance
        DesktopApplication cur = DesktopApplication.getDesktopInstance();
        DesktopFrame desktop = cur.getDesktop();
        JDesktopPane jdp_ref = (null != desktop) ? desktop.getDesktopPane()
                : null;
        // Without a desktop pane there is no area to divide, so nothing happens.
        if (null != jdp_ref) {

            // get opened frame
            Iterator itr_frames = desktop.getInternalFrames();
            while (itr_frames.hasNext()) {

                JInternalFrame jif_ref = (JInternalFrame) itr_frames.next();

                // Only a selected, visible and not iconified frame is arranged; hidden or
                // minimized frames are left as they are.
                if (jif_ref.isSelected() && jif_ref.isVisible()
                        && !jif_ref.isIcon()) {

                    // get frame size
                    Dimension size = jdp_ref.getSize();
                    int n_width = size.width;
                    int n_height = size.height;

                    // compute dependencies
                    int n_hwidth = n_width / 2;
                    int n_hheight = n_height / 2;

                    // position according to properties, and set size
                    if (this.mbHorizontal) {
                        if (this.mbToMinimum) {
                            jif_ref.setLocation(0, 0);
                            jif_ref.setSize(n_hwidth, n_height);
                        } else {
                            jif_ref.setLocation(n_hwidth, 0);
                            jif_ref.setSize(n_hwidth, n_height);
                        }
                    } else {
                        if (this.mbToMinimum) {
                            jif_ref.setLocation(0, 0);
                            jif_ref.setSize(n_width, n_hheight);
                        } else {
                            jif_ref.setLocation(0, n_hheight);
                            jif_ref.setSize(n_width, n_hheight);
                        }
                    }
                }
            }
        }
    }

}
