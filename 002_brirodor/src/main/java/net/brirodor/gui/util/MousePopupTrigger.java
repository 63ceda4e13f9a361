package net.brirodor.gui.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows a popup menu at the mouse position whenever the platform's popup
 * trigger occurs on its component (press on some platforms, release on others).
 */
public abstract class MousePopupTrigger extends MouseAdapter {

    /** The component the popup is shown on. */
    private final Component mComponent;

    /**
     * @param pComponent the component on which the popup menu is shown
     */
    protected MousePopupTrigger(final Component pComponent) {
        mComponent = pComponent;
    }

    @Override
    public void mousePressed(final MouseEvent pEvent) {
        // Both press and release are checked because the popup trigger comes with the press on
        // some platforms and with the release on others; dropping either loses the menu there.
        checkPopup(pEvent);
    }

    @Override
    public void mouseReleased(final MouseEvent pEvent) {
        checkPopup(pEvent);
    }

    /**
     * Builds the popup menu for a trigger event.
     *
     * @param pEvent the triggering mouse event
     * @return the menu to show, or {@code null} to show none
     */
    protected abstract JPopupMenu handlePopup(MouseEvent pEvent);

    /** Shows the popup if the event is the popup trigger. */
    private void checkPopup(final MouseEvent pEvent) {
        if (pEvent.isPopupTrigger()) {
            final JPopupMenu popup = handlePopup(pEvent);
            if (popup != null) {
                // The position is in the event source's coordinates, so the menu opens at the
                // mouse only when this listener is registered on mComponent itself.
                popup.show(mComponent, pEvent.getX(), pEvent.getY());
            }
        }
    }
}
