/*
 * Treats the theme name as a theme file path; prepareForUse only checks that the file exists and
 * stores its absolute path in the TinyLaF.theme system property.
 */
package net.brirodor.gui;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.brirodor.util.ArgumentTool;

public final class ThemeImplTinyLaF extends ThemeImplForeignBase {

    public static final String EXTENSION = ".TinyTheme";

    private static final String lafClassName = "de.muntjak.tinylookandfeel.TinyLookAndFeelBZ";

    private final String        themeName;

    private final File          themeFile;

    public ThemeImplTinyLaF(final String pThemeName) {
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
        // Returns false without touching the property when the path is missing or names a
        // directory.
        if (!themeFile.isFile()) {
            return false;
        }
        // The property is global to the JVM, so preparing another theme file overwrites this
        // value. The absolute path does not depend on the current working directory.
        System.setProperty("TinyLaF.theme", themeFile.getAbsolutePath());
        return true;
    }

}
