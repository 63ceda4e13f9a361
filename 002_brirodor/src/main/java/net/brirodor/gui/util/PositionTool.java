package net.brirodor.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Static helpers that place windows and components: centred on the screen or on another window,
 * or moved into the visible area of their parent.
 */
public final class PositionTool {

    /** Disallow. */
    private PositionTool() {
    }

    /**
     * Centres a window on the usable screen area (without task bars).
     *
     * @param pWindow the window to place
     */
    public static void centerOnScreen(final Window pWindow) {
        // The maximum window bounds leave out task bars, so the window is centred on the space it
        // can really use.
        final Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        centerOn(pWindow, screen);
    }

    /**
     * Centres a window on another window; without a visible owner it is centred on the screen.
     *
     * @param pWindow the window to place
     * @param pOwner the window to centre on, may be {@code null}
     */
    public static void centerOnWindow(final Window pWindow, final Window pOwner) {
        // A hidden owner gives no useful position on the screen, so the screen is used instead.
        if (pOwner == null || !pOwner.isShowing()) {
            centerOnScreen(pWindow);
        } else {
            centerOn(pWindow, pOwner.getBounds());
            // A window larger than its owner may now stick out of the screen.
            final Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            // The window is only moved, never resized; if it is larger than the screen its top
            // left corner stays visible.
            pWindow.setLocation(fitInto(pWindow.getBounds(), screen).getLocation());
        }
    }

    /**
     * Moves a component so that as much of it as possible lies inside its parent; its top left
     * corner stays visible when it is larger than the parent. Nothing happens without a parent or
     * while the parent has no size yet.
     *
     * @param pComponent the component to move
     */
    public static void ensureVisibleInParent(final Component pComponent) {
        final Container parent = pComponent.getParent();
        // With a zero sized parent the area would be empty and fitInto would push the component to
        // 0,0.
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            final Rectangle area = new Rectangle(0, 0, parent.getWidth(), parent.getHeight());
            final Rectangle bounds = pComponent.getBounds();
            final Rectangle fitted = fitInto(bounds, area);
            if (fitted.x != bounds.x || fitted.y != bounds.y) {
                pComponent.setLocation(fitted.x, fitted.y);
            }
        }
    }

    /** Places pWindow's centre on pArea's centre. */
    private static void centerOn(final Window pWindow, final Rectangle pArea) {
        // E.g. area at x 0 and 1920 wide, window 800 wide: x = 0 + (1920 - 800) / 2 = 560. A
        // window wider than the area gets a negative offset and sticks out equally on both sides.
        final int x = pArea.x + (pArea.width - pWindow.getWidth()) / 2;
        final int y = pArea.y + (pArea.height - pWindow.getHeight()) / 2;
        pWindow.setLocation(x, y);
    }

    /**
     * Returns pBounds moved (not resized) into pArea; where it is larger than pArea, its left or
     * top edge is aligned with pArea's.
     */
    private static Rectangle fitInto(final Rectangle pBounds, final Rectangle pArea) {
        final Rectangle result = new Rectangle(pBounds);
        // min pulls the right edge inside, then max wins so the left edge stays at pArea.x when
        // too wide. E.g. area x 0 width 1000: width 300 at x 900 gives min(900, 700) = 700; width
        // 1200 at x 50 gives max(0, -200) = 0.
        result.x = Math.max(pArea.x, Math.min(result.x, pArea.x + pArea.width - result.width));
        result.y = Math.max(pArea.y, Math.min(result.y, pArea.y + pArea.height - result.height));
        return result;
    }
}
