/*
 * Describes a Metal theme whose fonts and colours can be read through one type. getImplementation
 * yields the javax.swing MetalTheme to install, and the other getters carry MetalTheme's own
 * method names. A class that extends a MetalTheme and overrides them therefore satisfies this type
 * directly, as the Ocean and Steel classes in this package do by returning themselves from
 * getImplementation.
 */
package net.brirodor.gui;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The Interface CustomizableMetalTheme.
 */
public interface CustomizableMetalTheme
{

	/**
	 * Gets the implementation.
	 * 
	 * @return the implementation
	 */
	public MetalTheme getImplementation();

	/**
	 * Each of the six font getters returns a FontUIResource; in the Ocean and Steel classes a null
	 * font in the theme data falls back to the base theme's font.
	 */
	public FontUIResource getControlTextFont();

	public FontUIResource getMenuTextFont();

	public FontUIResource getSubTextFont();

	public FontUIResource getSystemTextFont();

	public FontUIResource getUserTextFont();

	public FontUIResource getWindowTitleFont();

	/**
	 * getPrimary1 to getSecondary3, getBlack and getWhite are protected in MetalTheme; declaring
	 * them public here makes implementations widen them, so code holding only this interface can
	 * read the base palette.
	 */
	public ColorUIResource getPrimary1();

	public ColorUIResource getPrimary2();

	public ColorUIResource getPrimary3();

	public ColorUIResource getSecondary1();

	public ColorUIResource getSecondary2();

	public ColorUIResource getSecondary3();

	public ColorUIResource getBlack();

	public ColorUIResource getWhite();

	public ColorUIResource getDesktopColor();

	public ColorUIResource getWindowBackground();

	public ColorUIResource getControl();

	public ColorUIResource getControlDarkShadow();

	public ColorUIResource getControlDisabled();

	public ColorUIResource getControlHighlight();

	public ColorUIResource getControlInfo();

	public ColorUIResource getControlShadow();

	public ColorUIResource getControlTextColor();

	public ColorUIResource getPrimaryControl();

	public ColorUIResource getPrimaryControlDarkShadow();

	public ColorUIResource getPrimaryControlHighlight();

	public ColorUIResource getPrimaryControlInfo();

	public ColorUIResource getPrimaryControlShadow();

	public ColorUIResource getWindowTitleBackground();

	public ColorUIResource getWindowTitleForeground();

	public ColorUIResource getWindowTitleInactiveBackground();

	public ColorUIResource getWindowTitleInactiveForeground();

	public ColorUIResource getMenuBackground();

	public ColorUIResource getMenuForeground();

	public ColorUIResource getMenuDisabledForeground();

	public ColorUIResource getMenuSelectedBackground();

	public ColorUIResource getMenuSelectedForeground();

	public ColorUIResource getUserTextColor();

	public ColorUIResource getSystemTextColor();

	public ColorUIResource getInactiveSystemTextColor();

	public ColorUIResource getInactiveControlTextColor();

	public ColorUIResource getHighlightedTextColor();

	public ColorUIResource getTextHighlightColor();

	public ColorUIResource getFocusColor();

	public ColorUIResource getAcceleratorForeground();

	public ColorUIResource getAcceleratorSelectedForeground();

	public ColorUIResource getSeparatorBackground();

	public ColorUIResource getSeparatorForeground();

}
