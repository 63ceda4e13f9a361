package net.brirodor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.brirodor.gui.util.PositionTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;

/**
 * Package private class which serves as a JToggleButton representing a 
 * JInternalFrame within a DesktopFrameNavigator. 
 * <h1>Button Appearance</h1>
 * <p>In general, it is a JToggleButton whose content is determined by the 
 * properties of a JInternalFrame:
 * <ul>
 * <li>The icon image of the JToggleButton is the JInternalFrame's frame icon.
 * <li>The text of the JToggleButton is the JInternalFrame's title.
 * </ul>
 * Listeners are added that determine the JToggleButton's <tt>selected</tt> 
 * state based on the <tt>active</tt> state of the corresponding JInternalFrame. 
 * PropertyChangeListeners are added that update the button's text and tooltip 
 * whenever the title of the JInternalFrame changes.</p>
 * <h1>Button Behavior</h1>
 * <p>The behavior of the button depends on the state of the corresponding 
 * JInternalFrame when the button is clicked:
 * <ol>
 * <li>If the frame is selected and visible, it is minimized to an icon.
 * <li>Otherwise, if it is not iconified and visible, it is activated.
 * <li>Otherwise, it is restored (deiconified).
 * </ol>
 * If mbHideMinimzedFrames is true, minimized frames are additionally hidden 
 * and made visible again when restored.</p>
 */
final class NavigatorButton extends JToggleButton 
        implements ActionListener {
    
    /**
     * Unique serialization id.
     */
    private static final long serialVersionUID = -3467509391889755091L;
    
    /**
     * The logger for this class.
     */
    private static final Logger LOG = 
            Logger.getLogger(DesktopFrameNavigator.class);
    
    /**
     * The DesktopFrame instance for which this button was constructed.
     */
    private final JInternalFrame mFrame;
    
    /**
     * Whether minimized frames are hidden (<tt>true</tt>) or merely represented 
     * as their minimized icon (<tt>false</tt>).
     */
    private final boolean mbHideMinimzedFrames;
    
    /**
     * Public constructor. Create and set up a new NavigatorButton for the 
     * specified DesktopFrame.
     * 
     * @param pFrame The DesktopFrame for which we want a NavigatorButton.
     * @param pbHideMinimzedFrames Whether minimized frames are hidden 
     * (<tt>true</tt>) or merely represented as their minimized icon 
     * (<tt>false</tt>).
     * 
     * @throws IllegalArgumentException If <tt>pFrame==null</tt>, 
     * which is illegal.
     */
    public NavigatorButton(final JInternalFrame pFrame, 
            final boolean pbHideMinimzedFrames) {
        // A null frame is rejected before any listener is attached.
        super();
        if (pFrame == null)
        {
            throw new IllegalArgumentException();
        }
        mFrame = pFrame;
        //
        // prepare for use as an item in the task bar or menu
        //
        mbHideMinimzedFrames = pbHideMinimzedFrames;
        setHorizontalAlignment(SwingConstants.LEFT); 
        // getMargin returns the current Insets object, which is changed and then set again so that
        // only the left and right margins are cleared.
        final Insets lInsets = getMargin();
        lInsets.left = 0; 
        lInsets.right = 0; 
        setMargin(lInsets); // remove the left/right insets
        //
        // initialize and add listeners
        //
        setDisplayText(mFrame.getTitle());
        setIcon(mFrame.getFrameIcon());
        // The initial state is copied from the frame; after that only the frame listeners below
        // keep the button in sync.
        setSelected(mFrame.isSelected());
        addActionListener(this);
        mFrame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(final InternalFrameEvent pEvent) 
            { 
                setSelected(true);
                // Activation from anywhere, not only a click on this button, scrolls the navigator
                // to the button and brings the frame into the visible desktop area.
                scrollIntoView(); 
                PositionTool.ensureVisibleInParent(mFrame); 
            }
            @Override
            public void internalFrameDeactivated(final InternalFrameEvent pEvent) 
            { 
                setSelected(false); 
            }
            @Override
            public void internalFrameIconified(final InternalFrameEvent pEvent) 
            { 
                // Hiding is done again on iconify so frames minimized by other means also
                // disappear when the option is set.
                if (mbHideMinimzedFrames) mFrame.setVisible(false); 
            }
            @Override
            public void internalFrameDeiconified(final InternalFrameEvent pEvent) 
            { 
                if (mbHideMinimzedFrames) mFrame.setVisible(true); 
            }
        });
        // The property-name check in the listener guards the case where it receives events for
        // other properties.
        mFrame.addPropertyChangeListener(JInternalFrame.TITLE_PROPERTY, 
                new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent pEvent) {
                if (JInternalFrame.TITLE_PROPERTY.equals(pEvent.getPropertyName()))
                {
                    // Concatenation turns a null title into the text "null" instead of failing.
                    setDisplayText("" + pEvent.getNewValue());
                }
            }
        });
    }
    
    /**
     * Sets the text of the main button and the tooltips of the associated 
     * JDesktopIcon (if any) and its components.
     * 
     * @param pDisplayText The new text for the main button and the tooltips.
     */
    private void setDisplayText(final String pDisplayText) {
        
        setText(pDisplayText);
        setToolTipText(pDisplayText); // explicitly show the window title to the user
        // Tooltips on the desktop icon and its child components are kept equal to the title, so a
        // minimized frame shows the same name.
        final JInternalFrame.JDesktopIcon lIconComponent = mFrame.getDesktopIcon();
        if (lIconComponent != null) {
            lIconComponent.setToolTipText(pDisplayText);
            for (final Component lButton : lIconComponent.getComponents()) {
                if (lButton instanceof JComponent) 
                {
                    ((JComponent) lButton).setToolTipText(pDisplayText);
                }
            }
        }
    }
    
    /**
     * If the button's parent is a NavigatorPanel, attempt to display this 
     * NavigatorButton in its entirety.
     */
    private void scrollIntoView() {
        final Container lParent = getParent();
        if (lParent instanceof NavigatorPanel) 
        {
            ((NavigatorPanel) lParent).makeVisible(this);
        }
    }
    
    /**
     * Implement the ActionListener interface. Minimize, activate or restore 
     * the frame as described in the documentation of the class.
     * 
     * @param pEvent The ActionEvent whose occurrence triggers the 
     * actionPerformed method.
     */
    @Override
    public void actionPerformed(final ActionEvent pEvent) {
        try {
            //
            // act according to the documentation of the class
            //
            if (mFrame.isSelected() && mFrame.isVisible()) 
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("minimizing " + JavaTool.getPureClassName(mFrame.getClass()) + ": " + mFrame.getTitle());
                }
                mFrame.setIcon(true);
                if (mbHideMinimzedFrames) mFrame.setVisible(false); 
            } else if (!mFrame.isIcon() && mFrame.isVisible()) {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("activating " + JavaTool.getPureClassName(mFrame.getClass()) + ": " + mFrame.getTitle());
                }
                mFrame.setSelected(true);
            } else {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("restoring  " + JavaTool.getPureClassName(mFrame.getClass()) + ": " + mFrame.getTitle());
                }
                // The frame is made visible again before deiconifying, so the restore happens on a
                // shown frame.
                if (mbHideMinimzedFrames) mFrame.setVisible(true); 
                mFrame.setIcon(false);
            }
        } catch (PropertyVetoException ex) {} // ignore the PropertyVetoException
    } 
}
