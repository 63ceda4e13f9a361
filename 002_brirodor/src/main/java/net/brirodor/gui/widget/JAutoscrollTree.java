/*
 * A JTree that takes part in drag-and-drop autoscrolling. getAutoscrollInsets marks a band, the
 * border width wide, inside the edges of the visible area. While a drag stays in that band,
 * autoscroll brings a small square around the cursor into view. The border width defaults to 10,
 * and the setter rejects values below 2.
 */
package net.brirodor.gui.widget;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.TreeModel;

public class JAutoscrollTree extends JTree implements Autoscroll
{
    private static final long serialVersionUID = -2112756947387118970L;

    private int mnAutoscrollBorderWidth = 10;

    /**
     * Keeps the default width of 10 without going through the setter's check.
     */
    public JAutoscrollTree()
    {
        super();
    }

    public JAutoscrollTree( TreeModel pNewModel, int pnAutoscrollBoderWidth )
    {
        super( pNewModel );
        this.setAutoscrollBorderWidth( pnAutoscrollBoderWidth );
    }

    public final int getAutoscrollBorderWidth()
    {
        return this.mnAutoscrollBorderWidth;
    }

    /**
     * Widths of 1 or less, including 0 and negatives, throw; 2 is the smallest accepted value.
     */
    public final void setAutoscrollBorderWidth( int pnAutoscrollBoderWidth )
    {
        if ( pnAutoscrollBoderWidth < 2 )
        {
            throw new IllegalArgumentException( "pnAutoscrollBorderWidth must be above 1" );
        }
        this.mnAutoscrollBorderWidth = pnAutoscrollBoderWidth;
    }

    /**
     * Insets are measured from the tree's own edges, so they must cover the scrolled-away part.
     * For example, a view at y=100, an extent height of 200, a tree height of 1000 and a border of
     * 10 give a top inset of 110 and a bottom inset of 1000-100-200+10 = 710.
     */
    public Insets getAutoscrollInsets()
    {
        if ( this.getParent() instanceof JViewport )
        {
            JViewport lpViewPort = (JViewport) this.getParent();
            Dimension loPortDim = lpViewPort.getExtentSize();
            Point loPortPos = lpViewPort.getViewPosition();

            return new Insets( loPortPos.y + this.mnAutoscrollBorderWidth,
                               loPortPos.x + this.mnAutoscrollBorderWidth,
                               this.getHeight() - loPortPos.y - loPortDim.height + this.mnAutoscrollBorderWidth,
                               this.getWidth() - loPortPos.x - loPortDim.width + this.mnAutoscrollBorderWidth );
        }
        else
        {
            // Without a viewport parent, the band simply runs around the component's edges.
            return new Insets( this.mnAutoscrollBorderWidth,
                               this.mnAutoscrollBorderWidth,
                               this.mnAutoscrollBorderWidth,
                               this.mnAutoscrollBorderWidth );
        }
    }

    public void autoscroll( Point pLocation )
    {
        int border2 = this.mnAutoscrollBorderWidth * 2;
        // The square is centered on the cursor; border 10 at (50,300) gives the rectangle
        // (40,290,20,20), and scrollRectToVisible moves the view only as far as needed.
        this.scrollRectToVisible( new Rectangle( pLocation.x - this.mnAutoscrollBorderWidth,
                                                 pLocation.y - this.mnAutoscrollBorderWidth,
                                                 border2,
                                                 border2) );
    }
}
