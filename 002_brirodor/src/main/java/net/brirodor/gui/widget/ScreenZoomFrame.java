/*
 * Implements a magnifier window that copies a screen region around a center point with Robot and
 * draws it stretched over the display panel. Resizing, left-dragging, the spinner, the mouse
 * wheel, the refresh button and the auto-refresh timer all go through captureScreenShot, which
 * recomputes the region from the current zoom and center. paintComponent then draws the last
 * captured image. Zoom and center are read from the dialog property registry at construction, and
 * the close button writes them back before disposing.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public class ScreenZoomFrame extends DesktopSiblingFrame
{
	// ====================================================================
	// constants
	// ====================================================================
	private static final Logger logger = Logger.getLogger(ScreenZoomFrame.class);

	private static final long serialVersionUID = 167444133169422126L;

	// zoom
	private static final int MIN_ZOOM = 1;
	/**
	 * The spinner model and the wheel handler both keep the zoom within MIN_ZOOM..MAX_ZOOM, and
	 * the restored value passes through valueInRange with the same bounds.
	 */
	private static final int MAX_ZOOM = 10;
	private static final int DEFAULT_ZOOM = 3;

	// ====================================================================
	// instance data member
	// ====================================================================
	private final DialogPropertyRegistry mProperties = GuiApplication.getGuiInstance().getDialogProperties();
	private final JPanel mDisplayPanel;
	private Timer mAutoRefresh;
	/**
	 * Holds the last successful capture and stays null until one succeeds, so painting skips the
	 * image until then; a failed capture leaves the previous image in place.
	 */
	private BufferedImage mScreenShot;
	private int mnZoom = DEFAULT_ZOOM;
	/**
	 * Center of the captured region, in screen coordinates; the field is final, so drag and
	 * restore code change its x and y in place.
	 */
	private final Point mScreenCenter = new Point();

	// ====================================================================
	// public ScreenZoomFrame methods
	// ====================================================================
	/**
	 * c'tor
	 * 
	 * @param pParentFrame parent frame
	 */
	public ScreenZoomFrame(final Frame pParentFrame)
	{
		// initialize
		super(pParentFrame);

		// create container (component factory)
		final ComponentFactory cf = new ComponentFactory(this.getClass(), getContentPane());

		// create main components for easy access
		mDisplayPanel = new JPanel()
		{
			private static final long serialVersionUID = -2541078749032535013L;

			// paint display panel with screenshot
			@Override
			protected void paintComponent(final Graphics pGraphics)
			{
				super.paintComponent(pGraphics);
				if (mScreenShot != null)
				{
					// The image is drawn over the inner area, so a region of width/zoom pixels
					// appears zoom times larger; at zoom 3, 42 captured pixels fill a
					// 128-pixel-wide area.
					final Rectangle aArea = getDisplayArea();
					pGraphics.drawImage(mScreenShot, aArea.x, aArea.y, aArea.width, aArea.height, null);
				}
			}
		};

		// frame reference for the close button listener
		final ScreenZoomFrame zoomFrame = this;

		// prepare components
		mDisplayPanel.setPreferredSize(new Dimension(150, 150));
		mDisplayPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mDisplayPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 0, 10), new LineBorder(getForeground(), 1, false)));
		mDisplayPanel.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent pEvent)
			{
				// A new size changes the inner area, which changes how many screen pixels must be
				// captured.
				captureScreenShot();
			}
		});
		mDisplayPanel.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(final MouseEvent pEvent)
			{
				// Equality rather than a bit test means only a plain left-button drag moves the
				// view; holding a modifier key or a second button makes the modifiers differ.
				if (pEvent.getModifiers() == InputEvent.BUTTON1_MASK)
				{
					// Panel-relative mouse coordinates are shifted by the panel's screen origin,
					// so the screen point under the pointer becomes the new center.
					final Point parentOrigin = mDisplayPanel.getLocationOnScreen();
					mScreenCenter.x = parentOrigin.x + pEvent.getX();
					mScreenCenter.y = parentOrigin.y + pEvent.getY();
					captureScreenShot();
				}
			}
		});
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(final WindowEvent pEvent)
			{
				// Cancelling stops further capture tasks from being scheduled after the window is
				// gone.
				if (mAutoRefresh != null)
				{
					mAutoRefresh.cancel();
					mAutoRefresh = null;
				}
			}
		});

		final JButton close = cf.createButton("button.close", ModalDialog.class);
		close.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent pEvent)
			{
				// The close-button path stores the window properties, the zoom as text and the
				// center point, then disposes.
				mProperties.updateProperties(zoomFrame, null);
				mProperties.setProperty("Zoom", ScreenZoomFrame.class, Integer.toString(mnZoom));
				mProperties.setPosition(ScreenZoomFrame.class, "View", mScreenCenter);
				dispose();
			}
		});

		final JButton refreshButton = cf.createButton("refresh", ScreenZoomFrame.class);
		refreshButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent pEvent)
			{
				captureScreenShot();
			}
		});

		final JCheckBox autoRefreshCheckBox = cf.createCheckBox("auto-refresh", ScreenZoomFrame.class);
		autoRefreshCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent pEvent)
			{
				if (autoRefreshCheckBox.isSelected())
				{
					// The null check keeps a repeated selection event from starting a second
					// timer.
					if (mAutoRefresh == null)
					{
						// disable manual refresh button
						refreshButton.setEnabled(false);

						// start automatic refresh
						mAutoRefresh = new Timer("BZ-ScreenZoomRefresh", true);
						// The first run comes after 500 ms and then every 500 ms on the timer's
						// daemon thread.
						mAutoRefresh.scheduleAtFixedRate(new TimerTask()
						{

							@Override
							public void run()
							{
								// The capture is handed to the event dispatch thread because it
								// reads component sizes, writes the shared image field and
								// repaints.
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										captureScreenShot();
									}
								});
							}
						}, 500, 500);
					}
				}
				else
				{
					if (mAutoRefresh != null)
					{
						mAutoRefresh.cancel();
						mAutoRefresh = null;
						refreshButton.setEnabled(true);
					}
				}
			}
		});

		// restore zoom from setup
		final String saveZoom = mProperties.getProperty("Zoom", ScreenZoomFrame.class, null);
		if (saveZoom != null)
		{
			try
			{
				// Non-numeric text makes parseInt throw; the catch logs it and keeps DEFAULT_ZOOM.
				mnZoom = ArgumentTool.valueInRange(Integer.parseInt(saveZoom), MIN_ZOOM, MAX_ZOOM);
			}
			catch (Exception pException)
			{
				logger.warn("ignoring invalid zoom from setup: " + saveZoom, pException);
			}
		}

		// restore last viewed center point
		final Point savePosition = mProperties.getPosition(ScreenZoomFrame.class, "View", mScreenCenter);
		// The returned point is copied field by field because mScreenCenter is final.
		mScreenCenter.x = savePosition.x;
		mScreenCenter.y = savePosition.y;

		// create spinner to modify zoom
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(mnZoom, MIN_ZOOM, MAX_ZOOM, 1));
		spinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent pEvent)
			{
				// The wheel handler's setValue calls also arrive here once the spinner value
				// changes.
				mnZoom = ((Number)spinner.getValue()).intValue();
				captureScreenShot();
			}
		});

		// add listener for mouse wheel events for zooming
		mDisplayPanel.addMouseWheelListener(new MouseWheelListener()
		{
			/**
			 * invoked when the mouse wheel is moved.
			 * 
			 * @param pEvent The event is passed to every <code>MouseWheelListener</code> object which registered via the <code>addMouseWheelListener()</code>
			 *           method on the component over which the wheel is moving (determined normally by hit test) at the moment of movement.
			 */
			public void mouseWheelMoved(MouseWheelEvent pEvent)
			{
				if (pEvent.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
				{
					// Only unit scrolling is handled, and each event moves the zoom by one step
					// whatever the notch count; a negative rotation zooms in.
					final int notches = pEvent.getWheelRotation();
					final int units = pEvent.getScrollAmount();
					if ((notches != 0) && (units != 0))
					{
						// do only, if any smart motion
						final boolean zoomIn = notches < 0;
						if (zoomIn)
						{
							if (mnZoom < MAX_ZOOM)
							{
								// zoom in
								mnZoom++;
								spinner.setValue(mnZoom);
								captureScreenShot();
							}
						}
						else
						{
							if (mnZoom > MIN_ZOOM)
							{
								// zoom out
								mnZoom--;
								spinner.setValue(mnZoom);
								captureScreenShot();
							}
						}
					}
				}
			}
		});

		// create button panel
		final Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(close);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(refreshButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(autoRefreshCheckBox);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(spinner);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// create dialog layout
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mDisplayPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// ensure sensible size
		this.getRootPane().setDefaultButton(close);
		// pack sizes the frame from the 150x150 preferred panel size before setupWindow applies
		// stored window properties.
		this.pack();

		// restore window properties and size
		mProperties.setupWindow(pParentFrame, this, null, null);

		// capture initial screen
		captureScreenShot();
	}

	// ====================================================================
	// private ScreenZoomFrame methods
	// ====================================================================
	/**
	 * capture screenshot
	 */
	private void captureScreenShot()
	{
		final Dimension screenDim = getToolkit().getScreenSize();
		final Rectangle displayArea = getDisplayArea();
		// Integer division sets the capture size; with the 150x150 panel and its insets the inner
		// area is 128x138, which at zoom 3 gives a 42x46 region.
		final int width = displayArea.width / mnZoom;
		final int height = displayArea.height / mnZoom;

		// The max with 0 keeps the region off negative coordinates; a center of (10, 10) gives x1
		// = max(0, 10 - 21) = 0.
		final int x1 = Math.max(0, mScreenCenter.x - width / 2);
		final int y1 = Math.max(0, mScreenCenter.y - height / 2);
		final int x2 = screenDim.width - width;
		final int y2 = screenDim.height - height;

		// ensure we can grab an image around the center point
		final Rectangle area = new Rectangle(Math.min(x2, x1), Math.min(y2, y1), width, height);

		// grab screen shot
		try
		{
			// If the inner area is narrower than the zoom, width becomes 0 and createScreenCapture
			// throws IllegalArgumentException; that exception and any Robot construction failure
			// are logged, and the old image is kept.
			mScreenShot = new Robot().createScreenCapture(area);
		}
		catch (Exception pException)
		{
			logger.warn("could not create screen capture: " + pException, pException);
		}

		// repaint screenshot
		mDisplayPanel.repaint();
	}

	/**
	 * get the inner area within display panel
	 * 
	 * @return inner bounds
	 */
	private Rectangle getDisplayArea()
	{
		final Dimension parentSize = mDisplayPanel.getSize();
		final Insets insets = mDisplayPanel.getInsets();
		// The insets include the empty border and the one-pixel line: 11 left, 11 right, 11 top
		// and 1 bottom, so 150x150 yields 128x138.
		final int width = parentSize.width - insets.right - insets.left;
		final int height = parentSize.height - insets.bottom - insets.top;
		return new Rectangle(insets.left, insets.top, width, height);
	}

}
