/*
 * Makes any caller-supplied Metal theme usable through the shared Metal wrapper.
 */
package net.brirodor.gui;

import javax.swing.plaf.metal.MetalTheme;

public final class ThemeImplMetalCustom extends ThemeImplMetalBase {

    public ThemeImplMetalCustom(MetalTheme pMetalTheme) {
        super(pMetalTheme);
    }

}
