/*
 * Maps the modifier keys held during a double click to one of the ruler window's three view
 * toggles.
 */
package net.brirodor.gui.widget;

import java.awt.event.MouseEvent;

class DoubleClickToggleHandler extends MouseDoubleClickedHandlerAdapter {

	final ScreenRulerWindow window;

	DoubleClickToggleHandler(ScreenRulerWindow parent) {
		super();
		window = parent;
	}

	@Override
	public void mouseDoubleClicked(MouseEvent e) {
		boolean bShiftKey = e.isShiftDown();
		boolean bControlKey = e.isControlDown();
		// No modifier flips orientation, Control alone flips direction, and Shift alone flips
		// alignment. Shift with Control does nothing.
		if ( !bShiftKey && !bControlKey ) {
			window.toggleOrientation();
		} else if ( !bShiftKey && bControlKey ) {
			window.toggleDirection();
		} else if ( bShiftKey && !bControlKey ) {
			window.toggleAlignment();
		}
	}

}
