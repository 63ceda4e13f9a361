/*
 * Wraps Swing's default Metal theme, which reports its name as "Steel", matching NAME.
 */
package net.brirodor.gui;

import javax.swing.plaf.metal.DefaultMetalTheme;

public final class ThemeImplMetalSteel extends ThemeImplMetalBase {

    public static final String NAME = "Steel";

    public ThemeImplMetalSteel() {
        super(new DefaultMetalTheme());
    }

}
