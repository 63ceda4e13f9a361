package net.brirodor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;

/**
 * This class contains a set of default values for the Java L&F. They can be
 * used to transfer values between L&Fs. The class is in no way dependent upon
 * the current L&F -- it is a mere container.
 *
 * Strategy for setting values:
 * Unless forced, only the values whose keys are already present in the
 * defaults table will be set.
 *
 * When forcing, the key-value pairs are put into the defaults table
 * regardless of whether the keys were previously present or not. Colors,
 * fonts, insets and dimensions are then put as ColorUIResource,
 * FontUIResource, InsetsUIResource and DimensionUIResource respectively,
 * which may not fit what a L&F expects under a certain key.
 */
public final class UIDefaultsData extends ThemeData
{
    /**
     * This is our file extension for saving L&F specifics.
     */
    public static final String EXTENSION = ".UIDefaults";

    /**
     * This is our format comment for the saved property file.
     */
    public static final String FORMAT_COMMENT = "BriroDor UIDefaults";

    /**
     * Logger for this class
     */
    private static final Logger LOGGER3 = Logger.getLogger(UIDefaultsData.class);

    /**
     * Suffix appended to the prefix to form the one property key that holds the target L&F class
     * name rather than a value.
     */
    private static final String TARGET_SUFFIX = ".Target";
    /**
     * Prefix used by the constructors that take no prefix; the trailing dot separates it from the
     * UIDefaults key in property names.
     */
    private static final String DEFAULT_PREFIX = "UIDefaults.";

    /**
     * The class name of the L&F these values belong to.
     */
    private String target;

    /**
     * Never empty when trimmed; the constructor rejects such a prefix, so property keys can always
     * be recognised by it.
     */
    private final String prefix;
    /**
     * Derived once from the prefix, e.g. "UIDefaults." gives "UIDefaults..Target"; it is excluded
     * when property keys are read or cleared.
     */
    private final String targetKey;
    /**
     * Master map of every stored value; its size and key set are what getSize() and getKeySet()
     * report, and saving iterates over it alone.
     */
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    /**
     * Each typed map mirrors the master map's entries of one type; the set...() methods and
     * set(key, null) keep them in step with it.
     */
    private final HashMap<String, Color> colors = new HashMap<String, Color>();
    private final HashMap<String, Font> fonts = new HashMap<String, Font>();
    private final HashMap<String, Integer> integers = new HashMap<String, Integer>();
    private final HashMap<String, Long> longs = new HashMap<String, Long>();
    private final HashMap<String, Float> floats = new HashMap<String, Float>();
    private final HashMap<String, Boolean> booleans = new HashMap<String, Boolean>();
    private final HashMap<String, Insets> insets = new HashMap<String, Insets>();
    private final HashMap<String, Dimension> dimensions = new HashMap<String, Dimension>();
    /**
     * Holds gradients that were given directly or built from a five-element list of two Floats and
     * three Colors.
     */
    private final HashMap<String, Gradient> gradients = new HashMap<String, Gradient>();

    //------------------------------------------------------------------------
    public UIDefaultsData()
    {
        // Delegates with the default prefix and without reading the current L&F.
        this(DEFAULT_PREFIX, false);
    }

    //------------------------------------------------------------------------
    public UIDefaultsData(String pPrefix)
    {
        this(pPrefix, false);
    }

    //------------------------------------------------------------------------
    public UIDefaultsData(boolean pbLoadDefaults)
    {
        this(DEFAULT_PREFIX, pbLoadDefaults);
    }

    /**
     * @param pPrefix the prefix of the property keys; must not be empty when
     * trimmed
     * @param pbLoadDefaults whether to load the currently set L&F values (see
     * the 'loadLookAndFeelDefaults()' method)
     */
    public UIDefaultsData(String pPrefix, boolean pbLoadDefaults)
    {
        // The prefix is validated before loadLookAndFeelDefaults() may run, since targetKey must
        // exist before any property work.
        super(EXTENSION, FORMAT_COMMENT);

        // Throws if the prefix is null or blank, so prefix and targetKey are never left unset.
        prefix = ArgumentTool.nonEmptyWhenTrimmed(pPrefix, "pPrefix");
        targetKey = prefix+TARGET_SUFFIX;

        if (pbLoadDefaults)
        {
            loadLookAndFeelDefaults();
        }
    }

    //------------------------------------------------------------------------
    /**
     * @return the class name of the L&F these values belong to
     */
    public final String getTarget()
    {
        return target;
    }

    public final void setTarget(String pTarget)
    {
        target = pTarget;
    }

    //------------------------------------------------------------------------
    @Override
    public int getSize()
    {
        // Counts only the master map, so every type shares one key space and one key counts once.
        return values.size();
    }

    /**
     * Returns the live key set of the master map, not a copy.
     */
    @Override
    public Set<String> getKeySet()
    {
        return values.keySet();
    }

    @Override
    public void clear()
    {
        // The master map and every typed map are cleared together, so no typed entry outlives its
        // master entry.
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

    //------------------------------------------------------------------------
    private String currentLookAndFeelName()
    {
        // UIManager may report no L&F yet; the cross-platform class name then stands in as the
        // current name.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();

        return lookAndFeel != null
              ? lookAndFeel.getClass().getName()
              : UIManager.getCrossPlatformLookAndFeelClassName();
    }

    /**
     * Loads all UI defaults from the currently set L&F.
    */
    public void loadLookAndFeelDefaults()
    {
        // The target is taken from the running L&F before the values are read, so the data is
        // tagged with the L&F it came from.
        target = currentLookAndFeelName();
        loadFrom(UIManager.getDefaults());
    }

    //------------------------------------------------------------------------
    /**
     * This is the counterpart to `loadLookAndFeelDefaults`. It sets those values
     * in the L&F defaults table that we hold in this data structure, but only
     * for keys already present in the defaults table. Nothing is set if the
     * target of this object is not the class name of the current L&F.
     *
     * If anything was set, the component tree UIs of all root frames are
     * updated to immediately reflect the new settings.
     *
     * @return the number of array entries (two per value) put into the
     * defaults table, or 0
     */
    public int setLookAndFeelDefaults()
    {
        // The names must match exactly; a null target never matches, so data that was never loaded
        // or targeted sets nothing.
        if (!currentLookAndFeelName().equals(target))
        {
            LOGGER3.warn("UIDefaultsData is incompatible: target is '" +target + "'");
            LOGGER3.warn("but we're currently running on: '" + currentLookAndFeelName() + "'");
            LOGGER3.warn("=> not setting any values!");
            return 0;
        }

        // Only keys already in the live defaults table are overwritten (non-forcing save).
        int n = saveInto(UIManager.getDefaults());

        // Component trees are refreshed only when something was put, which avoids a costly UI
        // update for a no-op.
        if (n > 0)
        {
            ThemeImplBase.updateComponentTreeUIsOfAllRootFrames();
        }

        return n;
    }

    //------------------------------------------------------------------------
    /**
     * Sets the values from the passed table into our map, overwriting anything
     * previously set here.
     *
     * @param pDefaults the defaults table
     */
    public void loadFrom(UIDefaults pDefaults)
    {
        // Overwrites existing entries, so values from the table win over anything held here.
        loadFrom(pDefaults, true);
    }

    /**
     * Sets the values from the passed table into our map.
     *
     * @param pDefaults the defaults table
     * @param pbOverwrite whether we overwrite any keys that might already be
     * present in the map
     */
    public void loadFrom(UIDefaults pDefaults, boolean pbOverwrite)
    {
        Object key;
        // The enumeration covers keys of the table itself; set() is called with the resolved value
        // of each key.
        Enumeration keys = pDefaults.keys();
        // Only String keys are taken over
        while (keys.hasMoreElements())
        {
            key = keys.nextElement();
            // Non-String keys, e.g. class objects used by some L&Fs, are skipped.
            if (key instanceof String)
            {
                String c_key = (String)key;

                // Without overwriting, a key already held keeps its value even if the table
                // differs.
                if (!pbOverwrite && values.containsKey(c_key))
                {
                    continue; // leave the old value as is
                }

                set(c_key, pDefaults.get(key));
            }
        }
    }

    /**
     * Puts the values whose keys are already present into the given table.
     *
     * @param pDefaults the defaults table
     * @return the number of array entries (two per value) put into the
     * defaults table, or 0
     */
    public int saveInto(UIDefaults pDefaults)
    {
        // Non-forcing: keys not in the table are skipped, keeping L&F type expectations intact.
        return saveInto(pDefaults, false);
    }
    /**
     * Puts the values into the given table. Colors, fonts, insets and
     * dimensions are wrapped into UI resources, gradients are put as lists.
     *
     * @param pDefaults the defaults table
     * @param pbForceInet whether to put keys into the defaults table that
     * are not present there yet (see the class description)
     *
     * @return the number of array entries (two per value) put into the
     * defaults table, or 0 if nothing was put or putting failed
     */
    public int saveInto(UIDefaults pDefaults, boolean pbForceInet)
    {
        // The array is sized for every held value; skipped keys leave unused slots that are
        // trimmed later.
        final int size = values.size();

        // An empty container never touches the table and returns 0.
        if (size == 0)
        {
            return 0;
        }

        // Two slots per value, key then value, as UIDefaults.putDefaults expects, e.g. 3 values
        // give 6 slots.
        final Object[] entries = new Object[size*2];

        int i = 0;
        for (String key : values.keySet())
        {
            // Without forcing, only keys the table already has are written.
            if (!pDefaults.containsKey(key) && !pbForceInet)
            {
                continue; // only overwriting
            }

            Object value = values.get(key);

            // The key is written only once a value slot is certain to follow; for an unhandled
            // type, i would stay odd and the pairs would shift.
            entries[i++] = key;

            if (value instanceof Color)
            {
                // Wrapped as UI resources so that L&F code treats them as replaceable defaults
                // rather than user-set values.
                entries[i++] = new ColorUIResource((Color)value);
            }
            else if (value instanceof Font)
            {
                entries[i++] = new FontUIResource((Font)value);
            }
            else if (value instanceof Insets)
            {
                Insets c_insets = (Insets)value;
                // A new InsetsUIResource is built from the four fields, so the stored Insets
                // object is not handed out.
                entries[i++] =
                new InsetsUIResource(c_insets.top, c_insets.left, c_insets.bottom, c_insets.right);
            }
            else if (value instanceof Dimension)
            {
                Dimension c_dim = (Dimension)value;
                entries[i++] = new DimensionUIResource(c_dim.width, c_dim.height);
            }
            else if (value instanceof Integer)
            {
                entries[i++] = value;
            }
            else if (value instanceof Long)
            {
                entries[i++] = value;
            }
            else if (value instanceof Float)
            {
                entries[i++] = value;
            }
            else if (value instanceof Boolean)
            {
                entries[i++] = value;
            }
            else if (value instanceof Gradient)
            {
                // Written back as the list form accepted by gradientFromList: two Floats, then
                // three Colors.
                Gradient c_gradient = (Gradient)value;
                List<Object> list = new ArrayList<Object>();
                list.add(Float.valueOf(c_gradient.fnValue1));
                list.add(Float.valueOf(c_gradient.fnValue2));
                list.add(new ColorUIResource(c_gradient.fColor1));
                list.add(new ColorUIResource(c_gradient.fColor2));
                list.add(new ColorUIResource(c_gradient.fColor3));
                entries[i++] = list;
            }
        }

        // Nothing matched the table, so it is left untouched.
        if (i == 0)
        {
            return 0;
        }

        if (LOGGER3.isInfoEnabled())
        {
            // Counts pairs: with 10 slots and i = 6, this logs 3 put and 2 ignored.
            LOGGER3.info("putting "+i/2+" setting(s) to the defaults table (ignoring "+(entries.length-i)/2+")");
        }

        try
        {
            Object[] value_entries = entries;

            // Trims unused trailing slots; putDefaults reads the array in pairs and must not meet
            // null keys.
            if (i < entries.length)
            {
                value_entries = new Object[i];
                System.arraycopy(entries, 0, value_entries, 0, i);
            }

            if (LOGGER3.isDebugEnabled())
            {
                for (int j = 0; j<value_entries.length; j+=2)
                {
                    LOGGER3.debug("- "+value_entries[j]+": "+value_entries[j+1]);
                }
            }

            // One call puts all pairs into the table.
            pDefaults.putDefaults(value_entries);

            LOGGER3.debug("-> done");

            // Returns array slots, not values: 3 values put return 6.
            return i;
        }
        catch (Exception ex)
        {
            LOGGER3.warn("failed to put defaults into UIDefaults table", ex);
            // Any failure while putting is logged and reported as 0, as if nothing was put.
            return 0;
        }
    } // saveInto

    //------------------------------------------------------------------------
    /**
     * @param pKey the key to look for
     * @return the corresponding value object, or null
    */
    @Override
    public Object get(String pKey)
    {
        return values.get(pKey);
    }

    //------------------------------------------------------------------------
    @Override
    public void set(String pKey, Object pValue)
    {
        // A null value means the key is removed, not stored as null.
        if (pValue == null)
        {
            if (LOGGER3.isInfoEnabled())
            {
                LOGGER3.info("removing key '"+pKey+"'");
            }
            // Clear case
            Object value = values.get(pKey);
            // A key that is not present is only logged; no map changes.
            if (value==null)
            {
                LOGGER3.info("-> not present");
                return;
            }
            // Remove entry from the main HashMap as well as from 'specialized'
            // tables
            values.remove(pKey);

            if (value instanceof Color)
            {
                colors.remove(pKey);
            }
            else if (value instanceof Font)
            {
                fonts.remove(pKey);
            }
            else if (value instanceof Integer)
            {
                integers.remove(pKey);
            }
            else if (value instanceof Long)
            {
                longs.remove(pKey);
            }
            else if (value instanceof Float)
            {
                floats.remove(pKey);
            }
            else if (value instanceof Boolean)
            {
                booleans.remove(pKey);
            }
            else if (value instanceof Insets)
            {
                insets.remove(pKey);
            }
            else if (value instanceof Dimension)
            {
                dimensions.remove(pKey);
            }
            else if (value instanceof Gradient)
            {
                gradients.remove(pKey);
            }
            else if (value instanceof List)
            {
                // A List is never stored by set(), since lists become Gradients, yet this branch
                // still clears the gradient map for such a value.
                gradients.remove(pKey);
            }
            else
            {
                LOGGER3.warn("key '"+pKey+"' was not found in a specialized table for removal");
            }

            LOGGER3.info("-> removed");
        }
        else
        {
            // Store case
            if (LOGGER3.isDebugEnabled())
                LOGGER3.debug("setting key '"+pKey
                    +"' with value '"+pValue+"'");

            // Lists are translated to gradients and stored as such; values
            // of other types are ignored.
            if (pValue instanceof Color)
            {
                setColor(pKey, (Color) pValue);
            }
            else if (pValue instanceof Font)
            {
                setFont(pKey, (Font) pValue);
            }
            else if (pValue instanceof Integer)
            {
                setInteger(pKey, (Integer) pValue);
            }
            else if (pValue instanceof Long)
            {
                setLong(pKey, (Long) pValue);
            }
            else if (pValue instanceof Float)
            {
                setFloat(pKey, (Float) pValue);
            }
            else if (pValue instanceof Boolean)
            {
                setBoolean(pKey, (Boolean) pValue);
            }
            else if (pValue instanceof Insets)
            {
                setInsets(pKey, (Insets) pValue);
            }
            else if (pValue instanceof Dimension)
            {
                setDimension(pKey, (Dimension) pValue);
            }
            else if (pValue instanceof Gradient)
            {
                setGradient(pKey, (Gradient) pValue);
            }
            else if (pValue instanceof List)
            {
                // A list of the wrong shape yields null and is dropped without storing anything.
                Gradient gradient = gradientFromList((List)pValue);
                if (gradient!=null)
                {
                    setGradient(pKey, gradient);
                }
            }
            else if (LOGGER3.isDebugEnabled())
            {
                LOGGER3.debug("ignoring key '"+pKey
                    +"' with value '"+pValue+"'");
            }
        }
    }

    //------------------------------------------------------------------------
    /**
     * @return a Set containing the Strings under which colors are saved
     */
    public Set<String> getColorNames()
    {
        // Returns the live key set of the color map.
        return colors.keySet();
    }

    //------------------------------------------------------------------------
    /**
     * @return the color value with the specified {@code name}, or
     *         {@code null} if the color is not defined
     */
    public Color getColor(String pName)
    {
        return colors.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the value of the specified color; neither name nor value may be
     * {@code null}.
     */
    public void setColor(String pName, Color pValue)
    {
        // The master map is updated first; if putChecked throws, the typed map stays unchanged as
        // well.
        putChecked(pName, pValue);
        colors.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * @return the font value with the specified {@code name}, or
     *         {@code null} if the font is not defined
     */
    public Font getFont(String pName)
    {
        return fonts.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the value of the specified font; neither name nor value may be
     * {@code null}.
     */
    public void setFont(String pName, Font pValue)
    {
        putChecked(pName, pValue);
        fonts.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * @return an integer value for the specified {@code name}
     */
    public Integer getInteger(String pName)
    {
        return integers.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the integer value for the specified key
     */
    public void setInteger(String pName, Integer pValue)
    {
        putChecked(pName, pValue);
        integers.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * @return a long value for the specified {@code name}
     */
    public Long getLong(String pName)
    {
        return longs.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the long value for the specified key
     */
    public void setLong(String pName, Long pValue)
    {
        putChecked(pName, pValue);
        longs.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * @return a float value for the specified {@code name}
     */
    public Float getFloat(String pName)
    {
        return floats.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the float value for the specified key
     */
    public void setFloat(String pName, Float pValue)
    {
        putChecked(pName, pValue);
        floats.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * Returns the boolean value for the specified {@code name}
     */
    public Boolean getBoolean(String pName)
    {
        return booleans.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the boolean value for the specified key
     */
    public void setBoolean(String pName, Boolean pValue)
    {
        putChecked(pName, pValue);
        booleans.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * Returns the Insets value of the specified {@code name}
    */
    public Insets getInsets(String pName)
    {
        return insets.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the Insets value for the specified key
     */
    public void setInsets(String pName, Insets pValue)
    {
        putChecked(pName, pValue);
        insets.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * Returns the Dimension value of the specified {@code name}
     */
    public Dimension getDimension(String pName)
    {
        return dimensions.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * Sets the Dimension value for the specified key
     */
    public void setDimension(String pName, Dimension pValue)
    {
        putChecked(pName, pValue);
        dimensions.put(pName, pValue);
    }


    //------------------------------------------------------------------------
    /**
     * @return a Set containing the Strings under which gradients are saved
     */
    public Set<String> getGradientNames()
    {
        // Returns the live key set of the gradient map.
        return gradients.keySet();
    }

    //------------------------------------------------------------------------
    /**
     * @param pName the name of the gradient
     * @return the gradient having the given name, or null
     */
    public Gradient getGradient(String pName)
    {
        return gradients.get(pName);
    }

    //------------------------------------------------------------------------
    /**
     * (Re-) sets the gradient under the given name.
     *
     * @param pName
     * @param pValue
     */
    public void setGradient(String pName, Gradient pValue)
    {
        putChecked(pName, pValue);
        gradients.put(pName, pValue);
    }

    //------------------------------------------------------------------------
    /**
     * Loads the settings from the passed property-set. Only keys starting
     * with our prefix are taken, with the prefix cut off. The target is read
     * from the key <prefix>.Target (where <prefix> is the prefix we use on
     * instantiation).
     *
     * @param pProperties the property-set from which to read settings
     *
     * @exception NullPointerException if pProperties is 'null'
     */
    public void loadFrom(Properties pProperties)
    {
        // Keys equal to the prefix only are skipped by the length check below, since they would
        // give an empty key.
        final int prefixLength = prefix.length();

        String c_property;
        Enumeration e = pProperties.propertyNames();
        while (e.hasMoreElements())
        {
            c_property = (String)e.nextElement();

            // The target key also starts with the prefix, so it is tested first to keep it out of
            // the values.
            if (targetKey.equals(c_property))
            {
                target = pProperties.getProperty(targetKey);
            }
            else if (
                    (c_property.length() > prefixLength)
                        && c_property.startsWith(prefix))
            {
                String k = c_property.substring(prefixLength);

                // A key under our prefix -> store the parsed value under the
                // key without the prefix
                Object v = parseWrapped(pProperties.getProperty(c_property));

                if (v != null)
                {
                    set(k, v);
                }
            }
        }
    }

    //------------------------------------------------------------------------
    public void saveInto(Properties pProperties)
    {
        // Keys are copied into an array first so that entries can be removed without disturbing
        // iteration of the live key set.
        String[] keys = new String[pProperties.size()];
        pProperties.keySet().toArray(keys);

        // First remove any key-value pair which begins with our own prefix
        // (except the target key)
        for (int i = 0; i<keys.length; i++)
        {
            String key = keys[i];
            // Clears all old prefixed keys so that keys dropped from this object do not linger in
            // the properties; the target key is written again at the end.
            if (!targetKey.equals(key) && key.startsWith(prefix))
            {
                pProperties.remove(key);
            }
        }

        for (String key : values.keySet())
        {
            String value = formatWrapped(values.get(key));

            // Properties cannot hold a null value, so this helper either saves or clears the
            // entry.
            saveOrClearStringProperty(pProperties, prefix + key, value);
        }

        // A null target presumably removes the target key through the same helper.
        saveOrClearStringProperty(pProperties, targetKey, target);
    }

    //------------------------------------------------------------------------
    /**
     * Turns the passed list into a gradient.
     *
     * @param pList a list consisting of 5 objects: 2 instances of Float and 3
     * instances of Color.
     *
     * @return on success the Gradient, or null, if the list is null, has the
     * wrong size or any Object in the list was not of the expected type
     */
    private Gradient gradientFromList(List pList)
    {
        // Each check reports the first element of the wrong type by its index; g stays null unless
        // all five pass.
        Gradient g = null;

        if (pList!=null)
        {
            if (pList.size()==5)
            {
                Object e0 = pList.get(0);
                Object e1 = pList.get(1);
                Object e2 = pList.get(2);
                Object e3 = pList.get(3);
                Object e4 = pList.get(4);

                if (e0 instanceof Float)
                {
                    if (e1 instanceof Float)
                    {
                        if (e2 instanceof Color)
                        {
                            if (e3 instanceof Color)
                            {
                                if (e4 instanceof Color)
                                {
                                    g = new Gradient(((Float)e0).floatValue(),
                                                     ((Float)e1).floatValue(),
                                                     (Color)e2,
                                                     (Color)e3,
                                                     (Color)e4);
                                }
                                else
                                {
                                    LOGGER3.warn("4 is not a color: "+e4);
                                }
                            }
                            else
                            {
                                LOGGER3.warn("3 is not a color: "+e3);
                            }
                        }
                        else
                        {
                            LOGGER3.warn("2 is not a color: "+e2);
                        }
                    }
                    else
                    {
                        LOGGER3.warn("1 is not a float: "+e1);
                    }
                }
                else
                {
                    LOGGER3.warn("0 is not a float: "+e0);
                }
            }
            else
            {
                LOGGER3.warn("invalid gradient list size (must be 5): "+pList.size());
            }
        }

        return g;
    }

    //------------------------------------------------------------------------
    /**
     * Puts the value into the main map, refusing to replace a value of an
     * unrelated type.
     */
    private void putChecked(String pKey, Object pTarget)
    {
        // Null keys and values are rejected here, so the maps never hold null.
        if (pKey == null || pTarget == null)
        {
            throw new NullPointerException();
        }

        Object existingValue = values.get(pKey);

        if (existingValue != null)
        {
            Class existingClass = existingValue.getClass();
            Class newClass = pTarget.getClass();

            // Replacement is allowed when either class is assignable to the other, e.g. a
            // ColorUIResource may replace a Color and vice versa; unrelated types throw.
            if (!JavaTool.isAssignableFrom(existingClass, newClass)
                  && !JavaTool.isAssignableFrom(newClass, existingClass))
            {
                throw new IllegalArgumentException("the object under key '"+pKey+"' is of type '"+existingClass.getName()+"' -> cannot replace it with an instance of '"+newClass.getName()+"'");
            }
        }

        values.put(pKey, pTarget);
    }
}
