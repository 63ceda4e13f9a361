package net.brirodor.gui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The scrollable panel holding the frame buttons. Note that it is
 * relatively dumb -- the layout is done by the ButtonLayout.
 *
 */
final class ScrollableButtonPanel extends JPanel implements Scrollable
{
    private static final long serialVersionUID = 4570237028689858544L;

    private final ButtonLayout mLayout;

    //-----------------------------------------------------------------------
    /**
     * @param pNavigator the navigator providing the available width and the
     * button widths
     */
    public ScrollableButtonPanel(DesktopFrameNavigator pNavigator)
    {
        // The layout keeps a reference back to this panel to recognise it in layoutContainer.
        mLayout = new ButtonLayout(this, pNavigator);
        setLayout(mLayout);
    }

    //-----------------------------------------------------------------------
    /**
     * Scrolls the given button into view, including the vertical gap above
     * and below it.
     */
    void makeVisible(FrameButton pButton)
    {
        Rectangle c_bounds = pButton.getBounds();

        int c_nYInset = mLayout.getVgap();
        // Widens the rectangle by the gap above and below so the scrolled-to button is not flush
        // against the viewport edge.
        c_bounds.y-=c_nYInset;
        c_bounds.height+=2*c_nYInset;

        scrollRectToVisible(c_bounds);
        // Requests a UI refresh after scrolling.
        updateUI();
    }

    //-----------------------------------------------------------------------
    // Scrollable implementation

    //-----------------------------------------------------------------------
    /**
     * @return the preferred viewport size as computed by the layout
     */
    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return mLayout.getPreferredViewportSize(this);
    }

    //-----------------------------------------------------------------------
    /**
     * @param pVisibleRect The view area visible within the viewport
     * @param pOrientation Either SwingConstants.VERTICAL or
     * SwingConstants.HORIZONTAL.
     * @param pDirection Less than zero to scroll up/left, greater than zero
     * for down/right.
     * @return the height of one row of buttons plus the vertical gap
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle pVisibleRect, int pOrientation, int pDirection)
    {
        return mLayout.getUnitScroll();
    }

    //-----------------------------------------------------------------------
    /**
     * @param pVisibleRect The view area visible within the viewport
     * @param pOrientation Either SwingConstants.VERTICAL or
     * SwingConstants.HORIZONTAL.
     * @param pDirection Less than zero to scroll up/left, greater than zero
     * for down/right.
     * @return The "block" increment, the same for all orientations.
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle pVisibleRect, int pOrientation, int pDirection)
    {
        return mLayout.getBlockScroll();
    }

    /**
     * The buttons wrap instead of scrolling horizontally.
     *
     * @return Whether a viewport should force the Scrollable's width to match
     * its own.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        // Tracking the viewport width makes the layout wrap buttons into rows; no horizontal
        // scrolling occurs.
        return true;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        // The height follows the preferred size, so extra rows scroll vertically.
        return false;
    }
}
