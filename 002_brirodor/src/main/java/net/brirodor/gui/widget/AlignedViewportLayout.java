package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.ViewportLayout;

import net.brirodor.util.Logger;

/**
  * <p>This class implements an alignable viewport layout. The viewport layout is used by the {@link JViewport} class.
  * The {@link JViewport} is a window (or "porthole" as suggested by the name) onto the view component.</p>
  *
  * <p>Depending on the actual size of the viewport, which is owned by the client, we might only show parts of the view
  * data. When no part of the view is visible, the user has no way of scrolling in any direction. This is either the
  * case when the scroll position of the view is out of range or the wire frame has not been properly set.<p>
  *
  * <p>This implementation fixes such problems by aligning the scroll position and the wire frame size of the viewport
  * based on the alignment properties.</p>
  *
  * <p>In this implementation we use the term <i>wire frame</i> for the dummy viewport size that is negotiated between
  * the client and the view component.</p>
  *
  * <dl><dt><b>See also:</b></dt>
  *   <dd>{@link java.awt.ScrollPaneLayout}</dd>
  *   <dd>{@link javax.swing.ViewportLayout}</dd>
  * </dl>
  */
public class AlignedViewportLayout extends ViewportLayout
{

  // ----- Class Data Members ----------------------------------------------------------------------------------------

  /**
    * The class logger.
    */
  private final static Logger logger = Logger.getLogger(AlignedViewportLayout.class);

  /**
    * The serial version UID.
    */
  private static final long serialVersionUID = -7530024272534100368L;

  // ----- Instance Data Members -------------------------------------------------------------------------------------

  /**
    * The alignment along the x-axis.
    */
  private int mnHorizontalAlignment = SwingConstants.CENTER;

  /**
    * The alignment along the y-axis.
    */
  private int mnVerticalAlignment = SwingConstants.CENTER;

  // ----- Implementation of AlignedViewportLayout -------------------------------------------------------------------

  /**
    * <p>Construct a new aligned viewport layout. The view port layout is used by the {@link JViewport} class.
    * The {@link JViewport} is a window (or "porthole" as suggested by the name) onto the view component.</p>
    *
    * <p>This constructor will initialize the viewport layout to have a centered alignment.</p>
    */
  public AlignedViewportLayout()
  {
  }

  /**
    * <p>Construct a new aligned viewport layout. The view port layout is used by the {@link JViewport} class.
    * The {@link JViewport} is a window (or "porthole" as suggested by the name) onto the view component.</p>
    *
    * <p>Valid alignment values for the horizontal alignment are: {@link SwingConstants#CENTER},
    * {@link SwingConstants#LEFT} and {@link SwingConstants#RIGHT}.</p>
    *
    * <p>Valid alignment values for the vertical alignment are: {@link SwingConstants#BOTTOM},
    * {@link SwingConstants#CENTER} and {@link SwingConstants#TOP}.</p>
    *
    * @param   horizontalAlignment The alignment of the view contents along the horizontal axis.
    * @param   verticalAlignment   The alignment of the view contents along the vertical axis.
    *
    * @throws  IllegalArgumentException One of the alignments is not valid.
    */
  public AlignedViewportLayout(int horizontalAlignment, int verticalAlignment)
  {
    // Both setters validate their argument, so an invalid alignment throws
    // IllegalArgumentException here.
    this.setHorizontalAlignment(horizontalAlignment);
    this.setVerticalAlignment(verticalAlignment);
  }

  /**
    * Returns the horizontal alignment to be used.
    */
  public final int getHorizontalAlignment()
  {
    return this.mnHorizontalAlignment;
  }

  /**
    * Specifies the horizontal alignment to be used. Valid values are
    * {@link SwingConstants#LEFT}, {@link SwingConstants#CENTER} and
    * {@link SwingConstants#RIGHT}. The default is CENTER.
    *
    * @throws IllegalArgumentException The value specified is invalid.
    */
  public final void setHorizontalAlignment(int horizontalAlignment)
  {
    switch (horizontalAlignment) {
      case SwingConstants.CENTER:
      case SwingConstants.LEFT:
      case SwingConstants.RIGHT:
        this.mnHorizontalAlignment = horizontalAlignment;
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
    * Returns the vertical alignment to be used.
    */
  public final int getVerticalAlignment()
  {
    return this.mnVerticalAlignment;
  }

  /**
    * Specifies the vertical alignment to be used. Valid values are
    * {@link SwingConstants#TOP}, {@link SwingConstants#CENTER} and
    * {@link SwingConstants#BOTTOM}. The default is CENTER.
    *
    * @throws IllegalArgumentException The value specified is invalid
    */
  public final void setVerticalAlignment(int verticalAlignment)
  {
    switch (verticalAlignment) {
      case SwingConstants.BOTTOM:
      case SwingConstants.CENTER:
      case SwingConstants.TOP:
        this.mnVerticalAlignment = verticalAlignment;
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  // ----- Implementation of ViewportLayout --------------------------------------------------------------------------

  /**
    * We lay out the viewport based on the size of the wire frame, which is the view port size that the viewport
    * proposes to the view. In this method we align the wire frame.
    *
    * The wire frame represents the part of the view that is displayable given the current viewport size. If the size
    * of the view is less than the size of the viewport, there is no way the viewport can display any part of the view.
    * In this case we make the viewport display the whole view, possibly resizing it to be aligned with the viewport.
    *
    * For example, if the viewport is wider than the view and the user asks for a left alignment of the view, we must
    * (a) use {@link JViewport#setViewPosition} to adjust the view origin to be completely inside the view and adjusted
    * to the left and (b) adjust the wire frame size to be aligned with the viewport.
    *
    * Finally, we use {@link JViewport#setViewPosition} and {@link JViewport#setViewSize} to reshape the view component
    * to be properly aligned with the viewport.
    *
    * @param container The container to layout. The layout manager can be set up to layout any container, but this
    *                  implementation can only handle {@link JViewport} components.
    */
  @Override
public void layoutContainer(Container container)
  {
    // Make sure that the container we layout out is of the correct type and that it has an assigned view.
    if (!(container instanceof JViewport)) {
      // Any container other than a JViewport is logged and left unchanged.
      logger.warn("AlignedViewportLayout can only layout JViewport, but not " + container.getClass().getName());
      return;
    }

    JViewport viewport = (JViewport) container;
    Component view = viewport.getView();
    if (view == null) {
      return;
    }

    // Only the Scrollable interface is of relevance in this class
    Scrollable scrollable = (view instanceof Scrollable) ? (Scrollable) view : null;

    // The following are in view coords.
    Dimension viewSize = view.getPreferredSize();
    Dimension extentSize = viewport.getSize();
    // The extent is converted into view coordinates so it can be compared with the view sizes
    // below.
    Dimension currentViewExtentSize = viewport.toViewCoordinates(extentSize);
    Dimension newViewSize = new Dimension(viewSize);

    // We should use the implied size of the viewport for the dimension for which the viewport tracks the view size.
    if (scrollable != null) {
      if (scrollable.getScrollableTracksViewportWidth()) {
        // A Scrollable that tracks the viewport width or height takes the viewport extent for that
        // dimension.
        newViewSize.width = extentSize.width;
      }
      if (scrollable.getScrollableTracksViewportHeight()) {
        newViewSize.height = extentSize.height;
      }
    }

    // Ensure that the viewport's view position is completely inside the view. For right-to-left alignment we base the
    // alignment on the difference between the viewport's extent size and the viewport's view size.
    Point viewPosition = viewport.getViewPosition();
    if (scrollable != null && viewport.getParent() != null &&
            !viewport.getParent().getComponentOrientation().isLeftToRight()) {
      // The viewport doesn't have it's ComponentOrientation set to left-to-right, which indicates that the user
      // has requested that components should be laid out right-to-left. For the most part this will have
      // no impact of the view at hand. We do have to be carefull for tables though, which might be scrolled to
      // the right.
      if (currentViewExtentSize.width > newViewSize.width) {
        // The wire frame size is smaller than the viewport and hence the viewport is aligned to the right. We leave
        // this alignment and just adapt to the view origin.
        viewPosition.x = newViewSize.width - currentViewExtentSize.width;
      } else {
        // The width of the view is larger than the viewport. We have to ensure that the view position is in the range
        // [0,width-viewport.width].
        viewPosition.x = Math.max(0, Math.min(newViewSize.width - currentViewExtentSize.width, viewPosition.x));
      }
    } else {
      // Left-to-right
      if ((viewPosition.x + currentViewExtentSize.width) > newViewSize.width) {
        // The position is pulled back so the visible area ends at the view's edge, but never below
        // 0.
        viewPosition.x = Math.max(0, newViewSize.width - currentViewExtentSize.width);
      }
    }
    if ((viewPosition.y + currentViewExtentSize.height) > newViewSize.height) {
      viewPosition.y = Math.max(0, newViewSize.height - currentViewExtentSize.height);
    }

    // If we haven't got a Scrollable interface then we make sure that we fill the viewport if we have an origin of 0.
    // Otherwise, we sort of expect that we only display part of the view.
    if (scrollable == null) {
      // A view that does not implement Scrollable is stretched to fill the viewport, but only when
      // scrolled to the origin.
      if (viewPosition.x == 0 && extentSize.width > viewSize.width) {
        newViewSize.width = extentSize.width;
      }
      if (viewPosition.y == 0 && extentSize.height > viewSize.height) {
        newViewSize.height = extentSize.height;
      }
    }

    // Apply the proposed wire frame size to the view component and request that the view be aligned with the
    // viewport based on the alignment properties of the viewport layout manager.
    int newWidth = currentViewExtentSize.width;
    int newHeight = currentViewExtentSize.height;
    // A negative origin shifts a narrow view inside a wider viewport. LEFT keeps the position
    // computed above.
    if (newWidth > newViewSize.width && this.getHorizontalAlignment() != SwingConstants.LEFT) {
      // The width of the view is less than the viewport and we use an alignment other than left. This means we have
      // to use a negative origin on the view in order to center it within the viewport.
      switch (this.getHorizontalAlignment()) {
        case SwingConstants.CENTER:
          // Centering splits the spare space in two: a 300 extent and a 200 view give x = -50.
          viewPosition.x = -(newWidth - newViewSize.width) / 2;
          break;
        case SwingConstants.RIGHT:
          // RIGHT uses all of the spare space: a 300 extent and a 200 view give x = -100.
          viewPosition.x = -(newWidth - newViewSize.width);
          break;
      }
    }
    if (newHeight > newViewSize.height && this.getVerticalAlignment() != SwingConstants.TOP) {
      // The height of the view is less than the height of the viewport. We use a negative view origin to center
      // the view vertically within the viewport.
      switch (this.getVerticalAlignment()) {
        case SwingConstants.CENTER:
          // Same as horizontally: a 300 extent and a 200 view give y = -50.
          viewPosition.y = -(newHeight - newViewSize.height) / 2;
          break;
        case SwingConstants.BOTTOM:
          viewPosition.y = -(newHeight - newViewSize.height);
          break;
      }
    }

    // Set view position and view size
    viewport.setViewPosition(viewPosition);
    viewport.setViewSize(newViewSize);
  }

  /**
    * Strictly for debugging purposes.
    */
  @Override
public String toString()
  {
    return this.getClass().getName() +
        "[" +
        " halign=" + this.getHorizontalAlignment() +
        ", valign=" + this.getVerticalAlignment() +
        " ]";
  }
}
