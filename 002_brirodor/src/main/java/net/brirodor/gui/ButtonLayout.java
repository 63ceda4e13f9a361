package net.brirodor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JToggleButton;

/**
 * Lays out the frame buttons of the DesktopFrameNavigator in rows of
 * equally sized cells, whose width depends on the width available in the
 * navigator.
 */
final class ButtonLayout extends FlowLayout
{
    /**
     * Not used by the layout shown; cell sizes come from the navigator and a measured button.
     */
    public static final int DEFAULT_HEIGHT = 40;

    public static final int DEFAULT_WIDTH = 150;

    private static final long serialVersionUID = 8918686441353096881L;

    /**
     * Measured once from a sample button; all cells take this height.
     */
    private final int mnButtonHeight;

    /**
     * The panel holding the buttons; only this container is laid out in
     * cells.
     */
    private final ScrollableButtonPanel mTarget;

    /**
     * The navigator supplies the available width and the default and minimum button widths.
     */
    private final DesktopFrameNavigator mParent;
    private int mnUnitScroll;
    private int mnBlockScroll;

    //-----------------------------------------------------------------------
    public ButtonLayout(ScrollableButtonPanel pTarget,  DesktopFrameNavigator pParent)
    {
        super(FlowLayout.LEFT);
        mTarget = pTarget;
        mParent = pParent;
        // The gaps double as the outer margins of the cell grid in the size math below.
        setHgap(3);
        setVgap(2);

        // Create a dummy button to find out about its preferred height (would be
        // the same for all buttons, anyway)
        mnButtonHeight = new JToggleButton("DummyText").getPreferredSize().height;
    }

    //-----------------------------------------------------------------------
    /**
     * Overridden to compute the size from the cell layout; returns an empty
     * dimension if there are no components.
     */
    @Override
    public Dimension preferredLayoutSize(Container pTarget)
    {
        return computeLayoutSize(pTarget);
    }

    //-----------------------------------------------------------------------
    @Override
    public Dimension minimumLayoutSize(Container pTarget)
    {
        return computeLayoutSize(pTarget);
    }

    //-----------------------------------------------------------------------
    /**
     * This piggy-backs the preferredLayoutSize method, though its height is
     * limited to a single line of buttons.
     */
    Dimension getPreferredViewportSize(Container pTarget)
    {
        Dimension dim = computeLayoutSize(pTarget);
        // A height of 0 means no components; the empty size is then returned unchanged.
        if (dim.height > 0)
        {
            // Only show one line of buttons
            dim.height = mnButtonHeight + 2*getVgap();
        }

        return dim;
    }

    //-----------------------------------------------------------------------
    /**
     * Returns the usable width of the parent navigator, i.e. its width
     * excluding the left and right insets.
     */
    private final int availableWidth()
    {
        Insets c_insets = mParent.getInsets();

        return mParent.getSize().width-c_insets.left-c_insets.right;
    }

    //-----------------------------------------------------------------------
    /**
     * Computes the size needed to lay out all components in cells, based on
     * the width available.
     *
     * @param pTarget the container whose components are laid out
     * @return the size including the insets of the container
     */
    private final Dimension computeLayoutSize(Container pTarget)
    {
        // Reads components under the AWT tree lock, as layout managers must.
        synchronized (pTarget.getTreeLock())
        {
            Dimension dim = new Dimension(0, 0);
            int c_nComponentCount = pTarget.getComponentCount();

            if (c_nComponentCount > 0)
            {
                Dimension c_cellSize = computeCellSize(pTarget);
                int c_nHorizontalInset = getHgap();
                int c_nVerticalInset = getVgap();

                int c_nAvailableWidth = availableWidth();

                // One cell step is a button plus one gap; the leading gap is added once at the
                // end.
                int c_nCellWidth = c_cellSize.width + c_nHorizontalInset;
                int c_nCellHeight = c_cellSize.height + c_nVerticalInset;

                // Always at least one column; e.g. width 320, gap 3, cell 100: (320-3)/103 = 3
                // columns.
                int c_nColumns = (c_nAvailableWidth > c_nCellWidth + c_nHorizontalInset)
                    ? (c_nAvailableWidth-c_nHorizontalInset)/c_nCellWidth : 1;

                // Ceiling division: 7 buttons in 3 columns give 3 rows.
                int c_nRows = c_nComponentCount/c_nColumns
                    +(c_nComponentCount%c_nColumns == 0 ? 0 : 1);

                // Width is the columns' steps plus the leading gap, e.g. 3*103+3 = 312.
                dim.width = c_nColumns*c_nCellWidth+c_nHorizontalInset;
                dim.height = c_nRows*c_nCellHeight+c_nVerticalInset;

                // Include the insets of the passed container at last.
                Insets c_targetInsets = pTarget.getInsets();
                dim.width += c_targetInsets.left+c_targetInsets.right;
                dim.height += c_targetInsets.top+c_targetInsets.bottom;
            }
            return dim;
        } // synchronized
    } // computeLayoutSize

    //-----------------------------------------------------------------------
    /**
     * Computes the width/ height that we will give the single components:
     * the available width is shared among all components, limited by the
     * navigator's default and minimum button widths.
     *
     * @param pTarget
     * @return the cell size
     */
    private final Dimension computeCellSize(Container pTarget)
    {
        Dimension cellSize = new Dimension(0, 0);

        int c_nComponentCount = pTarget.getComponentCount();

        if (c_nComponentCount>0)
        {
            // The horizontal gap is taken into account once per button plus
            // once at the end; the -1 leaves one pixel to spare.
            int c_nCellWidth = (
                  (availableWidth()-(c_nComponentCount+1)*getHgap())
                  /c_nComponentCount
                ) - 1;

            int c_nDefaultWidth = mParent.getButtonWidthDefault();
            int c_nMinimumWidth = mParent.getButtonWidthMinimum();

            // The default width takes precedence over the minimum if the minimum is the larger of
            // the two.
            cellSize.width =
                (c_nCellWidth > c_nDefaultWidth)
                ? c_nDefaultWidth
                : (c_nCellWidth < c_nMinimumWidth) ? c_nMinimumWidth
                : c_nCellWidth;

            cellSize.height = mnButtonHeight;
        } // c_nComponentCount == 0
        return cellSize;
    } // computeCellSize

    //-----------------------------------------------------------------------
    int getUnitScroll()
    {
        return mnUnitScroll;
    }

    //-----------------------------------------------------------------------
    int getBlockScroll()
    {
        return mnBlockScroll;
    }
    //-----------------------------------------------------------------------
    /**
     * Lays out the components of our target panel in equally sized cells,
     * wrapping to a new row when the available width is used up, and updates
     * the preferred size of the panel and the scroll increments. Any other
     * container is laid out by FlowLayout.
     *
     * @param pContainer the container to layout
     */
    @Override
    public void layoutContainer(Container pContainer)
    {
        synchronized (pContainer.getTreeLock())
        {
            int c_nComponentCount = pContainer.getComponentCount();

            // We calculate the layout ourselves only for our own target
            // panel; otherwise we call the default implementation.
            Dimension c_cellSize = null;
            // Only the own panel with buttons gets cell layout; c_cellSize staying null marks the
            // fallback path.
            if (mTarget == pContainer && c_nComponentCount > 0)
            {
                int c_nMaxWidth = availableWidth();

                int c_nHorizontalInset = getHgap();
                int c_nVerticalInset = getVgap();

                Point curr = new Point(c_nHorizontalInset, c_nVerticalInset);
                c_cellSize = computeCellSize(pContainer);

                // One scroll unit is exactly one row step, so scrolling moves by whole rows.
                mnUnitScroll = c_nVerticalInset+c_cellSize.height;

                int curr_x_increment =c_nHorizontalInset+c_cellSize.width;

                Component c_component = null;

                for (int nIndex = 0; nIndex < c_nComponentCount; nIndex++)
                {
                    c_component = pContainer.getComponent(nIndex);

                    c_component.setLocation(curr);
                    c_component.setSize(c_cellSize);

                    curr.x+=curr_x_increment;

                    // Wrap to the next row if the next cell would not fit
                    if (curr.x+curr_x_increment >= c_nMaxWidth)
                    {
                        curr.x = c_nHorizontalInset;
                        curr.y+=mnUnitScroll;
                    }
                } // for

                // Cannot be null here since at least one component was laid out, so the else
                // branch always runs.
                if (c_component == null)
                {
                    // No buttons -> no preferred size
                    mTarget.setPreferredSize(new Dimension());
                }
                else
                {
                    // The height reaches below the last row of buttons
                    Dimension c_size =
                        new Dimension(availableWidth(), c_component.getLocation().y+mnUnitScroll);

                    mTarget.setPreferredSize(c_size);

                } // c_nComponentCount == 0
            } // mTarget quality

            // If the passed container wasn't our target (or was empty) we
            // just call the default layout manager
            if (c_cellSize == null)
            {
                super.layoutContainer(pContainer);

                // Fixed scroll step for containers not laid out in cells.
                mnUnitScroll = 10;
            }
            // A block scroll equals one row, the same as a unit scroll.
            mnBlockScroll = mnUnitScroll;
        } // synchronized
    } // layoutContainer
}
