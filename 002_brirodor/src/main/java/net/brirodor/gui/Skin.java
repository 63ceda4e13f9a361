/*
 * Keeps a named set of Swing UI default values (colors, fonts, numbers, booleans, insets,
 * dimensions and gradient lists), copies them from and back into UIManager, and reads and writes
 * them as a properties file. Every typed setter first goes through putChecked, which records the
 * value in the master map values and rejects nulls and type-changing replacements; only then is
 * the matching per-type map updated. The target string ties a skin to one look-and-feel and JDK:
 * loadLookAndFeelDefaults records it, load reads it from the file, and setLookAndFeelDefaults
 * installs values only when it still matches the running environment. In the file, each value is
 * written as "Type:payload", for example "Color:red=0xff,green=0x80,blue=0x0".
 */
package net.brirodor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;

import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.PropertyFile;

public final class Skin {
    private static final Logger LOG = Logger.getLogger(Skin.class);
    
    private static final String HEADER_COMMENT = "# Skin settings formatted as properties";
    /**
     * Stored in the same properties file as the value entries; load reads and then removes it
     * before parsing values, so it never becomes a skin entry.
     */
    private static final String TARGET_KEY = "." + Skin.class.getName() + ".Target";
    
    private static final String COLOR_TYPE = "Color";
    private static final String RED_KEY = "red";
    private static final String GREEN_KEY = "green";
    private static final String BLUE_KEY = "blue";
    
    private static final String FONT_TYPE = "Font";
    private static final String NAME_KEY = "name";
    private static final String SIZE_KEY = "size";
    private static final String BOLD_KEY = "bold";
    private static final String ITALIC_KEY = "italic";
    
    private static final String INTEGER_TYPE = "Integer";
    private static final String LONG_TYPE = "Long";
    private static final String FLOAT_TYPE = "Float";
    private static final String BOOLEAN_TYPE = "Boolean";
    
    private static final String INSETS_TYPE = "Insets";
    private static final String LEFT_KEY = "left";
    private static final String RIGHT_KEY = "right";
    private static final String BOTTOM_KEY = "bottom";
    private static final String TOP_KEY = "top";
    
    private static final String DIMENSION_TYPE = "Dimension";
    private static final String HEIGHT_KEY = "height";
    private static final String WIDTH_KEY = "width";
    
    private static final String GRADIENT_TYPE = "Gradient";
    private static final String F1_KEY = "f1";
    private static final String F2_KEY = "f2";
    private static final String C1_KEY = "c1";
    private static final String C2_KEY = "c2";
    private static final String C3_KEY = "c3";
    
    /**
     * Describes the look-and-feel and JDK the values came from, in the form built by
     * describeCurrentLookAndFeel; it is compared by exact string equality before installing, and
     * clear leaves it as it is.
     */
    private String target;
    
    /**
     * Master map of every entry, keyed by UI defaults key; it supplies the key set, get, save and
     * setLookAndFeelDefaults, while the typed maps below serve the typed getters, the palette and
     * color replacement.
     */
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private final HashMap<String, Color> colors = new HashMap<String, Color>();
    private final HashMap<String, Font> fonts = new HashMap<String, Font>();
    private final HashMap<String, Integer> integers = new HashMap<String, Integer>();
    private final HashMap<String, Long> longs = new HashMap<String, Long>();
    private final HashMap<String, Float> floats = new HashMap<String, Float>();
    private final HashMap<String, Boolean> booleans = new HashMap<String, Boolean>();
    private final HashMap<String, Insets> insets = new HashMap<String, Insets>();
    private final HashMap<String, Dimension> dimensions = new HashMap<String, Dimension>();
    /**
     * Lists built by parseGradient hold two Floats followed by three Colors; lists copied from
     * UIManager defaults are kept with whatever content they had.
     */
    private final HashMap<String, List<Object>> gradients = new HashMap<String, List<Object>>();
    
    public Skin() {
    }
    
    /**
     * With true, the new skin starts as a snapshot of the current UIManager defaults and targets
     * the running look-and-feel.
     */
    public Skin(boolean loadDefaults) {
        if (loadDefaults) {
            loadLookAndFeelDefaults();
        }
    }
    
    public final String getTarget() {
        return target;
    }
    
    public final void setTarget(String value) {
        target = value;
    }
    
    /**
     * Returns the live key view of values, so it reflects later set, load and clear calls.
     */
    public Set<String> getKeySet() {
        return values.keySet();
    }
    
    /**
     * Empties the master map and every typed map together so they stay in step; target is not
     * reset.
     */
    public void clear() {
        values.clear();
        
        colors.clear();
        fonts.clear();
        integers.clear();
        longs.clear();
        floats.clear();
        booleans.clear();
        insets.clear();
        dimensions.clear();
        gradients.clear();
    }
    
    /**
     * Result is the look-and-feel name, " on JDK ", then the java.version system property; the
     * same text is built on both capture and install, so any change of either makes the two
     * disagree.
     */
    private String describeCurrentLookAndFeel() {
        return UIManager.getLookAndFeel().getName() + " on JDK " + System.getProperty("java.version");
    }
    
    /**
     * Merges into the existing entries without clearing them first; a key already holding a value
     * of an incompatible type makes putChecked throw IllegalArgumentException partway through the
     * copy.
     */
    public void loadLookAndFeelDefaults() {
        target = describeCurrentLookAndFeel();
        UIDefaults defaults = UIManager.getDefaults();
        for (Enumeration e = defaults.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            // UIDefaults may also hold non-String keys; those are skipped because every map here
            // is keyed by String.
            if (key instanceof String) {
                Object value = defaults.get(key);
                set((String) key, value);
            }
        }
    }
    
    /**
     * Returns the number of entries handed to UIManager, or 0 when the skin targets a different
     * environment or holds no entries.
     */
    public int setLookAndFeelDefaults() {
        int result;
        
        // A null target never equals the description, so a skin loaded from a file without the
        // target entry is always refused here.
        if (!describeCurrentLookAndFeel().equals(target)) {
            LOG.warn("skin is incompatible: target is '" + target + "'");
            LOG.warn("but we're currently running on: '" + describeCurrentLookAndFeel() + "'");
            LOG.warn("=> not setting any values!");
            result = 0;
            
        } else {
            result = values.size();
            if (result > 0) {
                // putDefaults takes a flat array of alternating key and value, so three entries
                // need six slots: key, value, key, value, key, value.
                Object[] uiDefaults = new Object[result * 2];
                int i = 0;
                for (Iterator it = values.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    Object value = values.get(key);
                    uiDefaults[i++] = key;
                    // Colors, fonts, insets and dimensions are wrapped in UIResource subclasses so
                    // Swing treats them as look-and-feel defaults rather than as values set by the
                    // application; the remaining types have no such wrapper and go in unchanged.
                    if (value instanceof Color) {
                        uiDefaults[i++] = new ColorUIResource((Color) value);
                    } else if (value instanceof Font) {
                        uiDefaults[i++] = new FontUIResource((Font) value);
                    } else if (value instanceof Insets) {
                        Insets insets = (Insets) value;
                        // InsetsUIResource takes its arguments in the order top, left, bottom,
                        // right, which differs from the order the file format uses.
                        uiDefaults[i++] = new InsetsUIResource(insets.top, insets.left, insets.bottom, insets.right);
                    } else if (value instanceof Dimension) {
                        Dimension dimension = (Dimension) value;
                        uiDefaults[i++] = new DimensionUIResource(dimension.width, dimension.height);
                    } else if (value instanceof Integer) {
                        uiDefaults[i++] = value;
                    } else if (value instanceof Long) {
                        uiDefaults[i++] = value;
                    } else if (value instanceof Float) {
                        uiDefaults[i++] = value;
                    } else if (value instanceof Boolean) {
                        uiDefaults[i++] = value;
                    } else if (value instanceof List) {
                        uiDefaults[i++] = value;
                    }
                }
                UIManager.getDefaults().putDefaults(uiDefaults);
                // Runs only after putDefaults, so windows that are already open are refreshed with
                // the new values.
                updateComponentTreeUI();
            }
        }
        return result;
    }
    
    public void updateComponentTreeUI() {
        ThemeImplBase.updateComponentTreeUIsOfAllRootFrames();
    }
    
    /**
     * Looks in the master map, so it returns an entry of any type, or null when the key is absent.
     */
    public Object get(String key) {
        return values.get(key);
    }
    
    /**
     * Dispatches on the runtime class to the matching typed setter; a null value or one of any
     * other type is ignored without an error. Because Color is checked first, a ColorUIResource is
     * stored as a color.
     */
    public void set(String key, Object value) {
        if (value instanceof Color) {
            setColor(key, (Color) value);
        } else if (value instanceof Font) {
            setFont(key, (Font) value);
        } else if (value instanceof Integer) {
            setInteger(key, (Integer) value);
        } else if (value instanceof Long) {
            setLong(key, (Long) value);
        } else if (value instanceof Float) {
            setFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            setBoolean(key, (Boolean) value);
        } else if (value instanceof Insets) {
            setInsets(key, (Insets) value);
        } else if (value instanceof Dimension) {
            setDimension(key, (Dimension) value);
        } else if (value instanceof List) {
            setGradient(key, (List) value);
        }
    }
    
    public Color getColor(String key) {
        return colors.get(key);
    }
    
    /**
     * putChecked runs first so that a rejected value leaves both the master map and the typed map
     * unchanged; the same order holds in every typed setter below.
     */
    public void setColor(String key, Color color) {
        putChecked(key, color);
        colors.put(key, color);
    }
    
    /**
     * Collects the colors of all named color entries, then the Color elements of every gradient
     * list, dropping repeats by RGBA value. Order follows HashMap iteration, so it is not stable
     * between runs; Float elements of gradients are skipped by addUniqueColor.
     */
    public Color[] getUniqueColorPalette() {
        ArrayList<Color> array = new ArrayList<Color>();
        HashMap<Color, Color> unique = new HashMap<Color, Color>();
        for (Iterator it = colors.values().iterator(); it.hasNext(); ) {
            Object value = it.next();
            addUniqueColor(array, unique, value);
        }
        for (Iterator it = gradients.values().iterator(); it.hasNext(); ) {
            List gradient = (List) it.next();
            for (Iterator git = gradient.iterator(); git.hasNext(); ) {
                Object value = git.next();
                addUniqueColor(array, unique, value);
            }
        }
        return array.toArray(new Color[array.size()]);
    }
    
    /**
     * Each color is rebuilt as a plain Color from its RGBA components, so the palette holds no
     * UIResource instances and two colors with equal components count once. The map serves as a
     * set, while the list keeps first-seen order.
     */
    private void addUniqueColor(ArrayList<Color> array, HashMap<Color, Color> unique, Object value) {
        if (value instanceof Color) {
            Color color = (Color) value;
            
            // copy into a plain Color instance
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            
            if (!unique.containsKey(color)) {
                array.add(color);
                unique.put(color, color);
            }
        }
    }
    
    /**
     * Each stored color whose RGBA value is a key in replacements is swapped for the mapped value,
     * both in named entries and inside gradient lists; colors without a mapping stay as they are.
     * setColor only overwrites keys that already exist, which is no structural change, so
     * iterating colors.keySet at the same time does not fail.
     */
    public void replaceColors(HashMap<Color, Color> replacements) {
        for (Iterator it = colors.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            Color color = findReplacementColor(replacements, colors.get(key));
            if (color != null) {
                setColor(key, color);
            }
        }
        for (Iterator it = gradients.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            // Gradient lists are changed in place through ListIterator.set; the master map holds
            // the same list object, so the change is visible there too.
            ListIterator lit = gradients.get(key).listIterator();
            while (lit.hasNext()) {
                Color color = findReplacementColor(replacements, lit.next());
                if (color != null) {
                    lit.set(color);
                }
            }
        }
    }
    
    /**
     * Returns null both when o is not a Color and when no replacement is mapped for it; the lookup
     * uses a plain Color copy, so a ColorUIResource finds the entry for a Color with equal
     * components.
     */
    private Color findReplacementColor(HashMap<Color, Color> replacements, Object o) {
        Color result = null;
        if (o instanceof Color) {
            Color color = (Color) o;
            
            // copy into a plain Color instance
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            
            result = replacements.get(color);
        }
        return result;
    }
    
    public Font getFont(String key) {
        return fonts.get(key);
    }
    
    public void setFont(String key, Font font) {
        putChecked(key, font);
        fonts.put(key, font);
    }
    
    public Integer getInteger(String key) {
        return integers.get(key);
    }
    
    public void setInteger(String key, Integer value) {
        putChecked(key, value);
        integers.put(key, value);
    }
    
    public Long getLong(String key) {
        return longs.get(key);
    }
    
    public void setLong(String key, Long value) {
        putChecked(key, value);
        longs.put(key, value);
    }
    
    public Float getFloat(String key) {
        return floats.get(key);
    }
    
    public void setFloat(String key, Float value) {
        putChecked(key, value);
        floats.put(key, value);
    }
    
    public Boolean getBoolean(String key) {
        return booleans.get(key);
    }
    
    public void setBoolean(String key, Boolean value) {
        putChecked(key, value);
        booleans.put(key, value);
    }
    
    public Insets getInsets(String key) {
        return insets.get(key);
    }
    
    public void setInsets(String key, Insets value) {
        putChecked(key, value);
        insets.put(key, value);
    }
    
    public Dimension getDimension(String key) {
        return dimensions.get(key);
    }
    
    public void setDimension(String key, Dimension value) {
        putChecked(key, value);
        dimensions.put(key, value);
    }
    
    private List<Object> getGradient(String key) {
        return gradients.get(key);
    }
    
    private void setGradient(String key, List<Object> value) {
        putChecked(key, value);
        gradients.put(key, value);
    }
    
    /**
     * Merges file entries into the current contents without clearing them, and replaces target
     * with the file's value, or null if the file has none. A malformed number throws IOException
     * partway through, leaving the entries set before it in place; unknown type prefixes or
     * incomplete payloads are skipped.
     */
    public void load(InputStream in) throws IOException {
        BufferedInputStream bin = in instanceof BufferedInputStream ? (BufferedInputStream) in : new BufferedInputStream(in);
        Properties properties = new Properties();
        properties.load(bin);
        
        target = properties.getProperty(TARGET_KEY);
        properties.remove(TARGET_KEY);
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = properties.getProperty(key);
            
            // parseValue returns null for anything it cannot build, and such entries are dropped
            // instead of being stored as strings.
            Object o = parseValue(value);
            if (o != null) {
                set(key, o);
            }
        }
    }
    
    /**
     * Writes every entry that format can express, plus the target under TARGET_KEY. target must
     * not be null, since Properties.setProperty rejects null values with NullPointerException.
     */
    public void save(OutputStream out, String headerComment) throws IOException {
        Properties properties = new Properties();
        for (Iterator it = values.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = format(values.get(key));
            // format returns null for a gradient list that is not two Floats followed by three
            // Colors, so such entries are left out of the file.
            if (value != null) {
                properties.setProperty(key, value);
            }
        }
        properties.setProperty(TARGET_KEY, target);
        PropertyFile.storeProperties(out, headerComment, properties, HEADER_COMMENT, true);
    }
    
    /**
     * Splits only at the first colon, so "Gradient:f1=0.5;c1=red=0x1,..." yields the type
     * "Gradient" and the full remainder as payload. A value without a colon, or with an unknown
     * type, gives null.
     */
    private Object parseValue(String value) throws IOException {
        Object result = null;
        
        String[] components = value.split(":", 2);
        if (components.length == 2) {
            String type = components[0];
            if (COLOR_TYPE.equals(type)) {
                result = parseColor(components[1]);
            } else if (FONT_TYPE.equals(type)) {
                result = parseFont(components[1]);
            } else if (INTEGER_TYPE.equals(type)) {
                result = parseInteger(components[1]);
            } else if (LONG_TYPE.equals(type)) {
                result = parseLong(components[1]);
            } else if (FLOAT_TYPE.equals(type)) {
                result = parseFloat(components[1]);
            } else if (BOOLEAN_TYPE.equals(type)) {
                result = parseBoolean(components[1]);
            } else if (INSETS_TYPE.equals(type)) {
                result = parseInsets(components[1]);
            } else if (DIMENSION_TYPE.equals(type)) {
                result = parseDimension(components[1]);
            } else if (GRADIENT_TYPE.equals(type)) {
                result = parseGradient(components[1]);
            }
        }
        return result;
    }
    
    /**
     * Counterpart of parseValue: it prefixes the type name and a colon to the type-specific
     * payload, and returns null for any class without a format.
     */
    public String format(Object value) {
        String result = null;
        if (value instanceof Color) {
            result = COLOR_TYPE + ":" + formatColor((Color) value);
        } else if (value instanceof Font) {
            result = FONT_TYPE+ ":" + formatFont((Font) value);
        } else if (value instanceof Integer) {
            result = INTEGER_TYPE + ":" + formatInteger((Integer) value);
        } else if (value instanceof Long) {
            result = LONG_TYPE + ":" + formatLong((Long) value);
        } else if (value instanceof Float) {
            result = FLOAT_TYPE + ":" + formatFloat((Float) value);
        } else if (value instanceof Boolean) {
            result = BOOLEAN_TYPE + ":" + formatBoolean((Boolean) value);
        } else if (value instanceof Insets) {
            result = INSETS_TYPE + ":" + formatInsets((Insets) value);
        } else if (value instanceof Dimension) {
            result = DIMENSION_TYPE + ":" + formatDimension((Dimension) value);
        } else if (value instanceof List) {
            result = GRADIENT_TYPE + ":" + formatGradient((List) value);
        }
        return result;
    }
    
    /**
     * Payload is comma-separated key=value pairs; each component may be decimal or 0x-prefixed
     * hex. For example, "red=0xff,green=128,blue=0" gives (255,128,0). A missing component returns
     * null silently, while a value outside 0..255 logs a warning and returns null; alpha is not
     * read.
     */
    private Color parseColor(String value) throws IOException {
        ColorUIResource result = null;
        if (value != null) {
            Properties properties = parseProperties(value, ",");
            Integer r = parseInteger(properties.getProperty(RED_KEY));
            Integer g = parseInteger(properties.getProperty(GREEN_KEY));
            Integer b = parseInteger(properties.getProperty(BLUE_KEY));
            if ((r != null) && (g != null) && (b != null)) {
                int red = r.intValue();
                int green = g.intValue();
                int blue = b.intValue();
                if ((red >= 0) && (red <= 255) && (green >= 0) && (green <= 255) && (blue >= 0) && (blue <= 255)) {
                    result = new ColorUIResource(red, green, blue);
                } else {
                    LOG.warn("ignoring invalid color component(s): '" + value + "'");
                }
            }
        }
        return result;
    }
    
    private String formatColor(Color color) {
        // Writes lowercase hex without zero padding, so a component of 5 becomes "0x5" and 255
        // becomes "0xff"; parseInteger reads these through its 0x branch. Alpha is not written, so
        // translucent colors come back opaque.
        return RED_KEY + "=0x" + Integer.toHexString(color.getRed()) + "," +
                GREEN_KEY + "=0x" + Integer.toHexString(color.getGreen()) + "," +
                BLUE_KEY + "=0x" + Integer.toHexString(color.getBlue());
    }
    
    /**
     * Needs name, size, bold and italic all present; sizes outside 0..30 are logged and refused.
     * The two flags combine into one style value, so bold=true,italic=true gives Font.BOLD |
     * Font.ITALIC, and both false gives plain style 0.
     */
    private Font parseFont(String value) throws IOException {
        FontUIResource result = null;
        if (value != null) {
            Properties properties = parseProperties(value, ",");
            String name = properties.getProperty(NAME_KEY);
            Integer s = parseInteger(properties.getProperty(SIZE_KEY));
            Boolean b = parseBoolean(properties.getProperty(BOLD_KEY));
            Boolean i = parseBoolean(properties.getProperty(ITALIC_KEY));
            if ((name != null) && (s != null) && (b != null) && (i != null)) {
                int size = s.intValue();
                if ((size >= 0) && (size <= 30)) {
                    int style = 0;
                    if (b.booleanValue()) {
                        if (i.booleanValue()) {
                            style = Font.BOLD | Font.ITALIC;
                        } else {
                            style = Font.BOLD;
                        }
                    } else if (i.booleanValue()) {
                        style = Font.ITALIC;
                    }
                    result = new FontUIResource(name, style, size);
                } else {
                    LOG.warn("ignoring invalid font component(s): '" + value + "'");
                }
            }
        }
        return result;
    }
    
    private String formatFont(Font font) {
        // Writes the family name rather than the logical font name, and parseFont passes it back
        // as the name when the font is rebuilt.
        return NAME_KEY + "=" + font.getFamily() + "," +
                SIZE_KEY + "=" + font.getSize() + "," +
                BOLD_KEY + "=" + font.isBold() + "," +
                ITALIC_KEY + "=" + font.isItalic();
    }
    
    /**
     * All four sides are required and each must be in 0..50; a value outside that range is logged
     * and the whole insets entry is refused.
     */
    private Insets parseInsets(String value) throws IOException {
        InsetsUIResource result = null;
        if (value != null) {
            Properties properties = parseProperties(value, ",");
            Integer l = parseInteger(properties.getProperty(LEFT_KEY));
            Integer r = parseInteger(properties.getProperty(RIGHT_KEY));
            Integer b = parseInteger(properties.getProperty(BOTTOM_KEY));
            Integer t = parseInteger(properties.getProperty(TOP_KEY));
            if ((l != null) && (r != null) && (b != null) && (t != null)) {
                int left = l.intValue();
                int right = r.intValue();
                int bottom = b.intValue();
                int top = t.intValue();
                if ((left >= 0) && (left <= 50) && (right >= 0) && (right <= 50) && (bottom >= 0) && (bottom <= 50) && (top >= 0) && (top <= 50)) {
                    // The file lists left, right, bottom, top, but the constructor expects top,
                    // left, bottom, right.
                    result = new InsetsUIResource(top, left, bottom, right);
                } else {
                    LOG.warn("ignoring invalid insets component(s): '" + value + "'");
                }
            }
        }
        return result;
    }
    
    private String formatInsets(Insets insets) {
        return LEFT_KEY + "=" + insets.left + "," +
                RIGHT_KEY + "=" + insets.right + "," +
                BOTTOM_KEY + "=" + insets.bottom + "," +
                TOP_KEY + "=" + insets.top;
    }
    
    /**
     * Both width and height are required, and each must lie in 0..4096 or the entry is logged and
     * refused.
     */
    private Dimension parseDimension(String value) throws IOException {
        DimensionUIResource result = null;
        if (value != null) {
            Properties properties = parseProperties(value, ",");
            Integer w = parseInteger(properties.getProperty(WIDTH_KEY));
            Integer h = parseInteger(properties.getProperty(HEIGHT_KEY));
            if ((w != null) && (h != null)) {
                int width = w.intValue();
                int height = h.intValue();
                if ((width >= 0) && (width <= 4096) && (height >= 0) && (height <= 4096)) {
                    result = new DimensionUIResource(width, height);
                } else {
                    LOG.warn("ignoring invalid dimension component(s): '" + value + "'");
                }
            }
        }
        return result;
    }
    
    private String formatDimension(Dimension dimension) {
        return WIDTH_KEY + "=" + dimension.width + "," +
                HEIGHT_KEY + "=" + dimension.height;
    }
    
    /**
     * Pairs are split on semicolons because each color payload itself contains commas. In
     * "f1=0.3;f2=0.0;c1=red=0xff,green=0x0,blue=0x0;...", parseProperties splits at the first
     * equals sign, so c1 maps to "red=0xff,green=0x0,blue=0x0", which parseColor then reads. All
     * five parts are required, and the list is built in the order f1, f2, c1, c2, c3.
     */
    private List<Object> parseGradient(String value) throws IOException {
        ArrayList<Object> result = null;
        if (value != null) {
            Properties properties = parseProperties(value, ";");
            Float f1 = parseFloat(properties.getProperty(F1_KEY));
            Float f2 = parseFloat(properties.getProperty(F2_KEY));
            Color c1 = parseColor(properties.getProperty(C1_KEY));
            Color c2 = parseColor(properties.getProperty(C2_KEY));
            Color c3 = parseColor(properties.getProperty(C3_KEY));
            if ((f1 != null) && (f2 != null) && (c1 != null) && (c2 != null) && (c3 != null)) {
                result = new ArrayList<Object>();
                result.add(f1);
                result.add(f2);
                result.add(new ColorUIResource(c1));
                result.add(new ColorUIResource(c2));
                result.add(new ColorUIResource(c3));
            }
        }
        return result;
    }
    
    /**
     * Accepts only a five-element list of Float, Float, Color, Color, Color; the first check that
     * fails is logged by element index, and null is returned.
     */
    private String formatGradient(List list) {
        String result = null;
        if (list.size() == 5) {
            Object o0 = list.get(0);
            Object o1 = list.get(1);
            Object o2 = list.get(2);
            Object o3 = list.get(3);
            Object o4 = list.get(4);
            if (o0 instanceof Float) {
                if (o1 instanceof Float) {
                    if (o2 instanceof Color) {
                        if (o3 instanceof Color) {
                            if (o4 instanceof Color) {
                                result = F1_KEY + "=" + formatFloat((Float) o0) + ";" +
                                        F2_KEY + "=" + formatFloat((Float) o1) + ";" +
                                        C1_KEY + "=" + formatColor((Color) o2) + ";" +
                                        C2_KEY + "=" + formatColor((Color) o3) + ";" +
                                        C3_KEY + "=" + formatColor((Color) o4);
                                    
                            } else {
                                LOG.warn("4 is not a color: " + o4);
                            }
                        } else {
                            LOG.warn("3 is not a color: " + o3);
                        }
                    } else {
                        LOG.warn("2 is not a color: " + o2);
                    }
                } else {
                    LOG.warn("1 is not a float: " + o1);
                }
            } else {
                LOG.warn("0 is not a float: " + o0);
            }
        } else {
            LOG.warn("invalid gradient list size: " + list.size());
        }
        return result;
    }
    
    /**
     * Only a lowercase "0x" prefix selects hex, so "0xff" gives 255 while "0XFF" fails decimal
     * parsing. A null input gives null, meaning absent, whereas a malformed string throws
     * IOException.
     */
    private Integer parseInteger(String value) throws IOException {
        Integer result = null;
        if (value != null) {
            try {
                if (value.startsWith("0x")) {
                    result = Integer.valueOf(value.substring(2), 16);
                } else {
                    result = Integer.valueOf(value);
                }
            } catch (NumberFormatException e) {
                throw new IOException("invalid integer format: '" + value + "'");
            }
        }
        return result;
    }
    
    private String formatInteger(Integer value) {
        return value.toString();
    }
    
    /**
     * Uses the same rules as parseInteger, with the long range.
     */
    private Long parseLong(String value) throws IOException {
        Long result = null;
        if (value != null) {
            try {
                if (value.startsWith("0x")) {
                    result = Long.valueOf(value.substring(2), 16);
                } else {
                    result = Long.valueOf(value);
                }
            } catch (NumberFormatException e) {
                throw new IOException("invalid long format: '" + value + "'");
            }
        }
        return result;
    }
    
    private String formatLong(Long value) {
        return value.toString();
    }
    
    /**
     * Float.valueOf also accepts forms such as "1e3" and "NaN"; the output of formatFloat reads
     * back to the same value.
     */
    private Float parseFloat(String value) throws IOException {
        Float result = null;
        if (value != null) {
            try {
                result = Float.valueOf(value);
            } catch (NumberFormatException e) {
                throw new IOException("invalid float format: '" + value + "'");
            }
        }
        return result;
    }
    
    private String formatFloat(Float value) {
        return value.toString();
    }
    
    /**
     * Never fails: any non-null text other than true, yes, on or 1 (case-insensitive) becomes
     * FALSE, so a misspelled "ture" reads as false.
     */
    private Boolean parseBoolean(String value) throws IOException {
        Boolean result = null;
        if (value != null) {
            if (("true".equalsIgnoreCase(value)) || ("yes".equalsIgnoreCase(value)) || ("on".equalsIgnoreCase(value)) || ("1".equalsIgnoreCase(value))) {
                result = Boolean.TRUE;
            } else {
                result = Boolean.FALSE;
            }
        }
        return result;
    }
    
    private String formatBoolean(Boolean value) {
        return value.toString();
    }
    
    /**
     * Pieces without an equals sign are skipped, and when a key repeats, the later one wins. Keys
     * and values are not trimmed, so "red = 0xff" stores the key "red " and parseColor then finds
     * no red component.
     */
    private Properties parseProperties(String value, String delimiter) {
        Properties properties = new Properties();
        String[] components = value.split(delimiter);
        for (int i = 0; i < components.length; i++) {
            String[] keyValuePair = components[i].split("=", 2);
            if (keyValuePair.length == 2) {
                properties.setProperty(keyValuePair[0], keyValuePair[1]);
            }
        }
        return properties;
    }
    
    /**
     * Throws before any change, so the maps stay consistent on failure. A replacement is allowed
     * only when JavaTool.isAssignableFrom reports one of the two classes assignable from the
     * other, so a key that holds an Integer cannot later take a Long.
     */
    private void putChecked(String key, Object value) {
        if ((key == null) || (value == null)) {
            throw new NullPointerException();
        }
        Object oldValue = values.get(key);
        if (oldValue != null) {
            Class oldType = oldValue.getClass();
            Class newType = value.getClass();
            if (!JavaTool.isAssignableFrom(oldType, newType) && !JavaTool.isAssignableFrom(newType, oldType)) {
                throw new IllegalArgumentException("the object under key '" + key + "' is of type '" + oldType.getName() + "' -> cannot replace it with an instance of '" + newType.getName() + "'");
            }
        }
        values.put(key, value);
    }
}
