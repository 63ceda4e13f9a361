/*
 * Wraps Swing's Ocean theme; NAME matches the name that theme reports.
 */
package net.brirodor.gui;

import javax.swing.plaf.metal.OceanTheme;

public final class ThemeImplMetalOcean extends ThemeImplMetalBase {

    public static final String NAME = "Ocean";

    public ThemeImplMetalOcean() {
        super(new OceanTheme());
    }

}
