package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class wraps a JTree or a JToolBar in order to
 * equip it with two nice scroll buttons at the leading and
 * trailing edges respectively. When clicked, these buttons
 * will smoothly scroll the tree or toolbar contents in the
 * proper direction.
 */
public class JButtonScrollPanel extends JPanel
{
    /**
     * Puts the scroll buttons on the left- or topside of the
     * embedded window.
     */
    public static final int BUTTON_POS_LEADING    = 1;

    /**
     * Puts the scroll buttons on the right- or bottom side of
     * the embedded window.
     */
    public static final int BUTTON_POS_TRAILING   = 2;

    /**
     * Puts the scroll buttons on both sides of the panel: the
     * leading button above (or left of) the embedded window, and
     * the trailing one below (or right of) it.
     */
    public static final int BUTTON_POS_BOTH_SIDES = BUTTON_POS_LEADING | BUTTON_POS_TRAILING;

    private static final long serialVersionUID     = 8504930938954919826L;

    /**
     * The threshold is also the normal scroll step in pixels. The minimum is half of it, 10 >> 1 =
     * 5 ms, and is used as the shortest delay between steps.
     */
    private static final int SCROLL_STEP_THRESHOLD = 10;
    private static final int SCROLL_STEP_MIN       = SCROLL_STEP_THRESHOLD >> 1;
    private static final int SCROLL_STEP_SMALL     = SCROLL_STEP_MIN;

    /**
     * This caches if the wrapped window is to be scrolled
     * vertically or horizontally.
     */
    private final boolean mbVertical;

    /**
     * Package-visible so the listener code inside this class can reach it directly.
     */
    final JViewport mViewport;
    private final JScrollPane mScrollPane;
    final JButton mBtnOne;
    private final JButton mBtnTwo;

    /**
     * Creates the component, sets up the layout, creates and
     * places the two buttons on both sides of the wrapped toolbar.
     *
     * <p>Example: create a JButtonScrollPanel for a JToolBar of
     * horizontal orientation and put it onto an Applet as the
     * content pane:
     * <pre>
     *
     *
     *     public Aworkplace extends JApplet {
     *       public Aworkplace() {
     *         super();
     *         ...
     *         JToolBar toolbar = new JToolBar();
     *         toolbar.setOrientation(JToolbar.HORIZONTAL);
     *         JButtonScrollPanel panel = new JButtonScrollPanel(toolbar);
     *         getContentPane().add(BorderLayout.CENTER, panel);
     *         ...
     *       }
     *       ...
     *     }
     * </pre>
     *
     * @param ptoolbar the toolbar to wrap
     */
    public JButtonScrollPanel( JToolBar ptoolbar )
    {
        this( ptoolbar, BUTTON_POS_BOTH_SIDES );
    }

    /**
     * Creates the component from a tool bar, sets up the
     * layout, and creates and places the two arrow buttons
     * according to the given placement.
     *
     * <p>Example: create a JButtonScrollPanel for a JToolBar of
     * horizontal orientation and put it onto an Applet as the
     * content pane:
     * <pre>
     *
     *
     *     public Aworkplace extends JApplet {
     *       public Aworkplace() {
     *         super();
     *         ...
     *         JToolBar toolbar = new JToolBar();
     *         toolbar.setOrientation(JToolbar.HORIZONTAL);
     *         JButtonScrollPanel panel = new JButtonScrollPanel(toolbar, JButtonScrollPanel.BUTTON_POS_TRAILING);
     *         getContentPane().add(BorderLayout.CENTER, panel);
     *         ...
     *       }
     *       ...
     *     }
     * </pre>
     *
     * @param ptoolbar       the toolbar to wrap
     * @param pnButtonPlacement flags to be one of
     *
     *         <ul>
     *         <li>{@link #BUTTON_POS_LEADING}</li>
     *         <li>{@link #BUTTON_POS_TRAILING}</li>
     *         <li>{@link #BUTTON_POS_BOTH_SIDES}</li>
     *         </ul>
     *
     *         which specify on which sides the arrow buttons
     *         are placed: on both sides, or just
     *         on one of the leading or trailing side
     * @see JButtonScrollPanel#JButtonScrollPanel(JToolBar)
     */
    public JButtonScrollPanel( JToolBar ptoolbar, int pnButtonPlacement )
    {
        this( ptoolbar, ptoolbar.getOrientation() == SwingConstants.VERTICAL, pnButtonPlacement );
    }

    /**
     * The pbVertical semantics is usually dependent on the visual
     * behavior of the given component (see constructors above).
     *
     * <p>Creates the component from another component object view. This
     * constructor is suited for tree objects, which have
     * a horizontal _and_ a vertical orientation. The caller can decide
     * which view port he wants to have; in the case of a tree,
     * it seems to be more likely that he wants to scroll up and down.
     *
     * @param pcomponent        the view component to wrap
     * @param pbVertical        determines if the window is to be scrolled
     *                          vertically or horizontally. This value is used by the
     *                          scrolling event handlers to decide on which axis 'up/leading' and
     *                          'down/trailing' points to.
     * @param pnButtonPlacement flags to be one of
     *
     *            <ul>
     *            <li>{@link #BUTTON_POS_LEADING}</li>
     *            <li>{@link #BUTTON_POS_TRAILING}</li>
     *            <li>{@link #BUTTON_POS_BOTH_SIDES}</li>
     *            </ul>
     *
     *            which specify on which sides the arrow buttons
     *            are placed: on both sides, or just
     *            on one of the leading or trailing side
     * @see JButtonScrollPanel#JButtonScrollPanel(JToolBar)
     */
    public JButtonScrollPanel( Component pcomponent, boolean pbVertical, int pnButtonPlacement )
    {
        // initializations
        super();
        this.setLayout( new BorderLayout() );
        this.mbVertical = pbVertical;

        // set up viewport, scroll pane and arrow buttons
        this.mViewport = new JViewport();
        this.mViewport.setView( pcomponent );
        this.mScrollPane = new JScrollPane( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        JScrollPane scrollPane = this.mScrollPane;
        scrollPane.setBorder( null );
        scrollPane.setViewport( this.mViewport );
        Dimension prefSize = pcomponent.getPreferredSize();
        // The placement flags are 1, 2 and 3; only 3 puts the buttons on opposite sides, and any
        // other value is rejected further down.
        boolean bothButtons = pnButtonPlacement == BUTTON_POS_BOTH_SIDES;
        ArrowIcon.Orientation orientation1 = this.mbVertical ? ArrowIcon.Orientation.POINTING_NORTH : ArrowIcon.Orientation.POINTING_WEST;
        ArrowIcon.Orientation orientation2 = this.mbVertical ? ArrowIcon.Orientation.POINTING_SOUTH : ArrowIcon.Orientation.POINTING_EAST;
        this.mBtnOne = this.createArrowButton( orientation1, prefSize, bothButtons );
        this.mBtnTwo = this.createArrowButton( orientation2, prefSize, bothButtons );

        // show the scroll buttons only while the content does not fit
        this.mViewport.addChangeListener( new ChangeListener()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public void stateChanged( ChangeEvent pevent )
            {
                // Compares the panel size with the full view size along the scrolling axis only.
                boolean wantButtons = JButtonScrollPanel.this.mbVertical
                                              ? JButtonScrollPanel.this.getHeight() < JButtonScrollPanel.this.mViewport.getViewSize().height
                                              : JButtonScrollPanel.this.getWidth() < JButtonScrollPanel.this.mViewport.getViewSize().width;
                // Both buttons always share one visibility, so checking the first one is enough.
                if ( wantButtons != JButtonScrollPanel.this.mBtnOne.isVisible() )
                {
                    // set visibility for both scroll buttons
                    JButtonScrollPanel.this.mBtnOne.setVisible( wantButtons );
                    JButtonScrollPanel.this.mBtnTwo.setVisible( wantButtons );
                    JButtonScrollPanel.this.doLayout();
                }
            }
        });

        // place the scroll buttons according to the requested placement
        String left = this.mbVertical ? BorderLayout.NORTH : BorderLayout.WEST;
        String right = this.mbVertical ? BorderLayout.SOUTH : BorderLayout.EAST;
        switch ( pnButtonPlacement )
        {
            case BUTTON_POS_LEADING :
            case BUTTON_POS_TRAILING :
                // With one-sided placement the two buttons sit across the scroll axis, so together
                // they fill the side.
                Box bxButtons = this.mbVertical ? Box.createHorizontalBox() : Box.createVerticalBox();
                bxButtons.add( this.mBtnOne );
                bxButtons.add( this.mBtnTwo );
                this.add( bxButtons, pnButtonPlacement == BUTTON_POS_LEADING ? left : right );
                break;

            case BUTTON_POS_BOTH_SIDES :
                this.add( this.mBtnOne, left );
                this.add( this.mBtnTwo, right );
                break;

            default :
                throw new IllegalArgumentException( "illegal button position: " + pnButtonPlacement );
        }

        this.add( this.mScrollPane, BorderLayout.CENTER );
    }

    /**
     * Creates an arrow button with the correct relative size
     * just according to the panel setup.
     *
     * @param porientation for the arrow button object
     * @param prefSize     the preferred size of the wrapped component
     * @param bothButtons  whether the buttons are placed on both sides;
     *            otherwise both share one side, in which case each
     *            arrow button gets half of the normal size
     */
    private JButton createArrowButton( ArrowIcon.Orientation porientation, Dimension prefSize, boolean bothButtons )
    {
        JButton btn = new JButton( new ArrowIcon( porientation, 10 ) );

        // On a shared side each button gets half the component's cross size; the depth along the
        // scroll axis is fixed at 15 pixels.
        int se = bothButtons ? 1 : 2;
        btn.setPreferredSize( new Dimension( this.mbVertical ? prefSize.width / se : 15,
                                             this.mbVertical ? 15 : prefSize.height / se ) );
        btn.addMouseListener( new MouseAdapter()
        {
            boolean scrolling = false;
            Point positionBefore, positionAfter;

            @SuppressWarnings("synthetic-access")
            @Override
            public void mouseReleased( MouseEvent pMouseEvent )
            {
                this.scrolling = false;
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public void mousePressed( MouseEvent pMouseEvent )
            {
                // only react to the first mouse button while not already scrolling
                if ( !this.scrolling && pMouseEvent.getButton() == MouseEvent.BUTTON1 )
                {
                    // the leading button (top or left) scrolls backwards, the other one forwards
                    final boolean fwdToBudOne = pMouseEvent.getSource() == JButtonScrollPanel.this.mBtnOne;
                    // Ctrl turns the press into a single page jump with no repeat.
                    final boolean byPage = ( pMouseEvent.getModifiers() & MouseEvent.CTRL_MASK ) != 0;
                    if ( byPage )
                    {
                        // ctrl held: jump by a whole page at once
                        JButtonScrollPanel.this.scrollByStep( fwdToBudOne, byPage );
                    }
                    else
                    {
                        // otherwise keep scrolling in a background thread while the button is held
                        this.scrolling = true;
                        Thread t = new Thread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // the delay between scroll steps starts at 250 ms and halves
                                // each step, down to a minimum of SCROLL_STEP_SMALL ms
                                int lnMillis = 250;
                                // The loop stops when the mouse is released or when a step no
                                // longer moves the view.
                                while ( scrolling )
                                {
                                    positionBefore = new Point( );
                                    positionAfter  = positionBefore;

                                    // make sure the scrolling action takes place on the swing dispatch thread
                                    try {
                                        // Viewport reads and writes run on the event thread, and
                                        // the worker waits for each step to finish before
                                        // comparing positions.
                                        SwingUtilities.invokeAndWait( new Runnable() {
                                            public void run() {
                                                positionBefore = mViewport.getViewPosition( );
                                                scrollByStep( fwdToBudOne, byPage );
                                                positionAfter  = mViewport.getViewPosition( );
                                            }
                                        });
                                    } catch( InvocationTargetException | InterruptedException exception ) {
                                    }

                                    // did the view move?
                                    if ( !positionBefore.equals( positionAfter ) )
                                    {
                                        // wait for a moment...
                                        try {
                                            Thread.sleep( lnMillis );
                                            lnMillis = lnMillis > SCROLL_STEP_THRESHOLD ? lnMillis >> 1 : SCROLL_STEP_SMALL;
                                        } catch( InterruptedException exception ) {
                                        }
                                    }

                                    else {
                                        // the end of the content is reached in this direction
                                        scrolling = false;
                                        break;
                                    }
                                }
                            }

                        }, "BZ-ButtonScroller");
                        // Daemon, so a scroll still running cannot keep the JVM alive.
                        t.setDaemon( true );
                        t.start();
                    }
                }
            }
        });

        return btn;
    }

    /**
     * Scrolls by the whole view size (if paging) or by one
     * scroll step (normal scrolling), clamped to the valid range.
     */
    final void scrollByStep(boolean bBackward, boolean byPage)
    {
        if (this.mViewport != null)
        {
            Point position = this.mViewport.getViewPosition();
            Dimension viewSize = this.mViewport.getViewSize();
            Dimension extentSize = this.mViewport.getExtentSize();
            int step = SCROLL_STEP_THRESHOLD;

            if (byPage)
            {
                // A page is the whole view size on the scrolling axis; clamping below limits it to
                // the end.
                step = this.mbVertical ? viewSize.height : viewSize.width;
            }

            if (bBackward)
            {
                step *= -1;
            }

            if (this.mbVertical)
            {
                position.y += step;
                if (position.y < 0)
                    position.y = 0;
                else
                {
                    // The largest position keeps the extent inside the view. When the view is
                    // smaller than the extent this is negative and the result is negative.
                    int h = viewSize.height - extentSize.height;
                    if (position.y > h)
                        position.y = h;
                }
            }
            else
            {
                position.x += step;
                if (position.x < 0)
                    position.x = 0;
                else
                {
                    int w = viewSize.width - extentSize.width;
                    if (position.x > w)
                        position.x = w;
                }
            }

            // execute the scroll step...
            this.mViewport.setViewPosition(position);
        }
    }

}
