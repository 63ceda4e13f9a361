/*
 * Undecorated window that draws a pixel ruler with tick marks, labels and an optional readout,
 * laid out horizontally or vertically. The mouse handlers write its package-private fields
 * mDisplayText, mOrientation and mbFlipDirection and then repaint. Direction sets which end counts
 * from zero; alignment sets which long side carries the ticks. Size, position and flags are stored
 * per orientation in the dialog property registry, saved on close and on each orientation switch,
 * and read back by loadSettings.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.JWindow;

import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.core.Orientation;
import net.brirodor.gui.util.PositionTool;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EnumHelper;
import net.brirodor.util.Logger;

public class ScreenRulerWindow extends JWindow {

	private static final long serialVersionUID = 3426154792223118687L;

	/**
	 * Shared with ResizeMouseHandler, which uses it for its warning.
	 */
	static final Logger LOG = Logger.getLogger(ScreenRulerWindow.class);

	private static final int EDGE_MARGIN = 8;

	/**
	 * This is fetched while the instance is built, so the GUI application instance must exist
	 * before any ruler window is created.
	 */
	private final DialogPropertyRegistry mCfg = GuiApplication.getGuiInstance().getDialogProperties();

	private final JPanel mContentPanel;

	/**
	 * Readout text; null hides it. In vertical mode a value separated by newlines is drawn as
	 * stacked lines.
	 */
	String mDisplayText;
	Orientation mOrientation;
	/**
	 * When set, counting starts at the right or bottom end instead of the left or top.
	 */
	boolean mbFlipDirection;
	/**
	 * When set, ticks grow from the bottom or right side instead of the top or left.
	 */
	private boolean mbFlipAlignment;

	public ScreenRulerWindow() {

		super();

		this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

		// The ruler is painted through this panel so it is drawn over the panel's own background
		// fill.
		mContentPanel = new JPanel() {

			private static final long serialVersionUID = 134803996041257707L;

			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintRuler(g);
			}

		};
		getContentPane().add(mContentPanel, BorderLayout.CENTER);

		setAlwaysOnTop(true);

		installResizeHandlers();
		installHoverHandler();
		installDoubleClickHandler();
		installPopupHandler();

		// Persist on close
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				saveSettings();
			}
		});

		// The orientation must be set before loadSettings, which keys every lookup on it.
		// HORIZONTAL is the fallback when nothing is stored.
		setOrientation(
				EnumHelper.parseFromNameNullAndCaseSafe(
						Orientation.class,
						mCfg.getProperty("orientation", getClass(), Orientation.HORIZONTAL.toString())));

		loadSettings();

	}

	private void installResizeHandlers() {
		final ResizeMouseHandler resizeListener = new ResizeMouseHandler(this);
		addMouseListener(resizeListener);
		addMouseMotionListener(resizeListener);
	}
	private void installHoverHandler() {
		final HoverTextHandler hoverTextHandler = new HoverTextHandler(this);
		addMouseListener(hoverTextHandler);
		addMouseMotionListener(hoverTextHandler);
	}
	private void installDoubleClickHandler() {
		addMouseListener(new DoubleClickToggleHandler(this));
	}
	private void installPopupHandler() {
		// The window serves both as owner of the popup trigger and as the component it watches.
		addMouseListener(new ContextMenuTrigger(this, this));
	}

	public final Orientation getOrientation() {
		return mOrientation;
	}

	public final void setOrientation(Orientation orientation) {
		// This only sets the field; reloading settings and repainting are left to callers such as
		// toggleOrientation.
		mOrientation = ArgumentTool.nonNullArgument(orientation);
	}

	public final void toggleOrientation() {
		// Saving under the old orientation first and loading under the new one gives each
		// orientation its own size, position and flags.
		saveSettings();
		setOrientation(mOrientation == Orientation.HORIZONTAL ? Orientation.VERTICAL : Orientation.HORIZONTAL);
		loadSettings();
	}

	public final boolean isFlipDirection() {
		return mbFlipDirection;
	}

	public final void setFlipDirection(boolean bFlipDirection) {
		mbFlipDirection = bFlipDirection;
	}

	public final void toggleDirection() {
		setFlipDirection(!isFlipDirection());
		// The setters don't repaint, so each toggle repaints itself.
		repaint();
	}

	public final boolean isFlipAlignment() {
		return mbFlipAlignment;
	}

	public final void setFlipAlignment(boolean bFlipAlignment) {
		mbFlipAlignment = bFlipAlignment;
	}

	public final void toggleAlignment() {
		setFlipAlignment(!isFlipAlignment());
		repaint();
	}

	/**
	 * Orientation-specific keys use the orientation name as qualifier. always-on-top uses a null
	 * qualifier, so both orientations share it.
	 */
	private void saveSettings() {
		Class clazz = getClass();
		String sOrientation = mOrientation.toString();
		mCfg.setProperty("orientation", clazz, sOrientation);
		mCfg.setSize(clazz, sOrientation, getSize());
		mCfg.setPosition(clazz, sOrientation, getLocation());
		mCfg.setProperty("flip-direction", clazz, sOrientation, mbFlipDirection ? "true" : "false");
		mCfg.setProperty("flip-alignment", clazz, sOrientation, mbFlipAlignment ? "true" : "false");
		mCfg.setProperty("always-on-top", clazz, null, isAlwaysOnTop() ? "true" : "false");
	}

	private void loadSettings() {

		String sOrientation = mOrientation.toString();
		Class clazz = getClass();

		Dimension screenSize = getToolkit().getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;

		// Horizontal defaults are 400 by 50, with width from 100 up to the screen width and height
		// fixed at 50; vertical swaps the axes.
		int defaultWidth = 400;
		int defaultHeight = 50;
		int defaultMinWidth = 100;
		int defaultMinHeight = 50;
		int defaultMaxWidth = screenWidth;
		int defaultMaxHeight = 50;
		if (mOrientation != Orientation.HORIZONTAL) {
			defaultWidth = 50;
			defaultHeight = 400;
			defaultMinWidth = 50;
			defaultMinHeight = 100;
			defaultMaxWidth = 50;
			defaultMaxHeight = screenHeight;
		}

		// ResizeMouseHandler clamps drag sizes to these limits.
		setMinimumSize( new Dimension(defaultMinWidth, defaultMinHeight) );
		setMaximumSize( new Dimension(defaultMaxWidth, defaultMaxHeight) );
		Dimension defaultSize = new Dimension(defaultWidth, defaultHeight);
		setSize( mCfg.getSize( clazz, sOrientation, defaultSize ) );

		// With no stored position, the window is centered on its owner when one is visible and on
		// the screen otherwise.
		Point startLoc = mCfg.getPosition( clazz, sOrientation, null );
		if ( startLoc != null ) {
			setLocation(startLoc);
		} else {
			if ( getParent() != null && getOwner() != null && getParent().isVisible() ) {
				PositionTool.centerOnWindow( this, getOwner() );
			} else {
				PositionTool.centerOnScreen( this );
			}
		}

		// Anything other than the exact string true counts as false. always-on-top defaults to
		// true.
		setFlipDirection("true".equals(mCfg.getProperty("flip-direction", clazz, sOrientation, "false")));
		setFlipAlignment("true".equals(mCfg.getProperty("flip-alignment", clazz, sOrientation, "false")));
		setAlwaysOnTop("true".equals(mCfg.getProperty("always-on-top", clazz, null, "true")));

		getContentPane().validate();

	}

	/**
	 * Builds the readout shown while the window is moved: the distance of the ruler's origin
	 * corner from the matching screen edges. Example: horizontal, flipped direction, screen width
	 * 1920, x 100, width 400 gives 1420, the distance from the window's right edge to the screen's
	 * right edge.
	 */
	final void updateDisplayText() {

		int displayX = 0;
		int displayY = 0;

		Dimension screenSize = getToolkit().getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;
		int currX = getX();
		int currY = getY();
		int currW = getWidth();
		int currH = getHeight();
		// When horizontal, direction picks whether x is measured from the left or the right, and
		// alignment does the same for y between top and bottom. When vertical, the roles swap:
		// direction picks y and alignment picks x.
		if ( mOrientation == Orientation.HORIZONTAL ) {
			if (mbFlipDirection) {
				if (mbFlipAlignment) {
					displayX = screenWidth - currX - currW;
					displayY = screenHeight - currY - currH;	
				} else {
					displayX = screenWidth - currX - currW;
					displayY = currY;
				}
			} else {
				if (mbFlipAlignment) {
					displayX = currX;
					displayY = screenHeight - currY - currH;
				} else {
					displayX = currX;
					displayY = currY;
				}
			}
		} else {
			if (mbFlipDirection) {
				if (mbFlipAlignment) {
					displayX = screenWidth - currX - currW;
					displayY = screenHeight - currY - currH;	
				} else {
					displayX = currX;
					displayY = screenHeight - currY - currH;
				}
			} else {
				if (mbFlipAlignment) {
					displayX = screenWidth - currX - currW;
					displayY = currY;
				} else {
					displayX = currX;
					displayY = currY;
				}
			}
		}

		// paintRuler splits vertical text at the newlines, so in a narrow window each coordinate
		// gets its own line.
		if ( mOrientation == Orientation.HORIZONTAL ) {
			mDisplayText = "@ " + displayX + " / " + displayY;
		} else {
			mDisplayText = "@\n" + displayX + "\n" + displayY;
		}

		repaint();

	}

	private void paintRuler(Graphics g) {

		int origW = getWidth();
		int origH = getHeight();

		// The finish values are the last drawable pixel, so lines drawn at them stay inside the
		// window.
		int startX = 0;
		int finishX = origW - 1;
		int startY = 0;
		int finishY = origH - 1;

		boolean bLeftEdge = true;
		boolean bRightEdge = true;
		boolean bTopEdge = true;
		boolean bBottomEdge = true;

		// The long side that carries the ticks gets no border line; the opposite long side and
		// both short ends do.
		if (mOrientation == Orientation.HORIZONTAL) {
			bLeftEdge = true;
			bRightEdge = true;
			bTopEdge = mbFlipAlignment;
			bBottomEdge = !mbFlipAlignment;
		} else {
			bLeftEdge = mbFlipAlignment;
			bRightEdge = !mbFlipAlignment;
			bTopEdge = true;
			bBottomEdge = true;
		}

		if ( bLeftEdge ) {
			g.drawLine(startX, startY, startX, finishY);
		}
		if ( bRightEdge ) {
			g.drawLine(finishX, startY, finishX, finishY);
		}
		if ( bTopEdge ) {
			g.drawLine(startX, startY, finishX, startY);
		}
		if ( bBottomEdge ) {
			g.drawLine(startX, finishY, finishX, finishY);
		}

		Font fontPlain9 = Font.decode("Dialog-PLAIN-9");
		g.setFont(fontPlain9);
		FontMetrics fontMetrics = g.getFontMetrics();

		// Ticks fall every 2 pixels. They are 8 long by default, 12 at multiples of 10, and 16
		// with a label at multiples of 20.
		int lineSpacing = 2;
		int shortMark = 8;
		int mediumMark = 12;
		int longMark = 16;
		int longMarkSpacing = 10;
		int longMarkSpacingFirst = 20;

		int rectDiameter = 2;
		int labelPadding = rectDiameter + 1;

		if ( mOrientation == Orientation.HORIZONTAL ) {

			int baseLineY = 0;
			int shortMarkY = 0;
			int mediumMarkY = 0;
			int longMarkY = 0;
			int longStrY = 0;
			// With flipped alignment the marks grow upward from the bottom and each label sits
			// above the tip, raised by the font descent. Otherwise each label sits one font height
			// below the tip.
			if (mbFlipAlignment) {
				baseLineY = finishY;
				shortMarkY = finishY - shortMark;
				mediumMarkY = finishY - mediumMark;
				longMarkY = finishY - longMark;
				longStrY = -fontMetrics.getDescent();
			} else {
				shortMarkY = shortMark;
				mediumMarkY = mediumMark;
				longMarkY = longMark;
				longStrY = fontMetrics.getHeight();
			}

			if ( mbFlipDirection ) {
				// z is the distance from the right end, so the rightmost pixel reads 0.
				for (int i = finishX; i >= startX; i--) {
					int x = i;
					int y = baseLineY;
					int z = finishX - i;
					int m = shortMarkY;
					if (z % longMarkSpacingFirst == 0) {
						m = longMarkY;
					} else if (z % longMarkSpacing == 0) {
						m = mediumMarkY;
					}
					g.drawLine( x, y, x, m );
					if (m == longMarkY) {
						String str = "" + z;
						Rectangle bounds = fontMetrics.getStringBounds(str, g).getBounds();
						// The 0 label is right-aligned at the end so it stays inside the window;
						// all other labels are centered on their tick.
						g.drawString( str, (x == finishX ? finishX - bounds.width : x - bounds.width / 2) + 1, m + longStrY );
					}
					// Together with the loop's own decrement this steps by lineSpacing. z
					// therefore takes only even values and lands on every multiple of 10 and 20.
					i -= lineSpacing - 1;
				}
			} else {
				for (int i = startX; i <= finishX; i++) {
					int x = i;
					int y = baseLineY;
					int z = i;
					int m = shortMarkY;
					if (z % longMarkSpacingFirst == 0) {
						m = longMarkY;
					} else if (z % longMarkSpacing == 0) {
						m = mediumMarkY;
					}
					g.drawLine( x, y, x, m );
					if (m == longMarkY) {
						String str = "" + z;
						Rectangle bounds = fontMetrics.getStringBounds(str, g).getBounds();
						// The 0 label starts at the left edge; all other labels are centered on
						// their tick.
						g.drawString( str, (x == startX ? startX : x - bounds.width / 2) + 1, m + longStrY );
					}
					i += lineSpacing - 1;
				}
			}

		} else {

			int baseLineX = 0;
			int shortMarkX = 0;
			int mediumMarkX = 0;
			int longMarkX = 0;
			if (mbFlipAlignment) {
				baseLineX = finishX;
				shortMarkX = finishX - shortMark;
				mediumMarkX = finishX - mediumMark;
				longMarkX = finishX - longMark;
			} else {
				shortMarkX = shortMark;
				mediumMarkX = mediumMark;
				longMarkX = longMark;
			}
			// Each label is centered on its tick by lowering its baseline by half the ascent.
			int longStrY = fontMetrics.getAscent();
			int halfAscent = longStrY / 2;

			if ( mbFlipDirection ) {
				for (int i = finishY; i >= startY; i--) {
					int x = baseLineX;
					int y = i;
					int z = finishY - i;
					int m = shortMarkX;
					if (z % longMarkSpacingFirst == 0) {
						m = longMarkX;
					} else if (z % longMarkSpacing == 0) {
						m = mediumMarkX;
					}
					g.drawLine( x, y, m, y );
					if (m == longMarkX) {
						String str = "" + z;
						Rectangle bounds = fontMetrics.getStringBounds(str, g).getBounds();
						// Labels go beside the long mark, on the side away from the base line.
						int strX = mbFlipAlignment ? m - bounds.width - labelPadding + rectDiameter : m + labelPadding;
						// At 0 the label's baseline sits on the bottom edge so the label is not
						// cut off.
						int strY = y == finishY ? y : y + halfAscent;
						g.drawString(str, strX, strY);
					}
					i -= lineSpacing - 1;
				}
			} else {
				for (int i = startY; i <= finishY; i++) {
					int x = baseLineX;
					int y = i;
					int z = i;
					int m = shortMarkX;
					if (z % longMarkSpacingFirst == 0) {
						m = longMarkX;
					} else if (z % longMarkSpacing == 0) {
						m = mediumMarkX;
					}
					g.drawLine(x, y, m, y);
					if (m == longMarkX) {
						String str = "" + z;
						Rectangle bounds = fontMetrics.getStringBounds(str, g).getBounds();
						int strX = mbFlipAlignment ? m - bounds.width - labelPadding + rectDiameter : m + labelPadding;
						// At 0 the baseline sits one ascent down so the label stays inside the top
						// edge.
						int strY = y == startY ? longStrY : y + halfAscent;
						g.drawString(str, strX, strY);
					}
					i += lineSpacing - 1;
				}
			}

		}

		// The horizontal readout is centered along the ruler's length, on the side opposite the
		// ticks.
		if (mDisplayText != null) {
			g.setFont( Font.decode("Dialog-PLAIN-12") );
			fontMetrics = g.getFontMetrics();
			if ( mOrientation == Orientation.HORIZONTAL ) {
				Rectangle bounds = fontMetrics.getStringBounds(mDisplayText, g).getBounds();
				int x = (origW - bounds.width) / 2;
				int y = 0;
				if ( mbFlipAlignment ) {
					y = fontMetrics.getHeight();
				} else {
					y = origH - fontMetrics.getDescent() - 2;
				}
				g.drawString(mDisplayText, x, y);
			} else {
				// The union of the line bounds gives the widest line's width, which sizes the
				// backing box.
				String[] textLines = mDisplayText.split("\n");
				int textLineCount = textLines.length;
				Rectangle[] boundLines = new Rectangle[textLineCount];
				Rectangle bounds = null;
				for (int i = 0; i < textLineCount; i++) {
					boundLines[i] = fontMetrics.getStringBounds(textLines[i], g).getBounds();
					if (bounds == null) {
						bounds = new Rectangle(boundLines[i]);
					} else {
						bounds.add(boundLines[i]);
					}
				}
				int lineHeight = fontMetrics.getHeight();
				// Despite its name, this is the first line's baseline, chosen to center the block
				// vertically. For example, height 400 with three lines of 15 pixels gives the
				// ascent plus 177.
				int descent = fontMetrics.getAscent() + (origH - textLineCount * lineHeight) / 2;
				if (bounds != null) {
					// A box in the panel's background color is filled under the text so the ticks
					// don't show through, and the drawing color is restored afterwards.
					Color bgcolor = mContentPanel.getBackground();
					Color color = g.getColor();
					bounds.x = mbFlipAlignment ? 1 : origW - bounds.width - 2 * labelPadding - rectDiameter;
					bounds.y = descent - lineHeight;
					bounds.width = bounds.width + 2 * labelPadding;
					bounds.height = bounds.height * textLineCount + 2 * labelPadding;
					g.setColor(bgcolor);
					g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(color);
				}
				for (int i = 0; i < textLineCount; i++) {
					int strWidth = boundLines[i].width;
					// Each line is aligned against the side away from the ticks: left when
					// alignment is flipped, right otherwise.
					int x = mbFlipAlignment ? rectDiameter + 1 : origW - strWidth - rectDiameter - 1;
					int y = descent + (i * lineHeight);
					g.drawString(textLines[i], x, y);
				}
			}
		}

	}

}
