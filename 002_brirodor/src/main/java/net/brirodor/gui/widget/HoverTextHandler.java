/*
 * Shows the pointer's pixel offset along the ruler while the mouse is over the window and clears
 * it on exit, writing the window's display text directly and repainting.
 */
package net.brirodor.gui.widget;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import net.brirodor.gui.core.Orientation;

class HoverTextHandler extends MouseInputAdapter {

	final ScreenRulerWindow window;

	HoverTextHandler(ScreenRulerWindow parent) {
		super();
		window = parent;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		updateText(e);
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		updateText(e);
	}
	@Override
	public void mouseExited(MouseEvent e) {
		updateText(null);
	}

	private void updateText(MouseEvent e) {

		if (e == null) {
			window.mDisplayText = null;
		} else {
			int cx = window.mOrientation == Orientation.HORIZONTAL ? e.getX() : e.getY();
			int mx = window.mOrientation == Orientation.HORIZONTAL ? window.getWidth() : window.getHeight();
			// A flipped ruler counts from the far end. For example, with width 400, x 0 reads 399
			// and x 399 reads 0.
			cx = window.mbFlipDirection ? mx - 1 - cx : cx;
			window.mDisplayText = "" + cx;
		}

		window.repaint();

	}

}
