/*
 * Treats the theme name as a file path and, in prepareForUse, publishes that file's absolute path
 * in the nimrodlf.themeFile system property. No look-and-feel class is loaded here.
 */
package net.brirodor.gui;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.brirodor.util.ArgumentTool;

public final class ThemeImplNimROD extends ThemeImplForeignBase {

    public static final String EXTENSION = ".NimrodTheme";

    private static final String lafClassName = "com.nilo.plaf.nimrod.NimRODLookAndFeel";

    private final String themeName;

    private final File   themeFile;

    public ThemeImplNimROD(final String pThemeName) {
        super(lafClassName);
        themeName = ArgumentTool.nonEmptyString(pThemeName, "pThemeName");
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
        // A missing path or a directory returns false and leaves the property unchanged.
        if (!themeFile.isFile()) {
            return false;
        }
        // The absolute path stays valid if the working directory changes later. The property is
        // JVM-wide, so the last theme prepared wins.
        System.setProperty("nimrodlf.themeFile", themeFile.getAbsolutePath());
        return true;
    }

}
