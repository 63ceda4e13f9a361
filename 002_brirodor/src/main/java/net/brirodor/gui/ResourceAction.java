package net.brirodor.gui;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.brirodor.gui.util.MnemonicParser;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * An abstract implementation of {@link Action} that is resource-bundle-ready. In the constructor a concrete instance
 * will extract its display name, icons etc. from the resource bundle that is associated with the specified class (or the
 * respective instance's class if none is specified).
 */
public abstract class ResourceAction extends AbstractAction {
    /** Identifies an icon of size 16x16 pixels. */
    public static final int ICON_SIZE_16 = 16;

    /** Identifies an icon of size 24x24 pixels. */
    public static final int ICON_SIZE_24 = 24;

    /** Identifies an icon of size 32x32 pixels. */
    public static final int ICON_SIZE_32 = 32;

    /** Identifies an icon of size 48x48 pixels. */
    public static final int ICON_SIZE_48 = 48;

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(ResourceAction.class);

    /**
     * Fixed so serialized actions stay compatible while the serial form is unchanged.
     */
    private static final long serialVersionUID = 8048012211755655760L;

    /** Key within <code>AbstractAction.putValue()</code> for the 16x16 pixel icon. */
    private static final String ICON_16_KEY = "ICON_16";

    /** Key within <code>AbstractAction.putValue()</code> for the 24x24 pixel icon. */
    private static final String ICON_24_KEY = "ICON_24";

    /** Key within <code>AbstractAction.putValue()</code> for the 32x32 pixel icon. */
    private static final String ICON_32_KEY = "ICON_32";

    /** Key within <code>AbstractAction.putValue()</code> for the 48x48 pixel icon. */
    private static final String ICON_48_KEY = "ICON_48";

    /**
     * The class that is associated with the resource bundle; the class of the instance itself if none was specified.
     */
    private final Class mResourceClass;

    /**
     * An optional prefix to every resource string key (including the trailing dot).
     */
    private final String mResourceKeyPrefix;

    /**
     * Instantiates an action using the instance's own class as resource bundle class.
     */
    protected ResourceAction() {
        // A null class makes the action use its own runtime class to find resources.
        this(null, false);
    }

    /**
     * Instantiates an action using the instance's own class as resource bundle class.
     * 
     * @param pAppendEllipsis
     *            true if an ellipsis must be appended to the display name, otherwise false.
     */
    protected ResourceAction(final boolean pAppendEllipsis) {
        this(null, pAppendEllipsis);
    }

    /**
     * Instantiates the action using the specified class as resource bundle class.
     * 
     * @param pResourceClass
     *            the class which is associated to the resource bundle that contains resource strings for this action.
     * @param pAppendEllipsis
     *            true if an ellipsis must be appended to the display name, otherwise false.
     */
    protected ResourceAction(final Class pResourceClass, final boolean pAppendEllipsis) {
        // A null prefix means resource keys are used as given, with no dot added.
        this(pResourceClass, null, pAppendEllipsis);
    }

    /**
     * Instantiates the action using the specified class as resource bundle class.
     * 
     * @param pResourceClass
     *            the class which is associated to the resource bundle that contains resource strings for this action.
     * @param pKeyPrefix
     *            an optional prefix for all resource string keys (a dot is appended to it), or null.
     * @param pAppendEllipsis
     *            true if an ellipsis must be appended to the display name, otherwise false.
     */
    protected ResourceAction(final Class pResourceClass, final String pKeyPrefix, final boolean pAppendEllipsis) {
        // Must be set before any getResourceString call below, because lookups go through this
        // class.
        mResourceClass = pResourceClass == null ? getClass() : pResourceClass;
        // Stores the prefix with its dot, e.g. "Edit" becomes "Edit.", so "Name" is looked up as
        // "Edit.Name". A null prefix gives "", not "null.".
        mResourceKeyPrefix = pKeyPrefix == null ? "" : pKeyPrefix + '.';

        // The action command comes from this class name, not from the resource bundle.
        final String className = JavaTool.getPureClassName(mResourceClass);
        // With class name "OpenAction" and prefix "Edit" the command is "OpenAction.Edit". Without
        // a prefix it is "OpenAction". It also names the icon files.
        final String theActionCommandKey = pKeyPrefix == null ? className : className + '.' + pKeyPrefix;
        // Relies on mResourceKeyPrefix being set already. Moving this line above the field
        // assignments would look up the wrong key.
        final String theName = getResourceString("Name");
        final StringBuilder theNameWithoutMnemonic = new StringBuilder();
        // Fills theNameWithoutMnemonic and returns the mnemonic char separately, so the display
        // name carries no mnemonic marker.
        final char theMnemonicChar = MnemonicParser.splitMnemonicString(theName, theNameWithoutMnemonic);

        // append an ellipsis (...) if necessary
        if (pAppendEllipsis) {
            // Added after the mnemonic is split off, so the ellipsis can never be read as part of
            // the mnemonic.
            theNameWithoutMnemonic.append(" ...");
        }

        // initialize resource-derived values
        putValue(NAME, theNameWithoutMnemonic.toString());
        // Swing expects MNEMONIC_KEY as an Integer key code, so the char is widened to int before
        // boxing.
        putValue(MNEMONIC_KEY, (int) theMnemonicChar);
        putValue(ACTION_COMMAND_KEY, theActionCommandKey);
        // The short description also serves as the dialog title returned by getDialogTitle.
        putValue(SHORT_DESCRIPTION, getResourceString("DescrShort"));
        putValue(LONG_DESCRIPTION, getResourceString("DescrLong"));
    }

    /**
     * Attaches this instance to the input map of the <i>pComponent</i> which means that this action is triggered when
     * the key stroke is pressed in the given <i>pComponent</i>.
     * 
     * @param pComponent
     *            the component to attach to.
     * @param pActionName
     *            the name of the action. Must be unique within <i>pComponent</i>.
     * @param pKeyCode
     *            the <code>KeyEvent</code> code.
     * @param pModifiers
     *            the <code>InputEvent</code> modifier code.
     * 
     * @return this instance
     */
    public ResourceAction attachToInputMapOf(final JComponent pComponent, final String pActionName,
        final int pKeyCode, final int pModifiers) {
        ArgumentTool.nonNullArgument(pComponent, "pComponent");
        // The checked, trimmed name is used for both maps, so the input-map entry points at
        // exactly the action-map key.
        final String actionName = ArgumentTool.nonEmptyWhenTrimmed(pActionName, "pActionName");

        // Puts this action under the name in the action map. An existing action with the same name
        // in this component is replaced.
        pComponent.getActionMap().put(actionName, this);
        // Uses the component's WHEN_FOCUSED input map, so the key stroke fires only while the
        // component has focus.
        pComponent.getInputMap().put(KeyStroke.getKeyStroke(pKeyCode, pModifiers), actionName);
        return this;
    }

    /**
     * Gets the icon of the given <i>pSize</i>.
     * 
     * @param pSize
     *            the size must be one of (16, 24, 32, 48)
     * 
     * @return the icon or null if no icon exists
     */
    public ImageIcon getIcon(final int pSize) {
        // Checks the size here so that a bad size reaches the caller as IllegalArgumentException,
        // not as loadIcon's AssertionError.
        if (pSize == ICON_SIZE_16 || pSize == ICON_SIZE_24 || pSize == ICON_SIZE_32 || pSize == ICON_SIZE_48) {
            return loadIcon(pSize);
        }
        throw new IllegalArgumentException("must be one of (16, 24, 32, 48)");
    }

    /**
     * Gets the command name of the action.
     * 
     * @return the command name
     */
    protected String getCommandName() {
        return (String) getValue(Action.ACTION_COMMAND_KEY);
    }

    /**
     * Gets the dialog title for this action.
     * 
     * @return the dialog title
     */
    protected String getDialogTitle() {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    /**
     * Gets the class which is associated to the resource bundle that contains resource strings for this action.
     * 
     * @return the resource class.
     */
    protected final Class getResourceClass() {
        return mResourceClass;
    }

    /**
     * Gets the resource string that is specified by the <i>pKey</i> parameter from the {@link ResourceBundle} that is
     * associated with the resource class of this instance.
     * 
     * @param pKey
     *            the key to resolve; it will be appended to a prefix, if applicable (see
     *            {@link #ResourceAction(Class,String,boolean)}).
     * 
     * @return the requested resource string, <b>always</b>non-<code>null</code>.
     */
    protected String getResourceString(final String pKey) {
        return new Message(mResourceClass, mResourceKeyPrefix + pKey).format();
    }

    /**
     * Gets the resource string that is specified by the <i>pKey</i> parameter from the {@link ResourceBundle} that is
     * associated with the <i>pResourceClass</i> parameter.
     * 
     * @param pResourceClass
     *            the resource class of the destination resource bundle.
     * @param pKey
     *            the key to resolve; it will be appended to a prefix, if applicable (see
     *            {@link #ResourceAction(Class,String,boolean)}).
     * 
     * @return the requested resource string, <b>always</b> non-<code>null</code>.
     */
    protected String getResourceString(final Class pResourceClass, final String pKey) {
        // The key prefix of this action is applied even though the bundle belongs to another
        // class.
        return new Message(pResourceClass, mResourceKeyPrefix + pKey).format();
    }

    /**
     * Gets the {@link Message} that is specified by the <i>pKey</i> parameter from the {@link ResourceBundle} that is
     * associated with the resource class of this instance.
     * 
     * @param pKey
     *            the key to resolve; it will be appended to a prefix, if applicable (see
     *            {@link #ResourceAction(Class,String,boolean)}).
     * 
     * @return the requested message, <b>always</b>non-<code>null</code>.
     */
    protected Message getMessage(final String pKey) {
        return new Message(mResourceClass, mResourceKeyPrefix + pKey);
    }

    /**
     * Gets the {@link Message} that is specified by the <i>pKey</i> parameter from the {@link ResourceBundle} that is
     * associated with the <i>pResourceClass</i> parameter.
     * 
     * @param pResourceClass
     *            the resource class of the destination resource bundle.
     * @param pKey
     *            the key to resolve; it will be appended to a prefix, if applicable (see
     *            {@link #ResourceAction(Class,String,boolean)}).
     * 
     * @return the requested message, <b>always</b> non-<code>null</code>.
     */
    protected Message getMessage(final Class pResourceClass, final String pKey) {
        // As above, the prefix of this action is applied to a key from another class's bundle.
        return new Message(pResourceClass, mResourceKeyPrefix + pKey);
    }

    /**
     * Creates the name of the icon resource file for the icon with the given size and the action command. The size must
     * be one of (16, 24, 32, 48).
     * 
     * @param pSize
     *            the size of the icon.
     * 
     * @return the name of the icon resource like <code>CreateNewsArticle16.png</code>.
     */
    protected String getIconResourceName(final int pSize) {
        // With command "OpenAction" and size 16 the result is "OpenAction16.png". It is resolved
        // relative to the resource class.
        return getCommandName() + pSize + ".png";
    }

    /**
     * Loads the icon of given <i>pSize</i> (if not already loaded) and returns it. If the icon cannot be loaded the null
     * is returned.
     * 
     * @param pSize
     *            the size of the icon
     * 
     * @return the loaded icon or null
     */
    protected ImageIcon loadIcon(final int pSize) {
        String theKey;
        ImageIcon theIcon = null;
        ImageIcon theValue = null;
        switch (pSize) {
            case ICON_SIZE_16:
                theKey = ICON_16_KEY;
                break;
            case ICON_SIZE_24:
                theKey = ICON_24_KEY;
                break;
            case ICON_SIZE_32:
                theKey = ICON_32_KEY;
                break;
            case ICON_SIZE_48:
                theKey = ICON_48_KEY;
                break;
            default:
                throw new AssertionError("size must be one of (16, 24, 32, 48)");
        }
        // Loaded icons are cached under the size key among the action's values, so each size is
        // loaded at most once.
        Object theObject = getValue(theKey);
        if (theObject instanceof ImageIcon) {
            // the icon is already loaded then return
            theValue = (ImageIcon) theObject;
        } else {
            if (theObject == null) {
                // icon is not set yet then load
                theIcon = createIcon(pSize);
                // A failed load is not cached. Each later call tries again and logs again.
                if (theIcon == null) {
                    LOGGER.warn("could not create an icon of size " + pSize);
                } else {
                    // put the icon in the action for future reference
                    putValue(theKey, theIcon);
                    theValue = theIcon;
                }
            } else {
                // the value is not an icon, what to do...
                LOGGER.warn("not an ImageIcon: " + theObject);
            }
        }
        return theValue;
    }

    /**
     * Creates an icon of the given <i>pSize</i>.
     * 
     * @param pSize
     *            the size is one of (16, 24, 32, 48).
     * 
     * @return the icon or null if no icon could be created
     */
    protected ImageIcon createIcon(final int pSize) {
        ImageIcon theIcon = null;
        String theIconResourceName = getIconResourceName(pSize);
        URL theURL = mResourceClass.getResource(theIconResourceName);
        if (theURL == null) {
            // This is the default name from getIconResourceName. It differs only when a subclass
            // overrides that method.
            String theFallbackResourceName = getCommandName() + pSize + ".png";
            // Skips a second lookup of the same name when no override is in place.
            if (!theIconResourceName.equals(theFallbackResourceName)) {
                LOGGER.warn("icon not found: '" + theIconResourceName + "', trying: '" + theFallbackResourceName + "'");
                theURL = mResourceClass.getResource(theFallbackResourceName);
            }
        }
        if (theURL != null) {
            theIcon = new ImageIcon(theURL);
        } else {
            // Logs the first name tried, even when the fallback name was also tried.
            LOGGER.warn("icon not found: '" + theIconResourceName + "'");
        }
        return theIcon;
    }
}
