package net.brirodor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * Package private layout of a NavigatorPanel: its buttons are placed in rows of equally sized
 * cells, whose width is shared out of the navigator's width within the navigator's default and
 * minimum button widths.
 */
final class NavigatorLayout extends FlowLayout {
    /**
     * Unique serialization id.
     */
    private static final long serialVersionUID = -2071532817626412651L;

    /**
     * The panel laid out in cells; other containers get the plain FlowLayout.
     */
    private final NavigatorPanel mPanel;

    /**
     * The navigator giving the available width and the button widths.
     */
    private final DesktopFrameNavigator mNavigator;

    /**
     * Height of every cell, measured once from a sample button.
     */
    private final int mnButtonHeight;

    /**
     * Scroll step: one row of cells.
     */
    private int mnUnitScroll = 10;

    /**
     * Create a layout for the given panel.
     * 
     * @param pPanel The panel to lay out.
     * @param pNavigator The navigator holding the panel.
     */
    public NavigatorLayout(final NavigatorPanel pPanel, final DesktopFrameNavigator pNavigator) {
        // The gaps of 3 and 2 pixels also serve as the spaces between the cells.
        super(FlowLayout.LEFT, 3, 2);
        mPanel = pPanel;
        mNavigator = pNavigator;
        // Measured on a button with sample text, so every cell has the same height whatever its
        // own button's text.
        mnButtonHeight = new JToggleButton("DummyText").getPreferredSize().height;
    }

    /**
     * @return the distance to scroll for one step, one row of buttons
     */
    int getUnitScroll() {
        return mnUnitScroll;
    }

    /**
     * @return the distance to scroll for one block, also one row of buttons
     */
    int getBlockScroll() {
        return mnUnitScroll;
    }

    /**
     * The preferred size limited to the height of a single row of buttons.
     * 
     * @param pTarget The container laid out.
     * @return the size of the viewport showing the container
     */
    Dimension getPreferredViewportSize(final Container pTarget) {
        final Dimension lSize = preferredLayoutSize(pTarget);
        if (lSize.height > 0) {
            // Limited to one row; an empty container keeps height 0.
            lSize.height = mnButtonHeight + 2*getVgap();
        }
        return lSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension preferredLayoutSize(final Container pTarget) {
        synchronized (pTarget.getTreeLock()) {
            final int lCount = pTarget.getComponentCount();
            final Dimension lSize = new Dimension(0, 0);
            if (lCount > 0) {
                final Dimension lCell = computeCellSize(lCount);
                final int lColumns = computeColumns(lCell.width);
                // Rounds up: e.g. 7 buttons in 3 columns give 3 rows.
                final int lRows = (lCount + lColumns - 1)/lColumns;
                final Insets lInsets = pTarget.getInsets();
                // One gap before each column plus one after the last.
                lSize.width = lColumns*(lCell.width + getHgap()) + getHgap() + lInsets.left + lInsets.right;
                lSize.height = lRows*(lCell.height + getVgap()) + getVgap() + lInsets.top + lInsets.bottom;
            }
            return lSize;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension minimumLayoutSize(final Container pTarget) {
        // Same as preferred, so the panel is never given less than the space for all its rows.
        return preferredLayoutSize(pTarget);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void layoutContainer(final Container pTarget) {
        synchronized (pTarget.getTreeLock()) {
            final int lCount = pTarget.getComponentCount();
            // Other containers and an empty panel get the plain FlowLayout; the scroll step falls
            // back to 10.
            if (pTarget != mPanel || lCount == 0) {
                super.layoutContainer(pTarget);
                mnUnitScroll = 10;
                return;
            }
            final Dimension lCell = computeCellSize(lCount);
            final int lColumns = computeColumns(lCell.width);
            // One row of cells plus its gap, so unit and block scrolling both move by a whole row.
            mnUnitScroll = lCell.height + getVgap();
            for (int i = 0; i < lCount; i++) {
                final Component lButton = pTarget.getComponent(i);
                // Row-major: button i goes to column i % lColumns, row i / lColumns. E.g. with
                // cell width 100, 3 columns and hgap 3, button 4 gets x = 3 + 1*103 = 106.
                lButton.setBounds(getHgap() + (i % lColumns)*(lCell.width + getHgap()),
                        getVgap() + (i / lColumns)*mnUnitScroll, lCell.width, lCell.height);
            }
        }
    }

    /**
     * @return the width of the navigator without its insets
     */
    private int availableWidth() {
        final Insets lInsets = mNavigator.getInsets();
        return mNavigator.getWidth() - lInsets.left - lInsets.right;
    }

    /**
     * The available width shared by all buttons, kept between the minimum and the default
     * button width.
     */
    private Dimension computeCellSize(final int pCount) {
        // Callers pass pCount > 0. E.g. width 500, 4 buttons, hgap 3: (500 - 15)/4 = 121.
        final int lShare = (availableWidth() - (pCount + 1)*getHgap())/pCount;
        // E.g. minimum 60 and default 100 turn 121 into 100. If the default is below the minimum,
        // the minimum wins.
        final int lWidth = Math.max(mNavigator.getButtonWidthMinimum(),
                Math.min(mNavigator.getButtonWidthDefault(), lShare));
        return new Dimension(lWidth, mnButtonHeight);
    }

    /**
     * The number of cells that fit side by side, at least one.
     */
    private int computeColumns(final int pCellWidth) {
        // E.g. (500 - 3)/(100 + 3) = 4 columns. At least one, even when the navigator is narrower
        // than a cell or has width 0 before it is shown.
        return Math.max(1, (availableWidth() - getHgap())/(pCellWidth + getHgap()));
    }
}
