package net.brirodor.gui.action.desktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * action class allowing internal desktop size to be adjusted to a geometric size
 * according to this instance properties. Each dimension is limited to the
 * range of 100 to 4000 pixels.
 * 
 */
public final class DesktopSize extends DesktopAction {

    //
    // CLASS VARIABLES AND CONSTANTS
    //

    /** logger instance */
    private static final Logger logger = Logger.getLogger(DesktopSize.class);

    /** serial version UID to indicate version compatibility */
    private static final long serialVersionUID = 6776566949831957996L;

    //
    // MEMBER VARIABLES
    //

    /** geometric size to assume */
    private Dimension mSize;

    //
    // CONSTRUCTORS
    //

    /**
     * construct instance for setting desktop size, without initially being
     * enabled
     */
    public DesktopSize() {
        super(false);
        // The action remains disabled until both sizes parse.
        setEnabled(false); // prevents enabling, despite parameter construction
    }

    //
    // PUBLIC METHOD
    //

    /**
     * set action parameter required for proper construction. The parameter value
     * is composed by two comma separated positive integer tokens, specifying the
     * horizontal (x) and vertical (y) size in pixels, thus defining a rectangle
     * which is taken as the new desktop size.
     * 
     * @param s_param -
     *            parameter value x,y of desktop size.
     */
    public void setParam(String s_param) {

        super.setParam(s_param);

        if (null != s_param && 0 < s_param.length()) {
            try {

                // parse parameters
                String[] v_tok = s_param.split(",", 2);
                // Each size is clamped to 100..4000, e.g. "50,5000" becomes 100 x 4000; a missing
                // comma or non-number throws and is caught below.
                int n_x = ArgumentTool.valueInRange(Integer.parseInt(v_tok[0]),
                        100, 4000);
                int n_y = ArgumentTool.valueInRange(Integer.parseInt(v_tok[1]),
                        100, 4000);
                // mSize is only set after both values parse, so a failing parameter keeps the
                // earlier size.
                this.mSize = new Dimension(n_x, n_y);

                // compose names according to tokens
                String s_x = Integer.toString(n_x);
                String s_y = Integer.toString(n_y);

                // using message bundle with patterns
                this.putValue(NAME, this.getMessage("Name.param").format(
                        new Object[] { s_x, s_y }));
                this.putValue(SHORT_DESCRIPTION, this.getMessage(
                        "DescrShort.param").format(new Object[] { s_x, s_y }));
                this.putValue(LONG_DESCRIPTION, this.getMessage(
                        "DescrLong.param").format(new Object[] { s_x, s_y }));

                // enabling is done according to parameters
                this.setEnabled(true);

            } catch (Exception e) {
                // log warning
                DesktopSize.logger.warn("invalid parameter: '" + s_param + "'",
                        e);
            }
        }
    }

    //
    // PROTECTED METHODS
    //

    /**
     * action is performed by adjusting desktop size to the internal size,
     * supposably representing the default size.
     * 
     * @param evt -
     *            system event.
     * @see #mSize
     */
    protected void performAction(ActionEvent evt) throws Exception {

        // mSize is null until a parameter has been accepted; then nothing is resized.
        if (null != this.mSize) {

            DesktopApplication cur = DesktopApplication.getDesktopInstance();
            DesktopFrame desktop = cur.getDesktop();
            if (null != desktop) {
                // invoke frame reshaping by instance dimensions
                desktop.setSize(this.mSize);
                // activate frame reshaping by validating the layout
                desktop.validate();
            }
        }
    }

}
