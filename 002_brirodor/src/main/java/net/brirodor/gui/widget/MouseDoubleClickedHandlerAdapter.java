package net.brirodor.gui.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter that forwards double clicks of the left mouse button to dedicated callbacks.
 */
@SuppressWarnings({ "TypeMayBeWeakened" })
public class MouseDoubleClickedHandlerAdapter extends MouseAdapter {

  // Fires only on an exact click count of 2, so a triple click does not call the double-click
  // handler again.
  @Override
  public void mouseClicked( final MouseEvent e ) {
    // The literal 1 is MouseEvent.BUTTON1, the left mouse button.
    if( e.getID() == MouseEvent.MOUSE_CLICKED &&
        e.getButton() == 1 &&
        e.getClickCount() == 2 ){
      mouseDoubleClicked(e);
    }
  }

  /**
   * Called on a double click with the left mouse button.
   *
   * @param e the original event.
   *
   * @see #mouseDoubleClicked()
   */
  public void mouseDoubleClicked(final MouseEvent e) {
    // Subclasses override either overload; the default chain ends in the no-argument version,
    // which does nothing.
    mouseDoubleClicked();
  }

  /**
   * Reduced mouse double clicked processing without the event.
   */
  public void mouseDoubleClicked() {
  }
}
