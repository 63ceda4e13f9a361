package net.brirodor.gui.widget;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.brirodor.util.lang.Message;

/**
 * A base class for panels that use resource messages.
 *
 * Your subclass should call {@code super()} prior to performing other operations in its constructor.
 */
public abstract class JResourcePanel extends JPanel {
    //-----------------------------------------------------------------------------------------------------------------
    private static final long serialVersionUID = -416445237615044778L;
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Call from subclass constructor.
     */
    protected JResourcePanel() {
    }

    /**
     * Creates an unregistered label with text from resource bundle.
     *
     * @param pKey  resource message key.
     * @return a new {@link JLabel}, may not be null.
     */
    protected final JLabel createUnregisteredResourceLabel(final String pKey) {
        return ComponentFactory.createUnregisteredLabel(this.getString(pKey));
    }

    /**
     * Creates an unregistered label with the specified text.
     *
     * @param pText     the text to display, may be null.
     * @return a new {@link JLabel}, may not be null.
     */
    protected final JLabel createUnregisteredLabel(final String pText) {
        return ComponentFactory.createUnregisteredLabel(pText);
    }

    /**
     * Creates a button with the provided {@link Action}.
     *
     * @param pAction action to wrap.
     * @param pbIconOnly true to remove the button's text, false to keep the text taken from the action.
     * @return a new {@link JButton}, may not be null.
     */
    protected final JButton createButton(final Action pAction, final boolean pbIconOnly) {
        final JButton button = new JButton(pAction);
        if (pbIconOnly) {
            button.setText(null);
        }
        return button;
    }

    /**
     * Gets a resource message relevant to this class.
     *
     * @param pKey      resource message to resolve.
     * @param pParams   parameters for message formatting, may be null.
     * @return the resolved message, may not be null.
     */
    protected final String getString(final String pKey, final Object... pParams) {
        return getString(this.getClass(), pKey, pParams);
    }

    /**
     * Gets a resource message from an associated class.
     *
     * @param pSource   source used to determine resource location.
     * @param pKey      message identifier.
     * @param pParams   message format parameters, may be null.
     * @return the resolved message, may not be null.
     */
    protected final String getString(final Class pSource, final String pKey, final Object... pParams) {
        return new Message(pSource, pKey).format(pParams);
    }
    //-----------------------------------------------------------------------------------------------------------------
}
