/*
 * Shows status text in a single label and listens to menu items and buttons so that hovering over
 * one reveals its action's long description. listenTo walks a menu bar, menu, popup menu or
 * toolbar and registers this bar as a mouse listener on each button that has an Action.
 * mouseEntered then shows that action's LONG_DESCRIPTION. mouseExited and mouseReleased restore
 * the ready text kept from the constructor.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Provides an easy-to-use status bar that shows the long description of the action under the mouse.
 */
public class JStatusbar extends JPanel implements MouseListener {
    //-----------------------------------------------------------------------------------------------------------------
    private static final long serialVersionUID = 4484076590403268905L;
    //-----------------------------------------------------------------------------------------------------------------
    private String mReadyText;
    /**
     * The one label that every text and icon change goes through; getMainArea exposes it within
     * the package.
     */
    private JLabel mMainArea = new StatusbarItem();
    //-----------------------------------------------------------------------------------------------------------------
    public JStatusbar(final String pReadyText) {
        super(new StatusbarLayout());
        // A null ready text becomes an empty string, so setReady and the exit and release handlers
        // always put a non-null text back.
        if (pReadyText == null) {
            mReadyText = "";
        } else {
            mReadyText = pReadyText;
        }
        this.setText(mReadyText);
        this.add(mMainArea);
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
     * Sets the statusbar's current status text to the provided string.
     */
    public void setText(final String pString) {
        mMainArea.setText(pString);
    }
    /**
     * Sets the statusbar's current icon to the provided icon.
     */
    public void setIcon(final Icon pIcon) {
        mMainArea.setIcon(pIcon);
    }
    /**
     * Sets the statusbar's text to the application's configured "ready" message.
     */
    public void setReady() {
        this.setText(mReadyText);
    }
    @Override
    public void mouseClicked(final MouseEvent pEvent) {
    }
    @Override
    public void mousePressed(final MouseEvent pEvent) {
    }
    @Override
    public void mouseReleased(final MouseEvent pEvent) {
        // Releasing the mouse puts back the ready text, so the description of a clicked item does
        // not stay on the bar after its action runs.
        this.setReady();
    }
    @Override
    public void mouseEntered(final MouseEvent pEvent) {
        // Only buttons with an Action give text. The value is cast to String, so a non-String
        // LONG_DESCRIPTION throws ClassCastException, and a missing one sets the label text to
        // null.
        if (pEvent.getSource() instanceof AbstractButton) {
            final Action action = ((AbstractButton) pEvent.getSource()).getAction();
            if (action != null) {
                this.setText((String) action.getValue(Action.LONG_DESCRIPTION));
            }
        }
    }
    @Override
    public void mouseExited(final MouseEvent pEvent) {
        this.setReady();
    }
    /**
     * Recursive: a menu bar goes to each of its menus, a menu to each of its menu components, and
     * a popup menu or toolbar to each child. JMenu is tested before JMenuItem because JMenu is a
     * JMenuItem; in the other order a menu would count as one item and its children would never be
     * reached. Buttons whose action is null at this point get no listener, and other component
     * types are ignored.
     */
    public void listenTo(final Component pComp) {
        if (pComp instanceof JMenuBar) {
            final JMenuBar menubar = (JMenuBar) pComp;
            for (int i = 0, n = menubar.getMenuCount(); i < n; i++) {
                listenTo(menubar.getMenu(i));
            }
        } else if (pComp instanceof JMenu) {
            final JMenu menu = (JMenu) pComp;
            for (int i = 0, n = menu.getMenuComponentCount(); i < n; i++) {
                listenTo(menu.getMenuComponent(i));
            }
        } else if (pComp instanceof JMenuItem || pComp instanceof JButton || pComp instanceof JToggleButton) {
            final AbstractButton b = (AbstractButton) pComp;
            if (b.getAction() != null) {
                b.addMouseListener(this);
            }
        } else if (pComp instanceof JPopupMenu || pComp instanceof JToolBar) {
            final Container container = (Container) pComp;
            for (int i = 0, n = container.getComponentCount(); i < n; i++) {
                listenTo(container.getComponent(i));
            }
        }
    }
    JLabel getMainArea() {
        return mMainArea;
    }
    //-----------------------------------------------------------------------------------------------------------------
}
