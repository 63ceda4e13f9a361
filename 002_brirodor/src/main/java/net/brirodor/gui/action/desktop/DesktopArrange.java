package net.brirodor.gui.action.desktop;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.Logger;

/**
 * action class arranging desktop window horizontally or vertically, to
 * minimum&nbsp;- the left or top half&nbsp;- or maximum&nbsp;- the right or
 * bottom half&nbsp;- of the available screen area.
 * 
 */
public class DesktopArrange extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** logger instance */
    private static final Logger logger = Logger.getLogger(DesktopArrange.class);

    //
    // MEMBER VARIABLES AND CONSTANTS
    //

    /** the serial version UID, to indicate version compatibility */
    private static final long serialVersionUID = 1485586044603769996L;

    /** horizontal alignment flag; `true' for horizontal alignment */
    private boolean mbHorizontal;

    /**
     * minimum flag; `true' for either the opposite minimum half, or a value of
     * zero&nbsp;- depending on which alignment property&nbsp;- ( mbHorizontal)
     * is set
     */
    private boolean mbToMinimum;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance, without being enabled, regardless parameter
     */
    public DesktopArrange() {
        super(false);
        // super(false) alone is not relied on; the action stays disabled until setParam accepts a
        // known token.
        setEnabled(false); // prevents enabling due to setParam()
    }

    //
    // PUBLIC METHODS
    //

    /**
     * set action parameter required for proper construction. The parameter
     * value is composed of a string token, with possible values `left', `right',
     * `top', or `bottom'. The tokens indicate the resulting geometric position
     * of the top left corner of desktop window, and the respective minimum or
     * maximum geometric size limits - horizontal or vertical, just a half of the
     * entire available screen area.
     * 
     * @param s_param -
     *            parameter token; <code>null</code> or empty for none.
     */
    public void setParam(String s_param) {

        // The base class sees every parameter, even one rejected below, so its handling is not
        // skipped for invalid tokens.
        super.setParam(s_param);

        // A null or empty parameter leaves the flags at false (vertical, maximum half) and the
        // action disabled.
        if (null != s_param && 0 < s_param.length()) {

            // parse parameters
            boolean b_ok = true;
            // Only exact, case-sensitive matches count; "Left" or " left" falls through to the
            // warning.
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
                // On an unknown token the flags keep whatever an earlier call set, and the action
                // is not enabled.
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
                // Appends the capitalized token, e.g. key "arrange" with "left" becomes
                // "arrangeLeft", so the four variants stay distinct in lists.
                this.putValue(ACTION_COMMAND_KEY, s_key
                		+ this.capitalize(s_param));
                
                // enabling is done according to parameters
                this.setEnabled(true);
            } else {
                // log warning
                DesktopArrange.logger.warn("invalid parameter: '" + s_param
                        + "'");
            }
        }
    }

    /**
     * capitalize the first letter of the given token.
     * 
     * @param s_token -
     *            non-empty token.
     * @return token starting with an upper case letter.
     */
    private String capitalize(String s_token) {
        // Requires at least one character; an empty token would throw here, which the caller
        // prevents by checking the length first.
        return s_token.substring(0, 1).toUpperCase() + s_token.substring(1);
    }

    //
    // PROTECTED METHODS
    //

    /**
     * action is performed by arranging desktop frame according to this
     * instance's geometry properties, or the respective defaults.
     * 
     * @param evt
     *                     system_event
     * @see #mbHorizontal
     * @see #mbToMinimum
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // log activity
        if (DesktopArrange.logger.isInfoEnabled()) {
            DesktopArrange.logger.info("arrange desktop window "
                    + (this.mbHorizontal ? "horizontally" : "vertically")
                    + " to " + (this.mbToMinimum ? "minimum" : "maximum")
                    + " half of screen area");
        }

        // get current instance
        DesktopApplication cur = DesktopApplication.getDesktopInstance();
        DesktopFrame desktop = cur.getDesktop();
        if (null != desktop) {

            // get frame size
            GraphicsEnvironment local = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            // The maximum window bounds leave out areas such as task bars, so x and y may be
            // nonzero and are added to each location below.
            Rectangle bounds = local.getMaximumWindowBounds();
            int n_width = bounds.width;
            int n_height = bounds.height;

            // compute dependencies
            int n_hwidth = n_width / 2;
            int n_hheight = n_height / 2;

            // position according to properties, and set size
            if (this.mbHorizontal) {
                if (this.mbToMinimum) {
                    desktop.setLocation(bounds.x, bounds.y);
                    desktop.setSize(n_hwidth, n_height);
                } else {
                    // The right half starts half a width past the bounds origin, e.g. x 0 and
                    // width 1920 give x 960.
                    desktop.setLocation(bounds.x + n_hwidth, bounds.y);
                    desktop.setSize(n_hwidth, n_height);
                }
            } else {
                if (this.mbToMinimum) {
                    desktop.setLocation(bounds.x, bounds.y);
                    desktop.setSize(n_width, n_hheight);
                } else {
                    // The bottom half starts half a height below the bounds origin.
                    desktop.setLocation(bounds.x, bounds.y + n_hheight);
                    desktop.setSize(n_width, n_hheight);
                }
            }

            // activate changes
            desktop.validate();
        }
    }

}
