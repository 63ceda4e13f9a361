/*
 * Displays one image scaled by a zoom factor, which is either set by the user or, while autoZoom
 * is selected, recomputed on every paint to fit the parent's size. The constructor builds zoom and
 * optional rotate/flip actions plus a context menu, and each rotate or flip renders a new
 * BufferedImage and installs it through setImage. The attach methods hook a scroll pane for wheel
 * zoom, drag panning and rubber-band selection; the selection is kept in image pixels and shared
 * with the copy action. The zoom in mnZoom is read by getPreferredSize and the Scrollable methods,
 * so the enclosing JViewport sizes and scrolls the component from it.
 */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton.ToggleButtonModel;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

import net.brirodor.gui.action.capture.CopyImageToClipboard;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.util.FlagTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Swing component that paints the current image scaled by mnZoom and reports its zoomed size
 * through getPreferredSize and Scrollable, so it is meant to sit inside a JViewport.
 */
public class ZoomableImage extends JComponent implements Scrollable {

  /**
   * the default zoom value
   */
  public static final float DEFAULT_ZOOM = 1f;
  /**
   * Bounds applied by setZoom and zoomKeepingCenter: a request of 100 is stored as 64 and one of
   * 0.001 as 0.01.
   */
  public static final float MINIMUM_ZOOM = 0.01f;
  public static final float MAXIMUM_ZOOM = 64f;

  private static final Logger LOG = Logger.getLogger(ZoomableImage.class);

  private static final long serialVersionUID = 7835598545681918879L;

  private static final boolean DEBUG = false;

  /**
   * Step in pixels for unit scrolling; block scrolling keeps one step of overlap with the previous
   * view.
   */
  private static final int SCROLL_UNIT = 10;

  /**
   * Formatted with image width, image height and zoom whenever any of them changes, through
   * updateToolTip.
   */
  private static final Message TOOLTIP_MESSAGE = new Message(ZoomableImage.class, "tooltip");

  /**
   * originally created tooltip instance, for dynamic updates
   */
  private JToolTip mToolTip;

  /**
   * the image that is to be displayed inside this component
   */
  private transient Image image;

  /**
   * width of the image
   */
  private int mnImageWidth;

  /**
   * height of the image
   */
  private int mnImageHeight;

  /**
   * the width/height ratio
   * <br>
   * (recalculated for each new image)
   */
  private double mnImageAspectRatio;

  /**
   * the current zoom
   */
  private float mnZoom = DEFAULT_ZOOM;

  /**
   * autoZoom model holder
   */
  private final ToggleButtonModel mAutoZoom;

  /**
   * autoZoomUp model holder
   */
  private final ToggleButtonModel mAutoZoomUp;

  /**
   * Alignments only shift the image while autoZoom is on and the fitted image is smaller than the
   * inner area; LEFT and TOP leave it at the inset corner.
   */
  private int mnHorizontalAlignment = SwingConstants.CENTER;

  private int mnVerticalAlignment = SwingConstants.CENTER;

  /**
   * Decides which gesture a plain drag performs: with false a shift-drag pans and a plain drag
   * selects; with true it is the other way round. Both mouse handlers compare isShiftDown()
   * against this flag.
   */
  private boolean mbReverseShiftForDragAndSelect;

  /* actions */
  private final Action mToggleAutoZoomAction;
  private final Action mToggleAutoZoomUpAction;
  private final Action mZoomInAction;
  private final Action mZoomOneAction;
  private final Action mZoomFitAction;
  private final Action mZoomOutAction;
  private final Action mRotateLeftAction;
  private final Action mRotateRightAction;
  private final Action mRotateHeadAction;
  private final Action mFlipHorizontallyAction;
  private final Action mFlipVerticallyAction;

  /**
   * the {@link Action} to allow for setting an {@link Image} to the clipboard
   */
  private final CopyImageToClipboard mCopyAction;

  /**
   * the current image-coordinate selection (source dimensions)
   */
  private Rectangle mSelection;

  /**
   * hook object of paint hooks
   */
  private transient PaintHooks paintHooks;

  /**
   * Creates and initializes a component to display an image.
   * <br>
   * @see #ZoomableImage(boolean)
   * @see #setImage(Image)
   * @see #setZoom(float)
   * @see #setAutoZoom(boolean)
   * @see #setAutoZoomUp(boolean)
   */
  public ZoomableImage() {
    // Rotation and flip actions stay null in this variant, so their getters return null.
    this(false);
  }

  /**
   * Creates and initializes a component to display an image.
   * <br>
   * @param enableRotation true to enable the image transformation actions
   * (e.g. rotation and flipping).
   * <br>
   * @see #setImage(Image)
   * @see #setZoom(float)
   * @see #setAutoZoom(boolean)
   * @see #setAutoZoomUp(boolean)
   */
  public ZoomableImage(final boolean enableRotation) {
    /* create toggle models */
    mAutoZoom = new ToggleButtonModel();
    // AutoZoom starts selected, so the first paint fits the image to the parent; autoZoomUp starts
    // off, so small images are not enlarged.
    setAutoZoom(true);
    mAutoZoomUp = new ToggleButtonModel();
    setAutoZoomUp(false);

    /* create basic zoom actions */
    mToggleAutoZoomAction = new ToggleAutoZoomAction();
    initAction(mToggleAutoZoomAction, "ToggleAutoZoomAction", KeyEvent.VK_A);
    mToggleAutoZoomUpAction = new ToggleAutoZoomUpAction();
    initAction(mToggleAutoZoomUpAction, "ToggleAutoZoomUpAction", KeyEvent.VK_U);
    mZoomInAction = new ZoomInAction();
    initAction(mZoomInAction, "ZoomInAction", KeyEvent.VK_ADD);
    mZoomOneAction = new ZoomOneAction();
    initAction(mZoomOneAction, "ZoomOneAction", KeyEvent.VK_1);
    mZoomFitAction = new ZoomFitAction();
    initAction(mZoomFitAction, "ZoomFitAction", KeyEvent.VK_F);
    mZoomOutAction = new ZoomOutAction();
    initAction(mZoomOutAction, "ZoomOutAction", KeyEvent.VK_SUBTRACT);

    /* rotation actions */
    if (enableRotation) {
      mRotateLeftAction = new RotateLeftAction();
      initAction(mRotateLeftAction, "RotateLeftAction", 0);
      mRotateRightAction = new RotateRightAction();
      initAction(mRotateRightAction, "RotateRightAction", 0);
      mRotateHeadAction = new RotateHeadAction();
      initAction(mRotateHeadAction, "RotateHeadAction", 0);
      mFlipHorizontallyAction = new FlipHorizontallyAction();
      initAction(mFlipHorizontallyAction, "FlipHorizontallyAction", 0);
      mFlipVerticallyAction = new FlipVerticallyAction();
      initAction(mFlipVerticallyAction, "FlipVerticallyAction", 0);
    } else {
      mRotateLeftAction = null;
      mRotateRightAction = null;
      mRotateHeadAction = null;
      mFlipHorizontallyAction = null;
      mFlipVerticallyAction = null;
    }

    // Holds no image until setImage is called with allowCopy true and a measurable image.
    mCopyAction = new CopyImageToClipboard();

    /* context */
    addMouseListener(new MousePopupTrigger(this) {
      // Builds a fresh menu on each popup trigger from the shared action instances, so enabled
      // states set by setImage show through.
      @Override
      protected JPopupMenu handlePopup(final MouseEvent e) {
        final JPopupMenu pm = new JPopupMenu();
        pm.add(mCopyAction);
        pm.addSeparator();
        pm.add(mZoomInAction);
        pm.add(mZoomOutAction);
        pm.addSeparator();
        pm.add(mZoomOneAction);
        pm.add(mZoomFitAction);

        if (enableRotation) {
          pm.addSeparator();
          pm.add(mRotateLeftAction);
          pm.add(mRotateRightAction);
          pm.add(mRotateHeadAction);
          pm.addSeparator();
          pm.add(mFlipHorizontallyAction);
          pm.add(mFlipVerticallyAction);
        }

        return pm;
      }
    });
  }

  @SuppressWarnings("unchecked")
  private void initAction(final Action res, final String name, final int mnemonic) {
    // Reads the label, short and long description from messages keyed by the action name plus
    // ".Name", ".DescrShort" and ".DescrLong"; for example "ZoomInAction.Name".
    final Class owner = ZoomableImage.class;
    res.putValue(Action.NAME, new Message(owner, name + ".Name").format());
    res.putValue(Action.MNEMONIC_KEY, mnemonic);
    res.putValue(Action.ACTION_COMMAND_KEY, name);
    res.putValue(Action.SHORT_DESCRIPTION, new Message(owner, name + ".DescrShort").format());
    res.putValue(Action.LONG_DESCRIPTION, new Message(owner, name + ".DescrLong").format());
    // Looks the icon up as img/<name>.png relative to this class's package; when there is no such
    // resource the action keeps no icon.
    final URL url = owner.getResource("img/" + name + ".png");
    if (url != null) {
      res.putValue(Action.SMALL_ICON, new ImageIcon(url));
    }
  }

  /**
   * Creates and initializes a component to display the specified image.
   * <br>
   * @param image the image to display
   * @see #setImage(Image)
   * @see #setZoom(float)
   * @see #setAutoZoom(boolean)
   * @see #setAutoZoomUp(boolean)
   */
  public ZoomableImage(final Image image) {
    this();
    setImage(image);
  }

  /**
   * Returns the current image.
   * <br>
   * @see #setImage(Image, boolean)
   */
  public final Image getImage() {
    return image;
  }

  public final int getImageWidth() {
    return mnImageWidth;
  }

  public final int getImageHeight() {
    return mnImageHeight;
  }

  /**
   * Sets the {@link Image} to display.
   * <br>
   * Note: 'copy' option will be disabled by default.
   * <br>
   * @see #setImage(Image, boolean)
   */
  public final void setImage(final Image newImage) {
    setImage(newImage, false);
  }

  /**
   * Sets the {@link Image} to display.
   * <br>
   * @param newImage the image to display, may be null
   * @param allowCopy true to allow copying the image to the clipboard
   * @see #setAutoZoom(boolean)
   * @see #setAutoZoomUp(boolean)
   */
  public final void setImage(final Image newImage, final boolean allowCopy) {
    // Stores the new image and drops any selection, because the old selection is in the previous
    // image's pixel coordinates.
    image = newImage;
    mSelection = null; /* reset selection */

    /* analyze dimensions ... */
    boolean okay = false;
    if (image != null) {
      // Image.getWidth and getHeight return -1 while the size is still unknown, such as for an
      // image that is still loading; that case, like zero, falls back to a 0x0 size with aspect
      // ratio 1.0.
      mnImageWidth = image.getWidth(null);
      mnImageHeight = image.getHeight(null);
      if (mnImageWidth > 0 && mnImageHeight > 0) {
        okay = true;
        mnImageAspectRatio = (double) mnImageWidth / (double) mnImageHeight;
      } else {
        LOG.warn("cannot determine image dimensions: " + mnImageWidth + "/" + mnImageHeight);
      }
    }

    /* ... either set them or revert to default */
    if (!okay) {
      mnImageWidth = 0;
      mnImageHeight = 0;
      mnImageAspectRatio = 1.0;
    }

    /* update actions */
    mCopyAction.setImage(allowCopy && okay ? newImage : null);

    // All zoom actions, and the rotation actions when they exist, are enabled only for an image
    // with a positive size; for example setImage(null) greys them all out.
    mZoomInAction.setEnabled(okay);
    mZoomOneAction.setEnabled(okay);
    mZoomFitAction.setEnabled(okay);
    mZoomOutAction.setEnabled(okay);

    if (mRotateLeftAction != null)
      mRotateLeftAction.setEnabled(okay);
    if (mRotateRightAction != null)
      mRotateRightAction.setEnabled(okay);
    if (mRotateHeadAction != null)
      mRotateHeadAction.setEnabled(okay);

    if (mFlipHorizontallyAction != null)
      mFlipHorizontallyAction.setEnabled(okay);
    if (mFlipVerticallyAction != null)
      mFlipVerticallyAction.setEnabled(okay);

    // Refreshes the tooltip so it shows the new size, or 0x0 when measuring failed.
    updateToolTip();
  }

  /**
   * @return the current image-coordinate selection (source dimensions)
   */
  public final Rectangle getSelection() {
    return mSelection;
  }

  /**
   * Tells whether there is an image selection (an unempty rectangle)
   * <br>
   * @see #setSelection(Rectangle)
   */
  public final boolean hasSelection() {
    // An empty rectangle, with zero or negative width or height, counts as no selection.
    return mSelection != null && !mSelection.isEmpty();
  }

  /**
   * Sets the currently selected image area
   * <br>
   * @param selection image coordinates (source dimensions)
   */
  public final void setSelection(final Rectangle selection) {
    // Passes the same rectangle to the copy action, so a copy takes the selected area, and
    // repaints so the XOR highlight follows.
    mSelection = selection;
    mCopyAction.setSelection(selection);
    repaint();
  }

  /**
   * Returns the current selection of an image.
   * <br>
   * @return the image or null
   */
  public final BufferedImage getSelectedImageArea() {

    /* crop current image rectangle */
    if (image != null && mSelection != null && !mSelection.isEmpty()) {
      // Crops the selection against the image bounds. For a 100x80 image and selection
      // (90,70,30,30): sx0=90, sy0=70, room left 10x10, so a 10x10 area is returned.
      final int imageWidth = mnImageWidth;
      final int imageHeight = mnImageHeight;

      // Start coordinates are pinned to 0..size, but the width is limited only by the room after
      // the start; a selection at x=-5 with width 30 therefore keeps width 30 from x=0.
      final int sx0 = Math.max(0, Math.min(imageWidth, mSelection.x));
      final int sy0 = Math.max(0, Math.min(imageHeight, mSelection.y));
      final int dx0 = imageWidth - sx0;
      final int dy0 = imageHeight - sy0;
      final int sw = Math.max(0, Math.min(dx0, mSelection.width));
      final int sh = Math.max(0, Math.min(dy0, mSelection.height));

      // Returns null when the clamped area is empty, for example when the selection lies wholly
      // outside the image.
      if (sw > 0 && sh > 0) {
        /* create a new BufferedImage via AWT paint ... */
        final BufferedImage bufImage = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
        // Copies the source area 1:1 into a new ARGB image of the selection's size; the graphics
        // context is disposed even if drawing throws.
        final Graphics gc = bufImage.getGraphics();
        try {
          gc.drawImage(image, 0, 0, sw, sh, sx0, sy0, sx0 + sw, sy0 + sh, null);
        } finally {
          gc.dispose();
        }
        return bufImage;
      }
    }

    return null;
  }

  /**
   * Returns the paintHooks.
   * <br>
   * @see PaintHooks
   */
  public final synchronized PaintHooks getPaintHooks() {
    // Created lazily on first request; paintComponent skips hook dispatch while this is still
    // null.
    if (paintHooks == null) {
      paintHooks = new PaintHooks(this);
    }
    return paintHooks;
  }

  /**
   * Returns the current zoom value.
   * <br>
   * @see #setZoom(float)
   */
  public final float getZoom() {
    return mnZoom;
  }

  /**
   * Sets the zoom
   * <br>
   * @param zoom a value between MINIMUM_ZOOM and MAXIMUM_ZOOM
   * @see #getZoom()
   */
  public final void setZoom(final float zoom) {
    // Clamps into MINIMUM_ZOOM..MAXIMUM_ZOOM but does not revalidate or repaint; callers such as
    // zoomKeepingCenter do that themselves.
    if (zoom > MAXIMUM_ZOOM) {
      mnZoom = MAXIMUM_ZOOM;
    } else if (zoom < MINIMUM_ZOOM) {
      mnZoom = MINIMUM_ZOOM;
    } else {
      mnZoom = zoom;
    }
    updateToolTip();
  }

  /**
   * Zooms the image by a factor
   * <br>
   * @param factor the zoom amount to apply
   * @see #zoomFactor(int, boolean)
   * @see #setAutoZoom(boolean)
   */
  public final void changeZoomBy(final float factor) {
    // Any manual zoom step leaves autoZoom, otherwise the next paint would recompute the fitting
    // zoom and undo the change. Example: zoom 1.0 with factor 1.1 asks for 1.1 while keeping the
    // view centre.
    setAutoZoom(false);
    zoomKeepingCenter(mnZoom * factor);
  }

  /**
   * Returns the current autoZoom state.
   * <br>
   * @return true if the image is always fitted (regarding the parent size)
   * @see #setAutoZoom(boolean)
   */
  public final boolean isAutoZoom() {
    return mAutoZoom.isSelected();
  }

  /**
   * Sets autoZoom state.
   * <br>
   * @param bAutoZoom true if the image should be fitted (regarding the parent size)
   * @see #isAutoZoom()
   */
  public final void setAutoZoom(final boolean bAutoZoom) {
    // Only flips the shared model; the layout and zoom follow on the next revalidate or paint.
    mAutoZoom.setSelected(bAutoZoom);
  }

  public final ToggleButtonModel getAutoZoomModel() {
    return mAutoZoom;
  }

  /**
   * Returns the current autoZoomUp state.
   * <br>
   * @return true if the image is always fitted (regarding the parent size)
   * @see #setAutoZoomUp(boolean)
   */
  public final boolean isAutoZoomUp() {
    return mAutoZoomUp.isSelected();
  }

  /**
   * Sets autoZoomUp state.
   * <br>
   * @param bAutoZoomUp true if the image is fitted (regarding the parent size), always upwards
   * @see #isAutoZoomUp()
   */
  public final void setAutoZoomUp(final boolean bAutoZoomUp) {
    // When selected, paintComponent and getPreferredSize also scale images up that would fit
    // unscaled.
    mAutoZoomUp.setSelected(bAutoZoomUp);
  }

  public final ToggleButtonModel getAutoZoomUpModel() {
    return mAutoZoomUp;
  }

  public final boolean isReverseShiftForDragAndSelect() {
    return mbReverseShiftForDragAndSelect;
  }

  public final void setReverseShiftForDragAndSelect(final boolean mbReverseShiftForDragAndSelect) {
    // Read by the pan and selection handlers at event time, so a change takes effect on the next
    // mouse event.
    this.mbReverseShiftForDragAndSelect = mbReverseShiftForDragAndSelect;
  }

  /* actions */

  public Action getToggleAutoZoomAction() {
    return mToggleAutoZoomAction;
  }

  public Action getToggleAutoZoomUpAction() {
    return mToggleAutoZoomUpAction;
  }

  public Action getZoomInAction() {
    return mZoomInAction;
  }

  public Action getZoomOneAction() {
    return mZoomOneAction;
  }

  public Action getZoomFitAction() {
    return mZoomFitAction;
  }

  public Action getZoomOutAction() {
    return mZoomOutAction;
  }

  public Action getRotateLeftAction() {
    return mRotateLeftAction;
  }

  public Action getRotateRightAction() {
    return mRotateRightAction;
  }

  public Action getRotateHeadAction() {
    return mRotateHeadAction;
  }

  public Action getFlipHorizontallyAction() {
    return mFlipHorizontallyAction;
  }

  public Action getFlipVerticallyAction() {
    return mFlipVerticallyAction;
  }

  @Override
  public JToolTip createToolTip() {
    // Keeps the tooltip Swing creates, so updateToolTip can change its text while it is showing.
    mToolTip = super.createToolTip();
    return mToolTip;
  }

  private void updateToolTip() {
    // Width and height are passed as strings and the zoom as a Float, so the message format
    // decides how the zoom is printed.
    final String strTipText = TOOLTIP_MESSAGE.format(new Object[] { "" + mnImageWidth, "" + mnImageHeight, Float.valueOf(mnZoom) });
    setToolTipText(strTipText);
    if (mToolTip != null) {
      mToolTip.setTipText(strTipText);
    }
  }

  /**
   * Attaches zoom-functionality to JScrollPane with mousewheel
   * <br>
   * @param scrollPane the scroll pane receiving the wheel events
   */
  public final void attachMouseWheelZoomer(final JScrollPane scrollPane) {
    // Listens on the scroll pane, so wheel events anywhere over it zoom the image.
    scrollPane.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(final MouseWheelEvent e) {
        // Only unit scrolling is handled; block scrolling from the wheel leaves the zoom
        // unchanged.
        if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
          final int rotation = e.getWheelRotation();
          final int scrollAmount = e.getScrollAmount();
          if (rotation != 0 && scrollAmount != 0) {
            final boolean in = rotation < 0;
            final int km = e.getModifiers();
            final float unit;
            // Shift is tested first and gives the finest step, so Shift+Ctrl uses 1.002; Ctrl
            // alone gives 1.1 and no modifier 1.03.
            if ((km & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
              unit = 1.002f;
            } else if ((km & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
              unit = 1.1f;
            } else {
              unit = 1.03f;
            }
            // Negative rotation (wheel away from the user) zooms in, positive zooms out by the
            // reciprocal.
            float factor = in ? unit : 1 / unit;
            // Squares the factor once per scroll-amount unit, so the step grows as unit to the
            // power 2^n. With scrollAmount 3 and unit 1.03 the factor is 1.03^8, about 1.267.
            for (int i = 0; i < scrollAmount; ++i) {
              factor *= factor;
            }
            changeZoomBy(factor);
          }
        }
      }
    });
  }

  /**
   * Attaches pan-scrolling functionality to JScrollPane with mouse buttons
   * <br>
   * @param scrollPane the scroll pane to scroll
   */
  public final void attachMouseDragMover(final JScrollPane scrollPane) {
    final MouseAdapter handler = new MouseAdapter() {
      // Per-attachment state: the cursor to restore after a pan, the pressed-button set, and the
      // pointer position the pan measures from.
      private final Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

      private Cursor savedCursor;
      private int buttons;
      private int lastX, lastY;

      private boolean dragging;

      @Override
      public void mousePressed(final MouseEvent e) {
        // Tracks pressed buttons through FlagTool so a drag can check for button 1 alone.
        buttons = FlagTool.set(buttons, e.getButton());
        dragging = true;
        updateCursor(e);
      }

      @Override
      public void mouseReleased(final MouseEvent e) {
        buttons = FlagTool.clear(buttons, e.getButton());
        dragging = false;
        updateCursor(e);
      }

      @Override
      public void mouseDragged(final MouseEvent e) {
        // Only a drag whose tracked button set equals MouseEvent.BUTTON1 pans.
        if (buttons != MouseEvent.BUTTON1)
          return;

        dragging = true;
        updateCursor(e);

        // Pans only when the shift state differs from the reverse flag; the selection handler acts
        // in exactly the opposite case, so one drag never does both.
        if (e.isShiftDown() != mbReverseShiftForDragAndSelect) {
          scrollBy(scrollPane.getHorizontalScrollBar(), lastX, e.getX());
          scrollBy(scrollPane.getVerticalScrollBar(), lastY, e.getY());
        }
      }

      // Moves the scroll bar by the pointer travel since lastX/lastY, staying within minimum and
      // maximum minus visible amount; hidden bars and bars being adjusted are left alone.
      private void scrollBy(final JScrollBar scrollBar, final int fromCoord, final int toCoord) {
        if (scrollBar == null)
          return;
        if (!scrollBar.isVisible())
          return;
        if (scrollBar.getValueIsAdjusting())
          return;

        final float zoom = getZoom();

        // Both positions are turned into image pixels and rounded before subtracting, so the step
        // is a whole number of image pixels. At zoom 2, from 100 to 90: 50 minus 45 gives 5, times
        // zoom gives a step of 10.
        final float nd = fromCoord / zoom;
        int diff = Math.round(nd);

        final float nc = toCoord / zoom;
        int covered = Math.round(nc);

        // A pointer moving left gives a positive step, so the scroll value rises and the content
        // follows the pointer.
        diff = Math.round((diff - covered) * zoom);
        if (diff != 0) {

          final int minVal = scrollBar.getMinimum();
          // The largest value that still shows a full view is the maximum minus the visible
          // amount.
          final int maxVal = scrollBar.getMaximum() - scrollBar.getVisibleAmount();

          final int val = scrollBar.getValue();
          int newVal = val + diff;
          if (newVal < minVal)
            newVal = minVal;
          if (newVal > maxVal)
            newVal = maxVal;

          if (newVal != val)
            scrollBar.setValue(newVal);
        }
      }

      @Override
      public void mouseMoved(final MouseEvent e) {
        updateCursor(e);

        // Only mouseMoved records the position, so during a drag lastX/lastY still hold the
        // position from before the button went down.
        lastX = e.getX();
        lastY = e.getY();
      }

      private void updateCursor(final MouseEvent e) {
        // The move cursor is shown only while dragging in pan mode; the cursor it replaces is
        // saved once and restored when the drag ends.
        final boolean regular = e.isShiftDown() != mbReverseShiftForDragAndSelect;
        if (dragging && regular) {
          if (savedCursor == null) {
            savedCursor = getCursor();
            setCursor(moveCursor);
          }
        } else if (!dragging && savedCursor != null) {
          setCursor(savedCursor);
          savedCursor = null;
        }
      }
    };

    addMouseListener(handler);
    addMouseMotionListener(handler);
  }

  /**
   * Attaches selection-functionality to ZoomableImage with mouse buttons
   * <br>
   * @param scrollPane the scroll pane containing this component
   */
  public final void attachMouseSelectionHandler(final JScrollPane scrollPane) {
    // Per-attachment state for rubber-band selection: the pressed-button set, whether the pointer
    // moved while pressed, and the anchor point of the band.
    final MouseInputAdapter handler = new MouseInputAdapter() {
      private boolean dragged;
      private int buttons;
      private int pressX, pressY;

      @Override
      public void mousePressed(final MouseEvent e) {
        // Clears the drag marker so a release without movement counts as a click.
        buttons = FlagTool.set(buttons, e.getButton());
        dragged = false;
      }

      @Override
      public void mouseReleased(final MouseEvent e) {
        /* cancel selection on single press */
        if (hasSelection() && buttons == MouseEvent.BUTTON1 && !dragged) {
          // A button-1 click with no drag, released where the anchor was recorded, removes an
          // existing selection.
          if (pressX == e.getX() && pressY == e.getY()) {
            setSelection(null);
          }
        }

        /* cancel buttons flag */
        buttons = FlagTool.clear(buttons, e.getButton());
      }

      @Override
      public void mouseDragged(final MouseEvent e) {
        // Only a drag whose tracked button set equals MouseEvent.BUTTON1 selects, matching the pan
        // handler's check.
        if (buttons != MouseEvent.BUTTON1)
          return;

        dragged = true;

        // Selects only when the shift state equals the reverse flag, the inverse of the pan
        // condition.
        if (e.isShiftDown() == mbReverseShiftForDragAndSelect) {
          updateSelection(pressX, pressY, e.getX(), e.getY());
        }
      }

      // Converts both corners to image pixels by dividing by the zoom, pins them into 0..size, and
      // orders them into a rectangle with non-negative width and height.
      private void updateSelection(final int x1, final int y1, final int x2, final int y2) {
        final int mnImageWidth = getImageWidth();
        final int mnImageHeight = getImageHeight();
        final float mnZoom = getZoom();

        /* calculate rectangle coordinates with image dimensions */
        final int xs = Math.max(0, Math.min(mnImageWidth, Math.round(x1 / mnZoom)));
        // The division ignores insets and any alignment offset, so it matches image pixels when
        // the image is drawn from the component origin.
        final int ys = Math.max(0, Math.min(mnImageHeight, Math.round(y1 / mnZoom)));
        final int xe = Math.max(0, Math.min(mnImageWidth, Math.round(x2 / mnZoom)));
        final int ye = Math.max(0, Math.min(mnImageHeight, Math.round(y2 / mnZoom)));

        /* generate unified rectangle */
        final int xdiff = xe - xs;
        // Example at zoom 2, anchor (10,20) dragged to (4,6): corners (5,10) and (2,3) give xdiff
        // -3 and ydiff -7, so the rectangle is (2,3,3,7).
        final int ydiff = ye - ys;
        final int xu, yu, wu, hu;
        if (xdiff >= 0) {
          xu = xs;
          wu = xdiff;
        } else {
          xu = xs + xdiff;
          wu = -xdiff;
        }
        if (ydiff >= 0) {
          yu = ys;
          hu = ydiff;
        } else {
          yu = ys + ydiff;
          hu = -ydiff;
        }

        // Each drag step replaces the selection, which also updates the copy action and repaints.
        setSelection(new Rectangle(xu, yu, wu, hu));
      }

      @Override
      public void mouseMoved(final MouseEvent e) {
        dragged = false;

        // The anchor is taken from the last mouseMoved, that is, the position just before the
        // button went down.
        pressX = e.getX();
        pressY = e.getY();
      }
    };

    addMouseListener(handler);
    addMouseMotionListener(handler);

    // Overwrites the component cursor; the pan handler later saves and restores whatever cursor is
    // set here.
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  /**
   * No modifier gives a 1.1 step; Ctrl or Shift gives a step of 2; zooming out uses the
   * reciprocal, for example 0.5.
   */
  private float zoomFactor(final int modifiers, final boolean in) {
    float amount = (modifiers & InputEvent.CTRL_MASK) == 0 && (modifiers & InputEvent.SHIFT_MASK) == 0 ? 1.1f : 2f;
    return in ? amount : 1 / amount;
  }

  private void zoomKeepingCenter(final float zoom) {
    /* validate zoom parameter */
    final float checkedZoom;
    // Clamps here too, so the equality test below compares against the zoom that setZoom will
    // store.
    if (zoom > MAXIMUM_ZOOM)
      checkedZoom = MAXIMUM_ZOOM;
    else if (zoom < MINIMUM_ZOOM)
      checkedZoom = MINIMUM_ZOOM;
    else
      checkedZoom = zoom;

    /* change zoom */
    if (mnZoom == checkedZoom)
      return;

    /* prepare zoom cache */
    final Container parent = getParent();
    // The centre is remembered only when the direct parent is a JViewport; otherwise the zoom
    // changes without scrolling.
    JViewport viewport = null;
    Rectangle viewRect = null;
    int vw2 = 0, vh2 = 0;
    float xc = 0, yc = 0;

    /* keep position of viewport center */
    if (parent instanceof JViewport) {
      // Stores the view centre in image pixels. With viewRect x=200, width 400 at zoom 1: vw2=200
      // and xc=400.
      viewport = (JViewport) parent;
      viewRect = viewport.getViewRect();
      vw2 = viewRect.width / 2;
      vh2 = viewRect.height / 2;
      xc = (viewRect.x + vw2) / mnZoom;
      yc = (viewRect.y + vh2) / mnZoom;
    }

    // setZoom applies the same clamp, and revalidate queues a layout for the new preferred size.
    setZoom(zoom);
    revalidate();

    if (viewport != null) {
      // Maps the centre back at the new zoom and puts the view around it: at zoom 2, xc=800 and
      // viewRect.x=600.
      xc = xc * mnZoom;
      yc = yc * mnZoom;
      viewRect.x = (int) xc - vw2;
      viewRect.y = (int) yc - vh2;
      scrollRectToVisible(viewRect);
    }

    updateToolTip();
  }

  /**
   * Returns the zoom that fits the image inside the parent minus this component's insets, or the
   * current zoom when the parent or image has no size.
   */
  private float fitZoom(final boolean bUnchangedIfFitsParent) {
    float mnZoom = this.mnZoom;
    final Component parent = getParent();
    if (parent != null) {
      final int nParentWidth = parent.getWidth();
      final int nParentHeight = parent.getHeight();
      // Any zero dimension keeps the current zoom, avoiding division by zero.
      if (mnImageWidth > 0 && mnImageHeight > 0 && nParentWidth > 0 && nParentHeight > 0) {
        final Insets insets = getInsets();
        final int x1 = insets.left;
        final int x2 = nParentWidth - insets.right;
        final int y1 = insets.top;
        final int y2 = nParentHeight - insets.bottom;
        final int wu = x2 - x1;
        final int hu = y2 - y1;

        if (wu > 0 && hu > 0) {
          int xe = x1;

          // With bUnchangedIfFitsParent and autoZoomUp off, an image that already fits gets zoom 1
          // instead of being enlarged.
          if (wu >= mnImageWidth && hu >= mnImageHeight && !isAutoZoomUp() && bUnchangedIfFitsParent) {
            /* keep zoom=1 */
            xe = x1 + mnImageWidth;
          } else {
            // The tighter side wins. Parent 800x600 and image 1600x900: image ratio 1.78 exceeds
            // 1.33, so unit = 800/1600 = 0.5.
            final double aspectRatio = (double) wu / (double) hu;
            double unit = 1;

            if (mnImageAspectRatio > aspectRatio) {
              unit = (double) wu / mnImageWidth;
            } else {
              unit = (double) hu / mnImageHeight;
            }

            xe = x1 + (int) (mnImageWidth * unit);
          }

          // The zoom is taken from the truncated pixel width, matching the width paintComponent
          // computes for the same fit.
          mnZoom = (float) (xe - x1) / mnImageWidth;
        }
      }
    }

    return mnZoom;
  }

  @Override
  protected void paintComponent(final Graphics gc) {
    // Draws the background first so the image and the XOR selection are painted over it.
    super.paintComponent(gc);

    // Without a measurable image only the paint hooks run.
    if (mnImageWidth <= 0 || mnImageHeight <= 0) {
      /* nothing to draw, but still invoke paint hooks */
      if (paintHooks != null) {
        paintHooks.firePaint(gc);
      }
      return;
    }

    // The inner area is the component size minus its insets; the image is placed from its top-left
    // corner.
    final int nWidth = getWidth();
    final int nHeight = getHeight();

    final Insets insets = getInsets();
    final int x1 = insets.left;
    final int x2 = nWidth - insets.right;
    final int y1 = insets.top;
    final int y2 = nHeight - insets.bottom;

    final int wu = x2 - x1;
    final int hu = y2 - y1;

    // When the clip misses the inner area, nothing is painted, not even the hooks.
    final Rectangle clip = gc.getClipBounds();

    // The clip must be non-null here, as during a normal Swing paint.
    if (!new Rectangle(x1, y1, wu, hu).intersects(clip)) {
      return;
    }

    // A component too small for its insets still runs the hooks.
    if (wu <= 0 || hu <= 0) {
      /* nothing to draw, but still invoke paint hooks */
      if (paintHooks != null) {
        paintHooks.firePaint(gc);
      }
      return;
    }

    int xs = x1, ys = y1;
    int xe = x2, ye = y2;

    // Under autoZoom the paint rectangle is fitted here, using the same rules as fitZoom with
    // bUnchangedIfFitsParent true.
    if (isAutoZoom()) {
      // An image that fits and is not to be enlarged is drawn at its natural size.
      if (wu >= mnImageWidth && hu >= mnImageHeight && !isAutoZoomUp()) {
        xe = xs + mnImageWidth;
        ye = ys + mnImageHeight;
      } else {
        // Both sides are scaled by the same unit so the aspect ratio is kept; truncation may leave
        // a pixel unused.
        final double aspectRatio = (double) wu / (double) hu;
        double unit = 1;

        if (mnImageAspectRatio > aspectRatio) {
          unit = (double) wu / mnImageWidth;
        } else {
          unit = (double) hu / mnImageHeight;
        }

        xe = xs + (int) (mnImageWidth * unit);
        ye = ys + (int) (mnImageHeight * unit);
      }

      final int imagePaintWidth = xe - xs;
      final int imagePaintHeight = ye - ys;

      // Stores the zoom actually drawn, so the preferred size, scrolling and tooltip see it; the
      // compare avoids an update when nothing changed.
      final float nz = (float) imagePaintWidth / mnImageWidth;
      if (Float.compare(nz, mnZoom) != 0) {
        setZoom(nz);
      }

      // Leftover width is shared out by the alignment: CENTER adds half the slack, RIGHT all of
      // it; for 800 wide and an image drawn 600 wide, CENTER shifts by 100.
      if (wu > imagePaintWidth && mnHorizontalAlignment != SwingConstants.LEFT) {
        int dx = 0;
        switch (mnHorizontalAlignment) {
          case SwingConstants.CENTER:
            dx = (wu - imagePaintWidth) / 2;
            break;
          case SwingConstants.RIGHT:
            dx = (wu - imagePaintWidth);
            break;
          default:
            break;
        }
        xs += dx;
        xe += dx;
      }

      // Same for vertical slack: CENTER moves the image down by half, BOTTOM by all of it.
      if (hu > imagePaintHeight && mnVerticalAlignment != SwingConstants.TOP) {
        int dy = 0;
        switch (mnVerticalAlignment) {
          case SwingConstants.CENTER:
            dy = (hu - imagePaintHeight) / 2;
            break;
          case SwingConstants.BOTTOM:
            dy = (hu - imagePaintHeight);
            break;
          default:
            break;
        }
        ys += dy;
        ye += dy;
      }
    }

    /* reduce image size to cover by clip rectangle */
    int sx1 = 0, sy1 = 0;
    // The source starts as the whole image and is trimmed to the part under the clip, so only
    // visible pixels are scaled.
    int sx2 = mnImageWidth, sy2 = mnImageHeight;

    final Rectangle cr = clip;
    final int cx1 = cr.x;
    final int cy1 = cr.y;
    final int cx2 = cx1 + cr.width;
    final int cy2 = cy1 + cr.height;

    // Each trimmed edge moves the source edge by the screen overlap divided by the zoom. At zoom
    // 2, with xs=0 and a clip starting at 100: sx1 becomes 50 and xs becomes 100.
    if (xs < cx1) {
      sx1 += (int) ((cx1 - xs) / mnZoom);
      xs = cx1;
    }
    if (xe > cx2) {
      sx2 -= (int) ((xe - cx2) / mnZoom);
      xe = cx2;
    }
    if (ys < cy1) {
      sy1 += (int) ((cy1 - ys) / mnZoom);
      ys = cy1;
    }
    if (ye > cy2) {
      sy2 -= (int) ((ye - cy2) / mnZoom);
      ye = cy2;
    }

    /* draw image */
    boolean doPaint = false;
    // Draws only when both the screen and source rectangles are non-empty; this is also the
    // observer for asynchronous loading through imageUpdate.
    if (xe > xs && ye > ys && sx2 > sx1 && sy2 > sy1) {
      gc.drawImage(image, xs, ys, xe, ye, sx1, sy1, sx2, sy2, this);
      doPaint = true;
    }

    /* draw primary selection */
    if (mSelection != null) {
      // The selection is painted only when the image was drawn in this pass.
      if (doPaint) {
        /* paint selection by XOR */
        final int mnImageWidth = this.mnImageWidth;
        final int mnImageHeight = this.mnImageHeight;

        /* calculate rectangle coordinates with image dimensions */
        final int xus, yus, wus, hus;
        // Orders the selection to non-negative width and height, since setSelection accepts any
        // rectangle.
        if (mSelection.width >= 0) {
          xus = mSelection.x;
          wus = mSelection.width;
        } else {
          xus = mSelection.x + mSelection.width;
          wus = -mSelection.width;
        }
        if (mSelection.height >= 0) {
          yus = mSelection.y;
          hus = mSelection.height;
        } else {
          yus = mSelection.y + mSelection.height;
          hus = -mSelection.height;
        }

        /* crop rectangle to valid range */
        final int sx0 = Math.max(0, Math.min(mnImageWidth, xus));
        // Crops the selection to the image, as getSelectedImageArea does.
        final int sy0 = Math.max(0, Math.min(mnImageHeight, yus));
        final int dx0 = mnImageWidth - sx0;
        final int dy0 = mnImageHeight - sy0;
        final int sw = Math.max(0, Math.min(dx0, wus));
        final int sh = Math.max(0, Math.min(dy0, hus));

        if (sw > 0 && sh > 0) {
          /* that's it ..., then paint some indicator manually */
          final int dw = xe - xs;
          // Screen-to-source scale for this pass, taken from the drawn rectangles rather than
          // mnZoom, so it also holds after clip trimming.
          final int dh = ye - ys;

          final int bw = sx2 - sx1;
          final int bh = sy2 - sy1;

          final float mnWidth2Zoom = (float) dw / bw;
          final float mnHeight2Zoom = (float) dh / bh;

          final int sx0o = xus - sx1;
          final int sy0o = yus - sy1;
          final int sx0eo = xus + sw - sx2;
          final int sy0eo = yus + sh - sy2;
          final int dx1 = xs + (int) (sx0o * mnWidth2Zoom);
          final int dy1 = ys + (int) (sy0o * mnHeight2Zoom);
          final int dx2 = xe + (int) (sx0eo * mnWidth2Zoom);
          final int dy2 = ye + (int) (sy0eo * mnHeight2Zoom);
          final int dw2 = dx2 - dx1;
          final int dh2 = dy2 - dy1;
          final int dv = (int) (sw * mnWidth2Zoom);
          final int dz = (int) (sh * mnHeight2Zoom);
          final int dx3 = (dw2 + dv) / 2;
          final int dy3 = (dh2 + dz) / 2;

          // XOR against white with a black colour inverts the pixels under the rectangle; paint
          // mode is restored afterwards for the hooks.
          gc.setXORMode(Color.WHITE);
          gc.setColor(Color.BLACK);

          gc.fillRect(dx1, dy1, dx3, dy3);

          gc.setPaintMode();
        }
      }
    }

    /* invoke paint hooks */
    if (paintHooks != null) {
      // Hooks run last, on top of the image and the selection.
      paintHooks.firePaint(gc);
    }
  }

  /* Overwritten Component-methods */

  @Override
  public final boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, final int w, final int h) {
    // Forwards loading updates only for the current image and only while displayable; returning
    // false tells the image producer that no further updates are wanted.
    if (isDisplayable() && img == image) {
      return super.imageUpdate(img, infoflags, x, y, w, h);
    } else {
      return false;
    }
  }

  @Override
  public final Dimension getPreferredSize() {
    // With autoZoom the size follows the fitting zoom, so an image that already fits keeps its
    // natural size; otherwise it follows mnZoom, truncated to whole pixels.
    Dimension size = null;
    if (mnImageWidth > 0 && mnImageHeight > 0) {
      final float z;
      if (isAutoZoom()) {
        z = fitZoom(true);
      } else {
        z = mnZoom;
      }
      // Example: a 1600x900 image at zoom 0.5 asks for 800x450.
      size = new Dimension((int) (mnImageWidth * z), (int) (mnImageHeight * z));
    } else {
      size = super.getPreferredSize();
    }
    return size;
  }

  /* Scrollable implementation */

  public Dimension getPreferredScrollableViewportSize() {
    // The viewport's preferred size is the component's own zoomed size.
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
    final int offset;

    // Returns the distance to the next multiple of SCROLL_UNIT, so unit scrolling snaps to a
    // 10-pixel grid.
    if (orientation == SwingConstants.HORIZONTAL) {
      offset = visibleRect.x;
    } else {
      offset = visibleRect.y;
    }

    if (direction < 0) {
      // Backwards from offset 37 the step is 7 to reach 30; from 40 the remainder is 0, so a full
      // step of 10 is used.
      final int unit = offset - offset / SCROLL_UNIT * SCROLL_UNIT;
      if (unit == 0) {
        return SCROLL_UNIT;
      }
      return unit;
    }

    // Forwards from offset 37 the step is (3+1)*10-37 = 3, reaching 40.
    return (offset / SCROLL_UNIT + 1) * SCROLL_UNIT - offset;
  }

  public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
    if (orientation == SwingConstants.HORIZONTAL) {
      // A block step scrolls one view less one unit, so 10 pixels of the previous view stay
      // visible.
      return visibleRect.width - SCROLL_UNIT;
    } else {
      return visibleRect.height - SCROLL_UNIT;
    }
  }

  public boolean getScrollableTracksViewportWidth() {
    // Under autoZoom, returns true while the parent is narrower than the zoomed image, so the
    // viewport forces the component to its width; parent 500 and image 1000 at zoom 1 tracks.
    boolean tracks = false;
    if (isAutoZoom()) {
      final Component parent = getParent();
      if (parent != null) {
        final int parentWidth = parent.getWidth();
        if (mnImageWidth > 0 && parentWidth > 0) {
          tracks = parentWidth < (int) (mnImageWidth * mnZoom);
        }
      }
    }

    return tracks;
  }

  public boolean getScrollableTracksViewportHeight() {
    boolean tracks = false;
    if (isAutoZoom()) {
      final Component parent = getParent();
      if (parent != null) {
        final int parentHeight = parent.getHeight();
        if (mnImageHeight > 0 && parentHeight > 0) {
          // Same rule for height: under autoZoom the component is sized to the viewport height
          // while the zoomed image is taller than the parent.
          tracks = parentHeight < (int) (mnImageHeight * mnZoom);
        }
      }
    }

    return tracks;
  }

  private void readObject(final ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // The image and paint hooks are transient, so after reading they are explicitly null; the
    // image size fields are read back unchanged.
    stream.defaultReadObject();

    image = null;
    paintHooks = null;
  }

  /**
   * Flip actions pass a boolean: false mirrors top to bottom, true left to right.
   */
  private final class FlipVerticallyAction extends RotateAction {
    private static final long serialVersionUID = 3879737669207104704L;

    protected FlipVerticallyAction() {
      super(false);
    }
  }

  private final class FlipHorizontallyAction extends RotateAction {
    private static final long serialVersionUID = -6122020196784637609L;

    protected FlipHorizontallyAction() {
      super(true);
    }
  }

  private final class RotateHeadAction extends RotateAction {
    private static final long serialVersionUID = 8689928052612454559L;

    protected RotateHeadAction() {
      super(180);
    }
  }

  private final class RotateRightAction extends RotateAction {
    private static final long serialVersionUID = -3345184708450598346L;

    protected RotateRightAction() {
      super(90);
    }
  }

  /**
   * Renders the current image into a new BufferedImage rotated by a multiple of 90 degrees or
   * mirrored, then installs it as the displayed image with copying allowed.
   */
  private abstract class RotateAction extends AbstractAction {
    private static final long serialVersionUID = 6470381041781851861L;

    private final int mnRotationDegrees;
    private final boolean mbFlipHorizontally;

    /**
     * A rotation constructor takes -90, 90 or 180; any other non-zero value makes actionPerformed
     * throw IllegalStateException.
     */
    protected RotateAction(final int rotationDegrees) {
      mnRotationDegrees = rotationDegrees;
      mbFlipHorizontally = true;
    }

    protected RotateAction(final boolean flipHorizontally) {
      mnRotationDegrees = 0;
      mbFlipHorizontally = flipHorizontally;
    }

    public void actionPerformed(final ActionEvent e) {
      // Does nothing without a measurable image.
      if (image == null || mnImageWidth <= 0 || mnImageHeight <= 0)
        return;

      int type;
      // Keeps the source's pixel type when it is a BufferedImage; other images, and custom types
      // that the BufferedImage constructor cannot accept, fall back to TYPE_4BYTE_ABGR.
      if (image instanceof BufferedImage) {
        type = ((BufferedImage) image).getType();
      } else {
        type = BufferedImage.TYPE_4BYTE_ABGR;
      }
      /* custom image types cannot be used to create a new BufferedImage */
      if (type == BufferedImage.TYPE_CUSTOM) {
        type = BufferedImage.TYPE_4BYTE_ABGR;
      }

      // A non-zero angle means rotate, zero means flip; only quarter turns swap width and height,
      // so a 400x300 image turned 90 degrees gives a 300x400 target.
      final boolean rotate = mnRotationDegrees != 0;
      final boolean flip = !rotate;
      final boolean dimswitch = rotate && (mnRotationDegrees % 180) != 0;

      final int origWidth = mnImageWidth;
      final int origHeight = mnImageHeight;

      final int w = dimswitch ? origHeight : origWidth;
      final int h = dimswitch ? origWidth : origHeight;

      /* note: use a BufferedImage here so we can copy->transform->paint  */
      final BufferedImage targetBufImage = new BufferedImage(w, h, type);
      // Draws the old image through a transformed graphics of the target, so the image is rotated
      // or mirrored as it is copied.
      final Graphics2D targetImageGraphics = (Graphics2D) targetBufImage.getGraphics();

      if (rotate) {
        // Each translation moves the rotated image back into the target: for 90 degrees,
        // translate(w,0) then rotate maps source (x,y) to (w-y, x), putting the top-left corner at
        // the top right.
        switch (mnRotationDegrees) {
          case -90:
            targetImageGraphics.translate(0, h);
            break;
          case 90:
            targetImageGraphics.translate(w, 0);
            break;
          case 180:
            targetImageGraphics.translate(w, h);
            break;
          default:
            throw new IllegalStateException("unsupported case: " + mnRotationDegrees);
        }
        // With y pointing down, a positive angle turns the image clockwise on screen, so 90 is a
        // right turn and -90 a left turn.
        targetImageGraphics.rotate(Math.toRadians(mnRotationDegrees));
        targetImageGraphics.drawImage(image, 0, 0, origWidth, origHeight, null);
      } else if (flip) {
        if (mbFlipHorizontally) {
          // Scaling x by -1 and drawing at -origWidth lands the mirrored image on 0..origWidth;
          // the vertical flip does the same along y.
          targetImageGraphics.scale(-1, 1);
          targetImageGraphics.drawImage(image, -origWidth, 0, origWidth, origHeight, null);
        } else {
          targetImageGraphics.scale(1, -1);
          targetImageGraphics.drawImage(image, 0, -origHeight, origWidth, origHeight, null);
        }
      }

      // The graphics is disposed before setImage, which reads the new size and enables the actions
      // for it.
      targetImageGraphics.dispose();

      /* replace image */
      setImage(targetBufImage, true);

      /* clear selection */
      setSelection(null);

      /* wrap up */
      revalidate();
      // Revalidates for the possibly swapped dimensions and repaints with the new pixels.
      repaint();
    }
  }

  /**
   * Only requests a new layout; it does not change the autoZoom model itself.
   */
  private final class ToggleAutoZoomAction extends AbstractAction {
    private static final long serialVersionUID = 5306878477646554137L;

    public ToggleAutoZoomAction() {}

    public void actionPerformed(final ActionEvent e) {
      // A new layout makes getPreferredSize and the Scrollable methods read the current autoZoom
      // state again.
      revalidate();
    }
  }

  private final class ToggleAutoZoomUpAction extends AbstractAction {
    private static final long serialVersionUID = 5201116211664213154L;

    public ToggleAutoZoomUpAction() {}

    public void actionPerformed(final ActionEvent e) {
      // When autoZoomUp is on, autoZoom is switched on too, since enlarging only happens during
      // fitting; turning autoZoomUp off leaves autoZoom as it is.
      setAutoZoom(isAutoZoom() || isAutoZoomUp());
      revalidate();
    }
  }

  private final class ZoomInAction extends AbstractAction {
    private static final long serialVersionUID = 7600980981039989758L;

    public ZoomInAction() {}

    public void actionPerformed(final ActionEvent e) {
      // The event's modifiers pick the step: plain gives 1.1, Ctrl or Shift gives 2.
      changeZoomBy(zoomFactor(e.getModifiers(), true));
    }
  }

  private final class ZoomOutAction extends AbstractAction {
    private static final long serialVersionUID = -6512198450477499365L;

    public ZoomOutAction() {}

    public void actionPerformed(final ActionEvent e) {
      changeZoomBy(zoomFactor(e.getModifiers(), false));
    }
  }

  private final class ZoomOneAction extends AbstractAction {
    private static final long serialVersionUID = -8562416885769434659L;

    public ZoomOneAction() {}

    public void actionPerformed(final ActionEvent e) {
      // Leaves autoZoom first, so the next paint does not recompute the fit, then goes to 1:1
      // around the current view centre.
      setAutoZoom(false);
      zoomKeepingCenter(DEFAULT_ZOOM);
    }
  }

  private final class ZoomFitAction extends AbstractAction {
    private static final long serialVersionUID = 4147501715715061458L;

    public ZoomFitAction() {}

    public void actionPerformed(final ActionEvent e) {
      // fitZoom(false) scales even an image that already fits, so this fills the parent in either
      // direction before autoZoom is left off.
      setAutoZoom(false);
      zoomKeepingCenter(fitZoom(false));
    }
  }

  private final class RotateLeftAction extends RotateAction {
    private static final long serialVersionUID = 4391756581914067364L;

    /**
     * A left turn is -90 degrees, drawn after translate(0,h), which maps source (x,y) to (y, h-x).
     */
    protected RotateLeftAction() {
      super(-90);
    }
  }
}
