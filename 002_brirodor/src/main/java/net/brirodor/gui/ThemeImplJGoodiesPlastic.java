/*
 * Selects a named Plastic theme by reflection. prepareForUse loads the look-and-feel class, the
 * theme base class and the named theme class through one loader. It then creates the theme and
 * passes it to the look and feel's static setter, returning false at the first step that yields
 * null or throws. isCurrentLookAndFeelSupported compares the installed look and feel against the
 * look-and-feel class name, passing Metal as a further argument.
 */
package net.brirodor.gui;

import java.lang.reflect.Method;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public final class ThemeImplJGoodiesPlastic extends ThemeImplForeignBase {

    public static final String    EXTENSION               = ".PlasticTheme";

    private static final Logger      logger                  = Logger
                                                                     .getLogger(ThemeImplJGoodiesPlastic.class);

    private static final String   lafClassName            = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
    private static final String   themeClassName          = "com.jgoodies.looks.plastic.PlasticTheme";
    /**
     * A theme name X loads the class at this prefix followed by X, so the name must be a simple
     * class name, not a file path.
     */
    private static final String   themePackagePrefix      = "com.jgoodies.looks.plastic.theme.";

    private final String          themeName;

    public ThemeImplJGoodiesPlastic(final String pThemeName) {
        super(lafClassName);
        themeName = ArgumentTool.nonEmptyString(pThemeName, "pThemeName");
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
        // All three classes come from one loader so that the created theme is of the same base
        // type the setter's parameter declares.
        final ClassLoader lafClassLoader = getLAFClassLoader();
        final Class lafClass = loadClass(lafClassLoader, lafClassName,
                "look and feel");
        if (lafClass == null) {
            return false;
        }
        final Class themeClass = loadClass(lafClassLoader, themeClassName,
                "theme base");
        if (themeClass == null) {
            return false;
        }
        final Class customThemeClass = loadClass(lafClassLoader,
                themePackagePrefix + themeName, "theme");
        if (customThemeClass == null) {
            return false;
        }
        final Object customThemeObject = createInstanceOf(customThemeClass, themeClass);
        if (customThemeObject == null) {
            return false;
        }
        try {
            // The method is found by the theme base class as its parameter type and invoked with a
            // null target, so it runs as a static method. Any reflection failure is logged and
            // reported as false.
            final Method m = lafClass.getDeclaredMethod("setPlasticTheme",
                    new Class[] { themeClass });
            m.invoke(null, new Object[] { customThemeObject });
        } catch (Exception ex) {
            logger.warn("cannot set theme", ex);
            return false;
        }
        return true;
    }

}
