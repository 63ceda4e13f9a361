package net.brirodor.gui.action.desktop;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * action class positioning the top left corner of the desktop window of this
 * instance at a position at a certain position, or relative to the maximum
 * available area of the screen.
 * 
 */
public final class DesktopPos extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** logger instance */
    private static final Logger logger = Logger.getLogger(DesktopPos.class);

    /** serial version UID to indicate version compatibility */
    private static final long serialVersionUID = -4314985134188632119L;

    //
    // MEMBER CONSTANTS
    //

    /** positioning at minimum x|y */
    private static final int POS_MIN = -1;

    /** positioning at maximum x|y */
    private static final int POS_MAX = -2;

    /** positioning centered on maximum area */
    private static final int POS_CENTER = -3;

    /** positioning retaining the x|y value */
    private static final int POS_KEEP = -4;

    //
    // MEMBER VARIABLES
    //

    /** position to assume; value retains on one coordinate's meaning */
    private int mnX;

    /** position to assume; value retains on one coordinate's meaning */
    private int mnY;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance for setting desktop position, without being enabled,
     * regardless parameter
     */
    public DesktopPos() {
        super(false);
        // The action remains disabled unless setParam parses both coordinates.
        setEnabled(false); // prevents enabling, despite parameter construction
    }

    //
    // PUBLIC METHOD
    //

    /**
     * set action parameter required for proper construction. The parameter value
     * is composed by two comma separated positioning tokens, followed by the x
     * or y offset in pixels, or one of several possible tokens, which are `min',
     * `max', `center', and `keep'.
     * 
     * @param s_param -
     *            parameter value for desktop position.
     */
    public void setParam(String s_param) {

        super.setParam(s_param);

        if (null != s_param && 0 < s_param.length()) {
            try {

                // parse parameters
                String[] v_tok = s_param.split(",", 2);
                int n_x = parsePosition(v_tok[0]);
                // The x value is stored before y is parsed, so a failing y leaves a new mnX with
                // the old mnY.
                this.mnX = n_x;
                int n_y = parsePosition(v_tok[1]);
                this.mnY = n_y;

                // compose names according to tokens
                String s_pos = this.positionKey();
                // The key's message receives x and y as text, so numeric positions can appear in
                // the name; sentinels show as negative numbers.
                s_pos = this.getMessage(s_pos).format(
                        new Object[] { Integer.toString(n_x),
                                Integer.toString(n_y) });

                // using message bundle with patterns
                this.putValue(NAME, this.getMessage("Name.param").format(
                        new Object[] { s_pos }));
                this.putValue(SHORT_DESCRIPTION, this.getMessage(
                        "DescrShort.param").format(new Object[] { s_pos }));
                this.putValue(LONG_DESCRIPTION, this.getMessage(
                        "DescrLong.param").format(new Object[] { s_pos }));

                // enabling is done according to parameters
                this.setEnabled(true);

            } catch (Exception e) {
                // log warning
                DesktopPos.logger.warn("invalid parameter: '" + s_param + "'",
                        e);
            }
        }
    }

    //
    // PROTECTED METHODS
    //

    /**
     * @return key to the properties associated with the value of the internal
     *         coordinates
     */
    private String positionKey() {

        // NOTE: keys are taken from properties module
        String s_key;
        // The 5 x 5 combinations of min, max, center, keep or a number each map to their own
        // message key; numbers fall to the default branches.
        switch (this.mnX) {
        case POS_MIN:
            switch (this.mnY) {
            case POS_MIN:
                s_key = "pos_min_min";
                break;
            case POS_MAX:
                s_key = "pos_min_max";
                break;
            case POS_CENTER:
                s_key = "pos_min_center";
                break;
            case POS_KEEP:
                s_key = "pos_min_keep";
                break;
            default:
                s_key = "pos_min_y";
                break;
            }
            break;
        case POS_MAX:
            switch (this.mnY) {
            case POS_MIN:
                s_key = "pos_max_min";
                break;
            case POS_MAX:
                s_key = "pos_max_max";
                break;
            case POS_CENTER:
                s_key = "pos_max_center";
                break;
            case POS_KEEP:
                s_key = "pos_max_keep";
                break;
            default:
                s_key = "pos_max_y";
                break;
            }
            break;
        case POS_CENTER:
            switch (this.mnY) {
            case POS_MIN:
                s_key = "pos_center_min";
                break;
            case POS_MAX:
                s_key = "pos_center_max";
                break;
            case POS_CENTER:
                s_key = "pos_center_center";
                break;
            case POS_KEEP:
                s_key = "pos_center_keep";
                break;
            default:
                s_key = "pos_center_y";
                break;
            }
            break;
        case POS_KEEP:
            switch (this.mnY) {
            case POS_MIN:
                s_key = "pos_keep_min";
                break;
            case POS_MAX:
                s_key = "pos_keep_max";
                break;
            case POS_CENTER:
                s_key = "pos_keep_center";
                break;
            case POS_KEEP:
                s_key = "pos_keep_keep";
                break;
            default:
                s_key = "pos_keep_y";
                break;
            }
            break;
        default:
            switch (this.mnY) {
            case POS_MIN:
                s_key = "pos_x_min";
                break;
            case POS_MAX:
                s_key = "pos_x_max";
                break;
            case POS_CENTER:
                s_key = "pos_x_center";
                break;
            case POS_KEEP:
                s_key = "pos_x_keep";
                break;
            default:
                s_key = "pos_x_y";
                break;
            }
            break;
        }
        return s_key;
    }

    /**
     * action is performed by repositioning desktop window according to this
     * instance's geometry properties.
     * 
     * @param evt -
     *            system event.
     * @see #mnX
     * @see #mnY
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // get current instance
        DesktopApplication cur = DesktopApplication.getDesktopInstance();
        DesktopFrame desktop = cur.getDesktop();
        if (null != desktop) {

            // get auxiliary data
            Point pt_loc = desktop.getLocation();

            GraphicsEnvironment local = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            Rectangle bounds = local.getMaximumWindowBounds();

            // position according to properties
            switch (this.mnX) {
            case POS_MIN:
                pt_loc.x = bounds.x;
                break;
            case POS_MAX:
                // Places the right or bottom edge of the window at the right or bottom edge of
                // the screen area.
                pt_loc.x = bounds.x + bounds.width - desktop.getWidth();
                break;
            case POS_CENTER:
                // Example: area width 1920 and window width 1000 give x = 460 past the area origin.
                pt_loc.x = bounds.x + (bounds.width - desktop.getWidth()) / 2;
                break;
            // Keep leaves the coordinate from the current location untouched.
            case POS_KEEP:
                break;
            default:
                pt_loc.x = this.mnX;
                break;
            }
            switch (this.mnY) {
            case POS_MIN:
                pt_loc.y = bounds.y;
                break;
            case POS_MAX:
                pt_loc.y = bounds.y + bounds.height - desktop.getHeight();
                break;
            case POS_CENTER:
                pt_loc.y = bounds.y + (bounds.height - desktop.getHeight()) / 2;
                break;
            case POS_KEEP:
                break;
            default:
                pt_loc.y = this.mnY;
                break;
            }

            // activate changes
            desktop.setLocation(pt_loc);
        }
    }

    /**
     * parse position given by numerical or textual token.
     * 
     * @param s_arg -
     *            textual token.
     * @return numerical position assumption according to this token.
     */
    private static int parsePosition(String s_arg) {

        int n_retval;
        if ("min".equals(s_arg)) {
            n_retval = POS_MIN;
        } else if ("max".equals(s_arg)) {
            n_retval = POS_MAX;
        } else if ("center".equals(s_arg)) {
            n_retval = POS_CENTER;
        } else if ("keep".equals(s_arg)) {
            n_retval = POS_KEEP;
        } else {
            // Numeric positions are limited to 0..4000, so they never collide with the negative
            // sentinel values; a non-number throws NumberFormatException to setParam.
            n_retval = ArgumentTool.valueInRange(Integer.parseInt(s_arg), 0,
                    4000);
        }
        return n_retval;
    }
}
