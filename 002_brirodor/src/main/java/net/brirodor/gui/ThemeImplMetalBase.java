/*
 * Wraps one Metal theme: the name comes from the theme itself, support means the installed look
 * and feel is Metal, and prepareForUse makes it Metal's current theme and always reports success.
 */
package net.brirodor.gui;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import net.brirodor.util.ArgumentTool;

public abstract class ThemeImplMetalBase extends ThemeImplBase {

    private final MetalTheme metalTheme;

    protected ThemeImplMetalBase(final MetalTheme pMetalTheme) {
        metalTheme = ArgumentTool.nonNullArgument(pMetalTheme,
                "pMetalTheme");
    }
    
    @Override
    public final String getName() {
        return metalTheme.getName();
    }

    @Override
    public final boolean isCurrentLookAndFeelSupported() {
        return (UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
    }

    public final boolean prepareForUse() {
        MetalLookAndFeel.setCurrentTheme(metalTheme);
        return true;
    }

}
