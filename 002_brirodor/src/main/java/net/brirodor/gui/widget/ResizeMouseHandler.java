/*
 * Moves the ruler window when its body is dragged and resizes it when an 8-pixel handle at the
 * ruler's free end is dragged. mouseMoved picks the drag mode from the pointer position and takes
 * snapshots of the pointer and size. mouseDragged then applies the move or resize relative to
 * those snapshots, since no move events arrive while a button is held. pressDepth counts the
 * reasons the cursor is currently replaced (hovering a handle, holding button 1), and the saved
 * cursor is restored only when the last of them ends.
 */
package net.brirodor.gui.widget;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import net.brirodor.gui.core.Orientation;

class ResizeMouseHandler extends MouseInputAdapter {

	final ScreenRulerWindow window;

	private Cursor savedCursor;
	private int dragMode;
	private int pressDepth;
	private Point lastPoint;
	private Dimension startSize;

	ResizeMouseHandler(ScreenRulerWindow parent) {
		super();
		window = parent;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!window.isAlwaysOnTop()) {
			window.toFront();
		}
		if (e.getButton() == MouseEvent.BUTTON1) {
			// When the pointer is already over a resize handle, depth is already 1, so the resize
			// cursor stays instead of switching to the move cursor.
			if (pressDepth == 0) {
				savedCursor = window.getCursor();
				window.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
			pressDepth++;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			pressDepth--;
			if (pressDepth == 0) {
				window.setCursor(savedCursor);
				savedCursor = null;
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		Dimension minSize = window.getMinimumSize();
		Dimension maxSize = window.getMaximumSize();
		int minWidth = minSize.width;
		int minHeight = minSize.height;
		int maxWidth = maxSize.width;
		int maxHeight = maxSize.height;

		// Deltas are measured from the point of the last mouse move, not from the previous drag
		// event. During a move the window shifts along with the pointer, so the pointer's
		// window-relative position stays near lastPoint and the grabbed spot stays under it.
		int deltaX = e.getX() - lastPoint.x;
		int deltaY = e.getY() - lastPoint.y;
		int newRealX = 0;
		int newRealY = 0;
		int newRealW = 0;
		int newRealH = 0;

		switch (dragMode) {
		case Cursor.DEFAULT_CURSOR:
			window.setLocation(new Point(window.getX() + deltaX, window.getY() + deltaY));
			window.updateDisplayText();
			break;
		case Cursor.W_RESIZE_CURSOR:
			if (window.mOrientation == Orientation.HORIZONTAL
					&& window.mbFlipDirection) {
				// Example: width 400 with the pointer at x 3; dragging to x -17 gives delta -20,
				// width 420, and the left edge moves 20 pixels left.
				newRealW = Math.min(maxWidth,
						Math.max(minWidth, startSize.width - deltaX));
				// The left edge is placed from the current right edge and the new width, so the
				// right edge stays fixed.
				newRealX = Math.min(maxWidth - minWidth,
						Math.max(0, window.getX() + window.getWidth() - newRealW));
				window.setBounds(newRealX, window.getY(), newRealW,
						startSize.height);
				// startSize follows the applied width because the window origin moved, which shifts
				// the coordinate frame of later events.
				startSize.width = newRealW;
			}
			break;
		case Cursor.E_RESIZE_CURSOR:
			if (window.mOrientation == Orientation.HORIZONTAL
					&& !window.mbFlipDirection) {
				// Example: width 400 captured with the pointer at x 395; dragging to x 450 gives
				// delta 55 and width 455, clamped to the min and max sizes set by loadSettings.
				newRealW = Math.min(maxWidth,
						Math.max(minWidth, startSize.width + deltaX));
				window.setSize(new Dimension(newRealW, startSize.height));
			}
			break;
		// Same scheme as the west case, applied to the vertical axis.
		case Cursor.N_RESIZE_CURSOR:
			if (window.mOrientation == Orientation.VERTICAL
					&& window.mbFlipDirection) {
				newRealH = Math.min(maxHeight,
						Math.max(minHeight, startSize.height - deltaY));
				newRealY = Math.min(maxHeight - minHeight,
						Math.max(0, window.getY() + window.getHeight() - newRealH));
				window.setBounds(window.getX(), newRealY, startSize.width,
						newRealH);
				startSize.height = newRealH;
			}
			break;
		case Cursor.S_RESIZE_CURSOR:
			if (window.mOrientation == Orientation.VERTICAL
					&& !window.mbFlipDirection) {
				newRealH = Math.min(maxHeight,
						Math.max(minHeight, startSize.height + deltaY));
				window.setSize(new Dimension(startSize.width, newRealH));
			}
			break;
		default:
			ScreenRulerWindow.LOG.warn("unsupported case: " + dragMode);
			break;
		}

	}

	@Override
	public void mouseMoved(MouseEvent e) {

		// mouseDragged measures against these two snapshots.
		lastPoint = e.getPoint();
		startSize = window.getSize();

		int newDragMode = Cursor.DEFAULT_CURSOR;;

		// an 8 pixel margin at the free end of the ruler acts as resize handle
		if (window.mOrientation == Orientation.HORIZONTAL) {
			// Only the free end qualifies: the left or top handle exists only when the direction
			// is flipped, the right or bottom one only when it is not. For example, width 400
			// unflipped gives a handle for x 392 to 399.
			if ( lastPoint.x <= 8 && window.mbFlipDirection ) {
				newDragMode = Cursor.W_RESIZE_CURSOR;
			} else if ( lastPoint.x >= startSize.width - 8 && !window.mbFlipDirection ) {
				newDragMode = Cursor.E_RESIZE_CURSOR;
			}
		} else {
			if ( lastPoint.y <= 8 && window.mbFlipDirection ) {
				newDragMode = Cursor.N_RESIZE_CURSOR;
			} else if ( lastPoint.y >= startSize.height - 8 && !window.mbFlipDirection ) {
				newDragMode = Cursor.S_RESIZE_CURSOR;
			}
		}

		if ( newDragMode != Cursor.DEFAULT_CURSOR ) {
			// Entering the handle zone adds one to pressDepth; further moves inside the zone don't
			// add again.
			if ( pressDepth == 0 ) {
				pressDepth++;
				savedCursor = window.getCursor();
			}
			window.setCursor(Cursor.getPredefinedCursor(newDragMode));
			dragMode = newDragMode;
		} else {
			// Leaving the zone removes that count, and the cursor is restored only once nothing
			// else still holds it.
			if (pressDepth > 0) {
				pressDepth--;
				if (pressDepth == 0) {
					window.setCursor(savedCursor);
					dragMode = Cursor.DEFAULT_CURSOR;
					savedCursor = null;
				}
			}
		}

	}

}
