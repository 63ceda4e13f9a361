package net.brirodor.gui.action.frame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * action class arranging all internal desktop frames in a grid of equally
 * sized cells across the available area.
 * 
 */
public class FrameArrangeAll extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** logger instance */
    private static final Logger logger = Logger.getLogger(FrameArrangeAll.class);

    //
    // MEMBER VARIABLES AND CONSTANTS
    //

    /** the serial version UID, to indicate version compatibility */
    private static final long serialVersionUID = -352540068710695897L;

    /** division of the window x axis; between 1..10 */
    private int mnX;

    /** division of the window y axis; between 1..10 */
    private int mnY;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance, without being enabled, regardless parameter
     */
    public FrameArrangeAll() {
        super(false);
        // The action remains disabled until both divisions parse.
        setEnabled(false); // prevents enabling due to setParam()
    }

    //
    // PUBLIC METHODS
    //

    /**
     * set action parameter required for proper construction. The parameter
     * value is composed of two integer tokens, representing respective x and y
     * divisions of the entire available window screen area. Allowed values are
     * between 1 and 10.
     * 
     * @param s_param -
     *                     parameter for desktop window layout;
     *                     <code>null</code> or empty for none.
     */
    public void setParam(String s_param) {

        super.setParam(s_param);

        if (null != s_param && 0 < s_param.length()) {
            try {

                // parse parameters
                String[] v_tok = s_param.split(",", 2);
                // Each division is clamped to 1..10, e.g. "0,12" becomes 1 x 10; this keeps the
                // divisors in performAction above zero.
                int n_x = ArgumentTool.valueInRange(Integer.parseInt(v_tok[0]),
                        1, 10);
                // mnX is stored before y is parsed, so a failing y leaves the old mnY.
                this.mnX = n_x;
                int n_y = ArgumentTool.valueInRange(Integer.parseInt(v_tok[1]),
                        1, 10);
                this.mnY = n_y;

                // compose names according to tokens
                String s_pos = this.layoutKey();

                // using message bundle with patterns
                String[] v_arg = { Integer.toString(n_x), Integer.toString(n_y) };
                this.putValue(NAME, this.getMessage("Name." + s_pos).format(
                        v_arg));
                this.putValue(SHORT_DESCRIPTION, this.getMessage(
                        "DescrShort." + s_pos).format(v_arg));
                this.putValue(LONG_DESCRIPTION, this.getMessage(
                        "DescrLong." + s_pos).format(v_arg));

                // alter key list to make distinct
                String s_key = (String) this.getValue(ACTION_COMMAND_KEY);
                // The suffix groups the command keys into Max, Vert, Horiz and Grid, so different
                // grids such as 2 x 2 and 3 x 3 share the key suffix Grid.
                this.putValue(ACTION_COMMAND_KEY, s_key
                        + this.actionKeySuffix());

                // enabling is done according to parameters
                this.setEnabled(true);

            } catch (Exception e) {

                // log warning
                FrameArrangeAll.logger.warn("invalid parameter: '" + s_param
                        + "'", e);
            }
        }
    }

    //
    // PROTECTED METHODS
    //

    /**
     * determine key for obtaining presentation metadata from properties
     * resource.
     * 
     * @return short key for frame arrangement.
     */
    private String layoutKey() {

        String s_retval;
        // NOTE: keys are taken from properties module
        if (this.mnX == 1) {
            if (this.mnY == 1) {
                // 1 x 1 gives each frame the whole pane.
                s_retval = "maximize_all";
            } else if (this.mnY == 2) {
                s_retval = "split_vertically";
            } else {
                s_retval = "stack_vertically";
            }
        } else {
            if (this.mnY == 1) {
                if (this.mnX == 2) {
                    s_retval = "split_side_by_side";
                } else {
                    s_retval = "arrange_horizontally";
                }
            } else {
                s_retval = "arrange_in_grid";
            }
        }
        return s_retval;
    }

    /**
     * determine frame arrangement related suffix for action key.
     * 
     * @return suffix for this frame arrangement action.
     */
    private String actionKeySuffix() {

        String s_retval;
        if (this.mnX == 1) {
            if (this.mnY == 1) {
                s_retval = "Max";
            } else {
                s_retval = "Vert";
            }
        } else {
            if (this.mnY == 1) {
                s_retval = "Horiz";
            } else {
                s_retval = "Grid";
            }
        }
        return s_retval;
    }

    /**
     * action is performed by arranging desktop frames according to this
     * instance's geometry properties, or the respective defaults. Thereby,
     * the frames are rearranged in smaller frames equally distributed across
     * the available window size, resulting in grid sized by the respective
     * division values.
     * 
     * @param evt
     *                system_event
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // do not proceed in case either value is zero
        if (this.mnX != 0 && this.mnY != 0) {

            // log activity
            if (FrameArrangeAll.logger.isInfoEnabled()) {
                FrameArrangeAll.logger.info("arrange: " + this.mnX + " x "
                        + this.mnY);
            }

            // get current instance
            DesktopApplication cur = DesktopApplication.getDesktopInstance();
            DesktopFrame desktop = cur.getDesktop();
            JDesktopPane jdp_ref = (null != desktop) ? desktop.getDesktopPane()
                    : null;
            if (null != jdp_ref) {

                // get frame size
                Dimension size = jdp_ref.getSize();

                // compute horizontal and vertical space for each frame
                int n_xspace = size.width / this.mnX;
                int n_yspace = size.height / this.mnY;

                // position each limited frame according to properties
                int n_ndx = 0;
                Iterator itr_ref = desktop.getInternalFrames();
                while (itr_ref.hasNext()) {

                    // set position and size
                    JInternalFrame jif_ref = (JInternalFrame) itr_ref.next();
                    // Frames fill row by row; with 3 x 2, index 7 lands in column 1, row (7 / 3) %
                    // 2 = 0, so frames beyond the cell count reuse earlier cells.
                    jif_ref.setLocation((this.mnX == 1) ? 0 : (n_ndx % this.mnX)
                            * n_xspace, (this.mnY == 1) ? 0 : (n_ndx / this.mnX)
                            % this.mnY * n_yspace);
                    jif_ref.setSize(n_xspace, n_yspace);

                    // restore frame and set to visible
                    ++n_ndx;
                    // Hidden or iconified frames are made visible and restored so every arranged
                    // frame shows.
                    if (!jif_ref.isVisible() || jif_ref.isIcon()) {
                        jif_ref.setVisible(true);
                        jif_ref.setIcon(false);
                    }
                }
            }
        } else {
            // log warning
            FrameArrangeAll.logger.warn("invalid enabling");
        }
    }

}
