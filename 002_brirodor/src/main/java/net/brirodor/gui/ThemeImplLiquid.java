/*
 * Applies a Liquid theme by reading a properties file named by the theme and passing each known
 * option to a static setter on the look-and-feel class, found by reflection. prepareForUse first
 * loads that class and checks that the file exists, then runs applyOption once for each row of
 * optionMappings in table order. Keys missing from the file are skipped. The first failing setter
 * stops the loop, leaving earlier options applied, and makes prepareForUse return false.
 */
package net.brirodor.gui;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.PropertyFile;

public final class ThemeImplLiquid extends ThemeImplForeignBase {

    public static final String EXTENSION = ".LiquidTheme";

    private static final Logger     logger       = Logger
                                                         .getLogger(ThemeImplLiquid.class);

    private static final String     lafClassName = "com.birosoft.liquid.LiquidLookAndFeel";

    /**
     * Each row pairs a property key with the static setter it feeds. Every row but the last names
     * a setter taking one boolean. The last row's setter takes a boolean and a String, and that
     * case is chosen by position, so the two-argument entry must stay last.
     */
    private static final String[][] optionMappings = 
            new String[][] { { "alternateBackground", "setDefaultRowBackgroundMode" },
            { "panelTransparency", "setPanelTransparency" },
            { "showTableGrids", "setShowTableGrids" },
            { "stipples", "setStipples" },
            { "toolbarButtonsFocusable", "setToolbarButtonsFocusable" }, 
            { "toolbarFlattedButtons", "setToolbarFlattedButtons" },
            { "toolbarFlattedButtonsRollover", "setToolbarFlattedButtonsRollover" }, 
            { "windowDecoration", "setLiquidDecorations" } };

    private final static int lastOptionIndex = optionMappings.length - 1; 

    private final String    themeName;

    private final File      themeFile;

    public ThemeImplLiquid(final String pThemeName) {
        super(lafClassName);
        themeName = ArgumentTool.nonEmptyString(pThemeName, "pThemeName");
        // The theme name is used directly as a file path, resolved against the working directory
        // when relative.
        themeFile = new File(themeName);
    }

    @Override
    public final String getName() {
        return themeName;
    }

    @Override
    public final boolean isCurrentLookAndFeelSupported() {
        return isInstance(lafClassName, UIManager.getLookAndFeel(),
                MetalLookAndFeel.class);
    }

    public final boolean prepareForUse() {
        final ClassLoader lafClassLoader = getLAFClassLoader();
        final Class lafClass = loadClass(lafClassLoader, lafClassName,
                "look and feel");
        if (lafClass == null) {
            return false;
        }
        if (!themeFile.isFile()) {
            return false;
        }
        try {
            final Properties props = PropertyFile.loadProperties(themeFile);
            for (int i = 0; i < optionMappings.length; i++) {
                applyOption(props, i, i == lastOptionIndex, lafClass);
            }
        } catch (Exception ex) {
            logger.warn("could not apply theme data", ex);
            return false;
        }
        return true;
    }

    private static final void applyOption(final Properties pProperties,
            final int pOptionIndex, final boolean pLastOption,
            final Class pLafClass) throws Exception {
        final String strVal = pProperties.getProperty(
                optionMappings[pOptionIndex][0], null);
        if (strVal == null) {
            return;
        }
        final String methodName = optionMappings[pOptionIndex][1];
        final Method m;
        if(pLastOption) {
            // the last setter takes an enabled flag plus the raw value
            final Boolean firstArg;
            // A non-empty value yields the call (true, value); an empty value, as from
            // "windowDecoration=", yields (false, "").
            if(strVal != null && strVal.length() > 0) {
                firstArg = Boolean.TRUE;
            } else {
                firstArg = Boolean.FALSE;
            }
            m = pLafClass.getDeclaredMethod(methodName, new Class[] { Boolean.TYPE, String.class });
            m.invoke(null, new Object[] { firstArg, strVal });
        } else {
            // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" give
            // false.
            final Boolean arg = Boolean.valueOf(strVal);
            m = pLafClass.getDeclaredMethod(methodName, new Class[] { Boolean.TYPE });
            m.invoke(null, new Object[] { arg });
        }
    }

}
