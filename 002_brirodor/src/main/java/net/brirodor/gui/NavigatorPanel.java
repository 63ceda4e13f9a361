package net.brirodor.gui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Package private class which serves as a JPanel that automatically arranges 
 * the buttons in its contents, so that these are scrollable if necessary.
 */
final class NavigatorPanel extends JPanel implements Scrollable {
    /**
     * Unique serialization id.
     */
    private static final long serialVersionUID = 4570237028689858544L;
    
    /**
     * The layout for the navigator.
     */
    private final NavigatorLayout mLayout;
    
    /**
     * Public constructor. Create and set up a new NavigatorPanel.
     * 
     * @param pNavigator The DesktopFrameNavigator in which this NavigatorPanel 
     * is constructed as a panel.  
     */
    public NavigatorPanel(final DesktopFrameNavigator pNavigator) {
        mLayout = new NavigatorLayout(this, pNavigator);
        setLayout(mLayout);
    }
    
    /**
     * Scroll so that the given button is visible, including the vertical 
     * layout gap above and below it.
     *  
     * @param pButton The button to make visible.
     */
    void makeVisible(final NavigatorButton pButton) {
        // getBounds returns a copy, so widening it below does not move the button.
        final Rectangle lBounds = pButton.getBounds();
        final int lVgap = mLayout.getVgap();
        //
        // add lVgap pixels above and below
        //
        lBounds.y -= lVgap;        // move the box up a bit
        lBounds.height += 2*lVgap; // increase the size of the box
        //
        // now ask that this section of the panel be shown
        //
        scrollRectToVisible(lBounds);
        // Triggers a fresh layout and repaint after the scroll.
        updateUI();
    }
    
    // Implementation of the Scrollable interface:
    
    /**
     * {@inheritDoc}  
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return mLayout.getPreferredViewportSize(this);
    }
    
    /**
     * {@inheritDoc}
     * 
     * Scroll just a little bit whether the user presses the scroll arrow keys 
     * or clicks/holds the scroll arrow.
     */
    @Override
    public int getScrollableUnitIncrement(final Rectangle pVisibleRect, 
            final int pOrientation, final int pDirection) {
        
        // Both the step size and the block size come from the layout, ignoring orientation and
        // direction.
        return mLayout.getUnitScroll();
    }
    /**
     * {@inheritDoc}
     * 
     * Scroll a whole screenful if the user clicks in the scrollbar slot. 
     */
    @Override
    public int getScrollableBlockIncrement(final Rectangle pVisibleRect, 
            final int pOrientation, final int pDirection) {
        
        return mLayout.getBlockScroll();
    }
    /**
     * {@inheritDoc}
     * 
     * Never scroll horizontally, only vertically
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width keeps the panel as wide as the view, so no horizontal scroll
        // bar appears.
        return true;
    }
    /**
     * {@inheritDoc}
     * 
     * Scroll only vertically, never horizontally
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Not tracking the height allows the panel to be taller than the view, which gives
        // vertical scrolling.
        return false;
    }
}
