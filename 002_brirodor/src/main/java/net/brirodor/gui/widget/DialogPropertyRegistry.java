package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JSplitPane;

import net.brirodor.gui.util.PositionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.PropertyFile;
import net.brirodor.util.TextReplaceParameter;
import net.brirodor.util.TextSearchParameter;
import net.brirodor.util.TextSearchParameterImpl;

/**
 * Utility class to store and later retrieve dialog dimensions.
 */
public class DialogPropertyRegistry {

    /**
     * Entries are keyed "<class name>[-<name>].<suffix>", and pairs are stored as "a,b". For
     * example, size 800x600 for class p.Foo named "left" is "p.Foo-left.size=800,600".
     */
    private static final Logger logger = Logger.getLogger(DialogPropertyRegistry.class);

    private static final String HEADER = "# dialog properties";
    private static final String POSITION_KEY = "pos";
    private static final String SIZE_KEY = "size";
    private static final String POSITION_X_KEY = "pos.x";
    private static final String POSITION_Y_KEY = "pos.y";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String COLOR_KEY = "color";

    /**
     * load(File) replaces this object entirely, while load(Properties) refills it in place.
     */
    private Properties properties = new Properties();
    /**
     * Set only when a setter actually changes a stored value; save writes nothing while it stays
     * false.
     */
    private boolean modified = false;

    /**
     * Initializes <tt>pWindow</tt>'s size and position using the previously
     * set geometry properties or (if previously unknown) via <tt>PositionTool</tt>:
     * <ul>
     * <li>centered on parent, if <tt>pParent</tt> is instance of <tt>Window</tt></li>
     * <li>centered on screen, otherwise</li>
     * </ul>
     *
     * @param pParent the parent of the <tt>pWindow</tt> being set up
     * @param pWindow the component to set up
     */
    public void setupWindow(Component pParent, Component pWindow) {
        setupWindow(pParent, pWindow, null, null);
    }

    /**
     * Initializes <tt>pWindow</tt>'s size and position using the previously
     * set geometry properties or (if previously unknown) via <tt>PositionTool</tt>:
     * <ul>
     * <li>centered on parent, if <tt>pParent</tt> is instance of <tt>Window</tt></li>
     * <li>centered on screen, otherwise</li>
     * </ul>
     *
     * @param pParent               the parent of the <tt>pWindow</tt> being set up
     * @param pWindow               the component to set up
     * @param pDefaultWindowSizeDim the window size to use if no size has been
     *                              stored yet (may be <tt>null</tt>).
     */
    public void setupWindow(Component pParent, Component pWindow, Dimension pDefaultWindowSizeDim) {
        setupWindow(pParent, pWindow, null, pDefaultWindowSizeDim);
    }

    /**
     * Initializes <tt>pWindow</tt>'s size and position using the previously
     * set geometry properties or (if previously unknown) via <tt>PositionTool</tt>:
     * <ul>
     * <li>centered on parent, if <tt>pParent</tt> is instance of <tt>Window</tt></li>
     * <li>centered on screen, otherwise</li>
     * </ul>
     *
     * @param pParent               the parent of the <tt>pWindow</tt> being set up
     * @param pWindow               the component to set up
     * @param pName                 an additional identfication string to differentiate
     *                              multiple instances of this <tt>pWindow</tt>'s type
     *                              (if omitted, the class of <tt>pWindow</tt>
     *                              uniquely identifies the window).
     * @param pDefaultWindowSizeDim the window size to use if no size has been
     *                              stored yet (may be <tt>null</tt>).
     */
    public void setupWindow(Component pParent, Component pWindow, String pName,
                            Dimension pDefaultWindowSizeDim) {

        if (logger.isDebugEnabled()) {
            logger.debug("setting up window: " + pWindow.getClass().getName());
        }

        // ask registry for last know dimension and set it (if we keep track of it...)
        Dimension size = getSizeProperty(pWindow.getClass(), pName, pDefaultWindowSizeDim);
        // A stored or default size is applied only to resizable Dialogs and Frames; other windows
        // keep their packed size.
        if ((size != null) &&
                (((pWindow instanceof Dialog) && ((Dialog) pWindow).isResizable()) ||
                        ((pWindow instanceof Frame) && ((Frame) pWindow).isResizable()))) {
            pWindow.setSize(size);
            if (logger.isDebugEnabled()) {
                logger.debug("- setting size: " + size);
            }
        }
        // ask registry for last known position and set it (no registry means: centered)
        Point pos = getPositionProperty(pWindow.getClass(), pName, (Point) null);
        if (pos != null) {
            pWindow.setLocation(pos);
            if (logger.isDebugEnabled()) {
                logger.debug("- setting pos.: " + pos);
            }
        } else if (pWindow instanceof Window) {
            // Only Window components are centred; any other component without a stored position
            // stays where it is.
            if (pParent instanceof Window) { // horizontally and vertically centered on window pParent
                PositionTool.centerOnWindow((Window) pWindow, (Window) pParent);
                if (logger.isDebugEnabled()) {
                    logger.debug("- setting pos.: centered on parent");
                }
            } else { // horizontally and vertically centered on screen
                PositionTool.centerOnScreen((Window) pWindow);
                if (logger.isDebugEnabled()) {
                    logger.debug("- setting pos.: centered on screen");
                }
            }
        }
    }

    /**
     * Applies the given <tt>pWindow</tt>'s size and position to
     * the property file.
     *
     * @param pWindow the component to query
     */
    public void updateProperties(Component pWindow) {
        updateProperties(pWindow, null);
    }

    /**
     * Applies the given <tt>pWindow</tt>'s size and position to
     * the property file.
     *
     * @param pWindow the component to query
     * @param pName   an additional identfication string to differentiate
     *                multiple instances of this <tt>pWindow</tt>'s type
     *                (if omitted, the class of <tt>pWindow</tt> uniquely identifies
     *                 the window).
     */
    public void updateProperties(Component pWindow, String pName) {
        if (logger.isDebugEnabled()) {
            logger.debug("updating window: " +
                    pWindow.getClass().getName());
        }
        // apply component's dimension no matter if the window is
        // actually resizable
        Dimension size = pWindow.getSize();
        // The size is stored even for non-resizable windows; setupWindow ignores it for those.
        setSize(pWindow.getClass(), pName, size);

        // apply component's position
        Point pos = pWindow.getLocation();
        setPosition(pWindow.getClass(), pName, pos);
    }

    /** @see #getSizeProperty(Class,String,Dimension) */
    public synchronized Dimension getSize(Class pClass, Dimension pDefaultDim) {
        return getSizeProperty(pClass, null, pDefaultDim);
    }

    /** @see #getSizeProperty(Class,String,Dimension) */
    public synchronized Dimension getSize(Class pClass, String pName, Dimension pDefaultDim) {
        return getSizeProperty(pClass, pName, pDefaultDim);
    }

    /**
     * @param pClass      the class to query (along with <tt>pName</tt> uniquely identifies the <tt>Dimension</tt>).
     * @param pName       an additional identfication string to differentiate
     *                    multiple instances of the <tt>pClass</tt> type
     *                    (if <tt>null</tt>, the class alone uniquely identifies
     *                    the dimension).
     * @param pDefaultDim the <tt>Dimension</tt> to be returned if not initialized yet.
     * @return <tt>Dimension</tt> that was previously registered for <tt>pClass</tt>.
     * Returns a copy of <tt>pDefaultDim</tt> if no size was registered yet.
     */
    public synchronized Dimension getSizeProperty(Class pClass, String pName, Dimension pDefaultDim) {
        // The default is copied, so a caller changing the returned Dimension cannot change its own
        // default.
        Dimension ret = (pDefaultDim != null) ? new Dimension(pDefaultDim) : null;
        int[] sizePair = readPair(buildKey(pClass, pName, SIZE_KEY));
        if (sizePair != null) {
            ret = new Dimension(sizePair[0], sizePair[1]);
        }
        return ret;
    }

    /**
     * Registers given dimension to be queried later.
     *
     * @param pClass the class that was registered
     * @param pDim   the <tt>Dimension</tt> to register
     */
    public synchronized void setSize(Class pClass, Dimension pDim) {
        setSize(pClass, null, pDim);
    }

    /**
     * Registers given dimension to be queried later.
     *
     * @param pClass the class that was registered
     * @param pName  an additional identfication string to differentiate
     *               multiple instances of this <tt>pClass</tt> type
     *               (if <tt>null</tt>, the class uniquely identifies the window).
     * @param pDim   the <tt>Dimension</tt> to register
     */
    public synchronized void setSize(Class pClass, String pName, Dimension pDim) {
        String key = buildKey(pClass, pName, SIZE_KEY);
        int[] sizePair = readPair(key);
        // Writes and marks modified only when the value differs, so reopening a window in the same
        // place does not force a save.
        if ((sizePair == null) || (sizePair[0] != pDim.width) || (sizePair[1] != pDim.height)) {
            storePair(key, pDim.width, pDim.height);
            if (logger.isDebugEnabled()) {
                logger.debug("- updating size: " + pDim.width + "x" + pDim.height +
                        " for " + pClass.getName() + "-" + pName);
            }
            this.modified = true;
        }
    }

    /** @see #getPositionProperty(Class,String,Point) */
    public synchronized Point getPosition(Class pClass, Point pDefaultPos) {
        return getPositionProperty(pClass, null, pDefaultPos);
    }

    /** @see #getPositionProperty(Class,String,Point) */
    public synchronized Point getPosition(Class pClass, String pName, Point pDefaultPos) {
        return getPositionProperty(pClass, pName, pDefaultPos);
    }

    /**
     * @param pClass      the class to query (along with <tt>pName</tt> uniquely identifies the <tt>Point</tt>).
     * @param pName       an additional identfication string used to differentiate
     *                    multiple instances of this <tt>pWindow</tt>'s type
     *                    (if <tt>null</tt>, the class of <tt>pWindow</tt> uniquely identifies the window).
     * @param pDefaultPos the <tt>Point</tt> to be returned if not initialized yet.
     * @return <tt>Point</tt> that was previously registered for  <tt>pClass</tt>.
     * Returns a copy of <tt>pDefaultPos</tt> if no position was registered yet.
     */
    private synchronized Point getPositionProperty(Class pClass, String pName, Point pDefaultPos) {
        // Returns null when neither a stored value nor a default exists.
        Point pos = (pDefaultPos != null) ? new Point(pDefaultPos) : null;
        // read position
        int[] posPair = readPair(buildKey(pClass, pName, POSITION_KEY));
        if (posPair != null) {
            pos = new Point(posPair[0], posPair[1]);
        }
        return pos;
    }

    /**
     * Registers given position for given class only.
     *
     * @param pClass the class that was registered
     * @param pPos   the <tt>Point</tt> to register
     */
    public synchronized void setPosition(Class pClass, Point pPos) {
        setPosition(pClass, null, pPos);
    }

    /**
     * Registers given position for given class and name only.
     *
     * @param pClass the class that was registered
     * @param pName  an additional identfication string used to differentiate
     *               multiple instances of this <tt>pWindow</tt>'s type
     *               (if <tt>null</tt>, the class of <tt>pWindow</tt> uniquely identifies the window).
     * @param pPos   the <tt>Point</tt> to register
     */
    public synchronized void setPosition(Class pClass, String pName, Point pPos) {
        // write position
        String key = buildKey(pClass, pName, POSITION_KEY);
        int[] posPair = readPair(key);
        if ((posPair == null) || (posPair[0] != pPos.x) || (posPair[1] != pPos.y)) {
            storePair(key, pPos.x, pPos.y);
            if (logger.isDebugEnabled()) {
                logger.debug("- updating pos.: " + pPos.x + "/" + pPos.y +
                        " for " + pClass.getName() + "-" + pName);
            }
            this.modified = true;
        }
    }

    /**
     * Stores divider location and last divider location of given
     * <tt>pSplitter</tt> that was named <tt>pName</tt> and opened
     * inside window of class <tt>pClass</tt>.
     * (Counterpart of <tt>setupSplitter</tt>.)
     */
    public synchronized void storeSplitter(Class pClass, String pName, JSplitPane pSplitter) {
        // The divider pair goes under the "pos" key of this class and name. It shares that key
        // space with window positions, so a splitter name must differ from any window name used
        // with the same class.
        setPosition(pClass, pName, new Point(pSplitter.getDividerLocation(), pSplitter.getLastDividerLocation()));
    }

    /**
     * Determines divider location & last divider location for <tt>pSplitter</tt>
     * using <tt>pDefault</tt> as default value for both.
     * (Counterpart of <tt>storeSplitter</tt>.)
     */
    public synchronized void setupSplitter(Class pClass, String pName, JSplitPane pSplitter, int pDefault) {
        setupSplitter(pClass, pName, pSplitter, new Point(pDefault, pDefault));
    }

    /**
     * Determines divider location & last divider location for <tt>pSplitter</tt>
     * using either the previously stored locations or
     * <tt>pDefault</tt> if unknown yet.
     * (Counterpart of <tt>storeSplitter</tt>.)
     */
    public synchronized void setupSplitter(Class pClass, String pName, JSplitPane pSplitter, Point pDefault) {
        // With a null pDefault and nothing stored, pos is null and this line throws.
        Point pos = getPosition(pClass, pName, pDefault);
        pSplitter.setDividerLocation(pos.x);
        pSplitter.setLastDividerLocation(pos.y);
    }

    /**
     * @param pClass         the class to query.
     * @param pDefaultPos    the <tt>Color</tt> to be returned if not initialized yet.
     * @return <tt>Color</tt> that was previously registered for  <tt>pClass</tt>.
     * Returns <tt>pDefaultPos</tt> if no color was registered using <tt>setColor()</tt>.
     */
    public synchronized Color getColor(Class pClass, Color pDefaultPos) {
        return getColorProperty(pClass, null, pDefaultPos);
    }

    /**
     * @param pClass         the class to query (along with <tt>pName</tt> uniquely identifies the <tt>Color</tt>).
     * @param pName          an additional identfication string used to differentiate
     *                       multiple instances of this <tt>pWindow</tt>'s type
     *                       (if <tt>null</tt>, the class of <tt>pWindow</tt> uniquely identifies the window).
     * @param pDefaultPos    the <tt>Color</tt> to be returned if not initialized yet.
     * @return <tt>Color</tt> that was previously registered for  <tt>pClass</tt>.
     * Returns <tt>pDefaultPos</tt> if no color was registered using <tt>setColor()</tt>.
     */
    public synchronized Color getColor(Class pClass, String pName, Color pDefaultPos) {
        return getColorProperty(pClass, pName, pDefaultPos);
    }

    /**
     * @param pClass         the class to query (along with <tt>pName</tt> uniquely identifies the <tt>Color</tt>).
     * @param pName          an additional identfication string used to differentiate
     *                       multiple instances of this <tt>pWindow</tt>'s type
     *                       (if <tt>null</tt>, the class of <tt>pWindow</tt> uniquely identifies the window).
     * @param pDefaultPos    the <tt>Color</tt> to be returned if not initialized yet.
     * @return <tt>Color</tt> that was previously registered for  <tt>pClass</tt>.
     * Returns <tt>pDefaultPos</tt> if no valid color was registered using <tt>setColor()</tt>.
     */
    public synchronized Color getColorProperty(Class pClass, String pName, Color pDefaultPos) {
        // The default is returned as is, not copied, unlike the size and position getters.
        Color color = (pDefaultPos != null) ? pDefaultPos : null;
        // read color
        String str = this.properties.getProperty(buildKey(pClass, pName, COLOR_KEY));
        if (str != null) {
            // Only the first three components are read; "10,20,30,40" yields the colour
            // (10,20,30).
            String[] RGB = str.split(",");
            if ((RGB == null) || (RGB.length < 3)) {
                logger.warn("ignoring invalid color: '" + str + "'");
            } else {
                try {
                    int r = Integer.parseInt(RGB[0]);
                    int g = Integer.parseInt(RGB[1]);
                    int b = Integer.parseInt(RGB[2]);
                    // Out-of-range values are logged and skipped here; the Color constructor would
                    // otherwise throw.
                    if ((r < 0) || (r > 255) || (g < 0) || (g > 255) || (b < 0) || (b > 255)) {
                        logger.warn("ignoring invalid color component(s): '" + str + "'");
                    } else {
                        color = new Color(r, g, b);
                    }
                } catch (NumberFormatException e) {
                    logger.warn("ignoring invalid color component(s): '" + str + "'");
                }
            }
        }
        return color;
    }

    /**
     * Registers given color for given class only.
     *
     * @param pClass the class that was registered
     * @param pColor the <tt>Color</tt> to register
     */
    public synchronized void setColor(Class pClass, Color pColor) {
        setColor(pClass, null, pColor);
    }

    /**
     * Registers given color for given class and name only.
     *
     * @param pClass the class that was registered
     * @param pName  an additional identfication string used to differentiate
     *               multiple instances of this <tt>pWindow</tt>'s type
     *               (if <tt>null</tt>, the class of <tt>pWindow</tt> uniquely identifies the window).
     * @param pColor the <tt>Color</tt> to register
     */
    public synchronized void setColor(Class pClass, String pName, Color pColor) {
        // write color
        if (!pColor.equals(getColorProperty(pClass, pName, null))) {
            // Reached only when pColor differs from the stored valid colour. A null pColor fails
            // at the comparison above.
            String key = buildKey(pClass, pName, COLOR_KEY);
            String value = pColor.getRed() + "," + pColor.getGreen() + "," + pColor.getBlue();
            this.properties.setProperty(key, value);
            if (logger.isDebugEnabled()) {
                logger.debug("- updating Color: " + value + " for " + pClass.getName() + "-" + pName);
            }
            this.modified = true;
        }
    }

    /**
     * Reads a <tt>TextSearchParameter</tt> object from the properties. Entries
     * that are not registered yet take their default values.
     *
     * @return a new, initialized <tt>TextSearchParameterImpl</tt>.
     */
    public synchronized TextSearchParameterImpl getTextSearchParameter() {
        Class clazz = TextSearchParameter.class;
        String search = getProperty("search", clazz, null);
        String replace = getProperty("replace", clazz, null);
        boolean regex, caseSensitive, replaceAll;

        // Only the exact string "true" counts; "TRUE" or "yes" read as false.
        regex = "true".equals(getProperty("regex", clazz, "false"));
        caseSensitive = "true".equals(getProperty("case-sensitive", clazz, "true"));
        replaceAll = "true".equals(getProperty("replace-all", clazz, "false"));

        return new TextSearchParameterImpl(search, replace, regex, caseSensitive, replaceAll);
    }

    /**
     * Stores <tt>TextSearchParameter</tt> object in property file. This method
     * does not do anything if the argument is null.
     */
    public synchronized void setTextSearchParameter(TextReplaceParameter pRP) {
        if (pRP != null) {
            Class clazz = TextSearchParameter.class;

            setProperty("search", clazz, pRP.getSearchFor());
            setProperty("replace", clazz, pRP.getReplaceWith());

            setProperty("regex", clazz, pRP.isRegularExpression() ? "true" : "false");
            setProperty("case-sensitive", clazz, pRP.isCaseSensitive() ? "true" : "false");
            setProperty("replace-all", clazz, pRP.isReplaceAll() ? "true" : "false");
        }
    }

    /** @see #getProperty(String,Class,String,String) */
    public synchronized String getProperty(String pName, Class pClass, String pDefaultVal) {
        return lookupProperty(pName, pClass, null, pDefaultVal);
    }

    /** @see #getProperty(String,Class,String,String) */
    public synchronized String getProperty(String pName, Class pClass, String pScope, String pDefaultVal) {
        return lookupProperty(pName, pClass, pScope, pDefaultVal);
    }

    /**
     * @param pName       of property file entry
     * @param pClass      the class to query (along with <tt>pName</tt> uniquely identifies the entry).
     * @param pScope      an additional identfication string to differentiate
     *                    multiple instances of this <tt>pClass</tt>'s type
     *                    (if <tt>null</tt>, the class uniquely identifies the window).
     * @param pDefaultVal the string to be returned if not initialized yet.
     * @return the string that currently is registered for <tt>pClass</tt> and <tt>pName</tt>.
     * Returns <tt>pDefaultVal</tt> if the class/name pair was never initialized using
     * <tt>setProperty("$name", pClass, "$val")</tt>.
     */
    private synchronized String lookupProperty(String pName, Class pClass, String pScope, String pDefaultVal) {
        // Stored values win over the default, even an empty string written for a null value.
        String ret = (pDefaultVal != null) ? pDefaultVal : null;
        String prop = this.properties.getProperty(buildKey(pClass, pScope, pName));
        if (prop != null) {
            ret = prop;
        }
        return ret;
    }

    /** @see #setProperty(String,Class,String,String) */
    public synchronized void setProperty(String pName, Class pClass, String pVal) {
        setProperty(pName, pClass, null, pVal);
    }

    /**
     * Registers given string for given name argument and given class only.
     *
     * @param pName  of property file entry
     * @param pClass the class (along with <tt>pName</tt> uniquely identifies the entry).
     * @param pScope an additional identfication string to differentiate
     *               multiple instances of this <tt>pClass</tt>'s type
     *               (if <tt>null</tt>, the class uniquely identifies the window).
     * @param pVal   string to register
     */
    public synchronized void setProperty(String pName, Class pClass, String pScope, String pVal) {
        // write prop
        String key = buildKey(pClass, pScope, pName);
        String prop = this.properties.getProperty(key);
        // A null pVal never equals a stored string, so it is always written.
        if ((prop == null) || !prop.equals(pVal)) {
            // Properties cannot hold null, so null becomes "". A later lookup then returns ""
            // rather than the caller's default.
            this.properties.setProperty(key, (pVal == null) ? "" : pVal);
            if (logger.isDebugEnabled()) {
                logger.debug("- updating " + pName + ": " + pVal +
                        " for " + pClass.getName() + "-" + pScope);
            }
            this.modified = true;
        }
    }

    /**
     * Replaces all current properties with the content of
     * <tt>pProperties</tt> and resets the modified flag.
     */
    public synchronized void load(Properties pProperties) throws IOException {
        // first remove all old entries, then set all new entries
        this.properties.clear();
        // propertyNames also lists entries from the source's defaults, so those are copied as
        // ordinary entries.
        Enumeration enu = pProperties.propertyNames();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            this.properties.setProperty(key, pProperties.getProperty(key));
        }
        // Freshly loaded content counts as saved.
        this.modified = false;
    }

    /** Loads the properties from <tt>pFile</tt>. */
    public synchronized void load(File pFile) throws IOException {
        this.properties = PropertyFile.loadProperties(pFile);
        this.modified = false;
    }

    /** Saves the properties to <tt>pFile</tt> if they were modified. */
    public synchronized void save(File pFile, boolean pBackup) throws IOException {
        // Nothing is written unless a setter changed a value since the last load or save.
        if (this.modified) {
            PropertyFile.storeProperties(pFile, this.properties, HEADER, true);
            this.modified = false;
        }
    }

    private void storePair(String pKey, int pX, int pY) {
        // For example, x=-8 and y=40 are stored as "-8,40"; readPair parses them back.
        this.properties.setProperty(pKey, "" + pX + "," + pY);
    }

    private int[] readPair(String pKey) {
        int[] pair = null;
        String posStr = this.properties.getProperty(pKey);
        if (posStr != null) {
            String[] posTokens = posStr.split(",");
            // Exactly two integers are required; "1,2,3" or "1;2" is treated as absent. Negative
            // values are accepted.
            if (posTokens.length == 2) {
                try {
                    int x = Integer.parseInt(posTokens[0]);
                    int y = Integer.parseInt(posTokens[1]);
                    pair = new int[]{x, y};
                } catch (NumberFormatException e) {
                    // malformed entries are treated as missing
                }
            }
        }
        return pair;
    }

    private String buildKey(Class pClass, String pName, String pKeyInfix) {
        StringBuilder key = new StringBuilder(pClass.getName());
        // An empty name gives the same key as null.
        if ((pName != null) && (pName.length() > 0)) {
            key.append("-").append(pName);
        }
        key.append(".").append(pKeyInfix);
        return key.toString();
    }
}
