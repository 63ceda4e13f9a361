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
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.brirodor.gui.util.PositionTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;

/**
 * A JToggleButton that selects or deselects an internal frame.
 */
final class FrameButton extends JToggleButton implements ActionListener
{
    /**
     * Well that's our logger.
     */
    private static final Logger LOG =
        Logger.getLogger(DesktopFrameNavigator.class);

    private static final long serialVersionUID = -3467509391889755091L;

    /**
     * The frame with which this button is associated.
     */
    private final JInternalFrame mFrame;

    /**
     * Whether minimized frames are hidden.
     */
    private final boolean mbHideMinimzedFrames;

    //------------------------------------------------------------------------
    /**
     * Creates a JToggleButton that selects or deselects an internal frame.
     */
    public FrameButton(JInternalFrame pFrame, boolean pbHideMinimzedFrames)
    {
        // A frame is required since every listener and the title refer to it.
        if (pFrame == null)
            throw new IllegalArgumentException();
        mFrame = pFrame;
        mbHideMinimzedFrames = pbHideMinimzedFrames;

        // Justify labels to the left so that the icons are aligned nice.
        setHorizontalAlignment(LEFT);
        // Only the side margins are removed, keeping the top and bottom from the L&F.
        Insets c_insets = getMargin();
        c_insets.left = 0;
        c_insets.right = 0;
        setMargin(c_insets);

        setTitleText(mFrame.getTitle());

        setIcon(mFrame.getFrameIcon());

        // Ensure that the button selection agrees with the current selected
        // attribute of the frame.
        setSelected(mFrame.isSelected());

        // Activate/deactivate internal frame on selection/deselection
        addActionListener(this);

        // Keeps the button in step with activation from outside, e.g. clicks on the frame itself.
        mFrame.addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                setSelected(true);
                // Scrolls the button into view and moves the frame into its parent's visible area.
                ensureParentVisible();
                PositionTool.ensureVisibleInParent(mFrame);
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {
                setSelected(false);
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {
                if (mbHideMinimzedFrames)
                    mFrame.setVisible(false);
            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {
                if (mbHideMinimzedFrames)
                    mFrame.setVisible(true);
            }
        });

        // The listener is registered for "title" only; the name check repeats that filter.
        mFrame.addPropertyChangeListener("title", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                if ("title".equals(e.getPropertyName()))
                    setTitleText("" + e.getNewValue());
            }
        });
    }

    //-----------------------------------------------------------------------
    private void setTitleText(String pTitle)
    {
        setText(pTitle);
        setToolTipText(pTitle);

        // Iconified frames show the title through their desktop icon, so its tooltip and those of
        // its children follow it too.
        JInternalFrame.JDesktopIcon c_icon = mFrame.getDesktopIcon();
        if (c_icon != null)
        {
            // Set tooltip also for the desktop icon...
            c_icon.setToolTipText(pTitle);
            // ...and for its children.
            for (Component c : c_icon.getComponents())
            {
                if (c instanceof JComponent)
                    ((JComponent)c).setToolTipText(pTitle);
            }
        }
    }

    //------------------------------------------------------------------------
    /**
     * Ensures that this item is visible in the parent button panel.
     */
    private void ensureParentVisible()
    {
        Container c_parent = getParent();
        // Only a ScrollableButtonPanel parent can scroll; any other parent is left alone.
        if (c_parent instanceof ScrollableButtonPanel)
        {
            ((ScrollableButtonPanel)c_parent).makeVisible(this);
        }
    }

    //------------------------------------------------------------------------
    public void actionPerformed(ActionEvent pEvent)
    {
        try
        {
            // A click on the active visible frame's button minimizes that frame.
            if (mFrame.isSelected() && mFrame.isVisible())
            {
                // Minimize the frame if it already holds the (internal) focus.
                if (LOG.isDebugEnabled())
                    LOG.debug("minimizing "+JavaTool.getPureClassName(mFrame.getClass())+
                        ": "+mFrame.getTitle());
                // Iconifying comes before hiding so that the iconified listener sees a visible
                // frame.
                mFrame.setIcon(true);
                if (mbHideMinimzedFrames)
                    mFrame.setVisible(false);
            }
            else if (!mFrame.isIcon() && mFrame.isVisible())
            {
                // ...or set the internal focus to the frame if it is visible
                // and not iconified.
                if (LOG.isDebugEnabled())
                    LOG.debug("activating "+JavaTool.getPureClassName(mFrame.getClass())+
                        ": "+mFrame.getTitle());
                mFrame.setSelected(true);
            }
            else
            {
                // Otherwise the frame is iconified or hidden: restore it.
                if (LOG.isDebugEnabled())
                    LOG.debug("restoring  "+JavaTool.getPureClassName(mFrame.getClass())+
                        ": "+mFrame.getTitle());
                // The frame is made visible before de-iconifying so that restoring it works on a
                // shown frame.
                if (mbHideMinimzedFrames)
                    mFrame.setVisible(true);
                mFrame.setIcon(false);
            }
        }
        catch (PropertyVetoException ex)
        {
            // The change was vetoed; ignore.
        }
    }
}
