/*
 * Moves the ruler window when it is dragged, or resizes it when it is dragged by the one edge that
 * its orientation and flip flag make active. mouseMoved stores the pointer's screen position and
 * the window's bounds, then picks a cursor mode from how near the pointer is to that edge.
 * mouseDragged applies the offset from that stored baseline and clamps any new length to the
 * window's minimum and maximum size. pressCount and savedCursor are shared by three handlers and
 * put back the earlier cursor once the count returns to zero.
 */
package net.brirodor.gui.widget;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import net.brirodor.gui.core.Orientation;

class RulerDragListener
	extends MouseInputAdapter
{
	private static final int EDGE_MARGIN = 8;
	
	final ScreenRulerWindow ruler;
	
	private Cursor	savedCursor;
	private int		cursorMode;
	/**
	 * Counts pending cursor changes from edge hovering and button-1 presses; the saved cursor is
	 * restored only when the count returns to zero.
	 */
	private int		pressCount;
	private Point	pressScreenPoint;
	private Point	startLocation;
	private Dimension startSize;
	
	RulerDragListener(ScreenRulerWindow owner) {
		super();
		ruler = owner;
	}
	
	@Override
	public void mousePressed(final MouseEvent evt) {
		if (!ruler.isAlwaysOnTop()) {
			ruler.toFront();
		}
		
		if (evt.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		
		// If hovering already set a resize cursor, the count is above zero, so the press keeps
		// that cursor instead of showing the move cursor.
		if (pressCount == 0) {
			savedCursor = ruler.getCursor();
			ruler.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
		pressCount++;
	}

	@Override
	public void mouseReleased(final MouseEvent evt) {
		if (evt.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		pressCount--;
		if (pressCount == 0) {
			ruler.setCursor(savedCursor);
			savedCursor = null;
		}
	}
	
	@Override
	public void mouseDragged(final MouseEvent pEvt) {
		Dimension minSize = ruler.getMinimumSize();
		Dimension maxSize = ruler.getMaximumSize();

		int minWidth = minSize.width;
		int minHeight = minSize.height;
		int maxWidth = maxSize.width;
		int maxHeight = maxSize.height;
		// Swing reports motion with a button held as drags, not moves, so this baseline is the one
		// recorded by the last mouseMoved before the press.
		int deltaX = pEvt.getXOnScreen() - pressScreenPoint.x;
		int deltaY = pEvt.getYOnScreen() - pressScreenPoint.y;
		switch(cursorMode) {
			case Cursor.DEFAULT_CURSOR: {
				ruler.setLocation(new Point(
					startLocation.x + deltaX,
					startLocation.y + deltaY
				));
				ruler.updateDisplayText();
				break;
			}
			case Cursor.N_RESIZE_CURSOR: {
				if (ruler.mOrientation == Orientation.VERTICAL
					&& ruler.mbFlipDirection
				) {
					// Example: start y 100, height 200, dragged up 30 gives deltaY -30 and height
					// 230 if within limits, so top is 100+200-230 = 70 and the bottom stays at
					// 300.
					int	height = Math.min(
							maxHeight,
							Math.max(minHeight, startSize.height-deltaY));
					// Top follows from the fixed bottom edge and the clamped height.
					int top = startLocation.y + startSize.height - height;
					ruler.mDisplayText = Integer.toString(height);
					ruler.setBounds(startLocation.x, top, startSize.width,
						height);
				}
				break;
			}
			case Cursor.S_RESIZE_CURSOR: {
				if (ruler.mOrientation == Orientation.VERTICAL
					&& !ruler.mbFlipDirection
				) {
					int	height = Math.min(
							maxHeight,
							Math.max(minHeight, startSize.height+deltaY));
					ruler.mDisplayText = Integer.toString(height);
					ruler.setBounds(startLocation.x, startLocation.y, 
						startSize.width, height);
				}
				break;
			}
			case Cursor.W_RESIZE_CURSOR: {
				if (ruler.mOrientation == Orientation.HORIZONTAL
					&& ruler.mbFlipDirection
				) {
					int	width = Math.min(
							maxWidth,
							Math.max(minWidth, startSize.width-deltaX));
					int left = startLocation.x + startSize.width - width;
					ruler.mDisplayText = Integer.toString(width);
					ruler.setBounds(left, startLocation.y, width, 
						startSize.height);
				}
				break;
			}
			case Cursor.E_RESIZE_CURSOR: {
				if (ruler.mOrientation == Orientation.HORIZONTAL
					&& !ruler.mbFlipDirection
				) {
					int	width = Math.min(
							maxWidth,
							Math.max(minWidth, startSize.width+deltaX));
					ruler.mDisplayText = Integer.toString(width);
					ruler.setBounds(startLocation.x, startLocation.y, width, 
						startSize.height);
				}
				break;
			}
			default: {
				ScreenRulerWindow.LOG.warn("unsupported case: " + cursorMode);
			}
		}
	}

	@Override
	public void mouseMoved(final MouseEvent pEvt) {
		pressScreenPoint = pEvt.getLocationOnScreen();
		
		final Point cRawCursorPos = pEvt.getPoint();
		startLocation = ruler.getLocation();
		startSize = ruler.getSize();
	
		// Example: horizontal, unflipped, width 300: a pointer x of 295 is at least 292, so the
		// east edge is chosen; when flipped, x up to 8 chooses the west edge.
		int newCursorMode = Cursor.DEFAULT_CURSOR;
		if (ruler.mOrientation == Orientation.HORIZONTAL) {
			if (cRawCursorPos.x <= EDGE_MARGIN && ruler.mbFlipDirection) {
				newCursorMode = Cursor.W_RESIZE_CURSOR;
			} else if (cRawCursorPos.x >= startSize.width-EDGE_MARGIN
				&& !ruler.mbFlipDirection
			) {
				newCursorMode = Cursor.E_RESIZE_CURSOR;
			}
		} else { // vertical
			if (cRawCursorPos.y <= EDGE_MARGIN && ruler.mbFlipDirection) {
				newCursorMode = Cursor.N_RESIZE_CURSOR;
			} else if (cRawCursorPos.y >= startSize.height-EDGE_MARGIN
					&& !ruler.mbFlipDirection
			) {
				newCursorMode = Cursor.S_RESIZE_CURSOR;
			}
			
		}
		// Entering the edge zone counts once only when nothing is pending; leaving it removes one
		// count and restores the cursor at zero.
		if (newCursorMode != Cursor.DEFAULT_CURSOR) {
			if (pressCount == 0) {
				pressCount++;
				savedCursor = ruler.getCursor();
				ruler.setCursor(Cursor.getPredefinedCursor(newCursorMode));
				cursorMode = newCursorMode;
			}
		} else if (pressCount > 0) {
			pressCount--;
			if (pressCount == 0) {
				ruler.setCursor(savedCursor);
				cursorMode = Cursor.DEFAULT_CURSOR;
				savedCursor = null;
			}
		}
	}
}
