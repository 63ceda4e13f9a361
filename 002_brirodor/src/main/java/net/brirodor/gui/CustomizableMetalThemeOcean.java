/*
 * Turns Swing's OceanTheme into a theme whose fonts, colours, name and extra UI defaults come from
 * one MetalThemeData object, held in a final field. Every font and colour getter reads the
 * matching field of that object and falls back to the value OceanTheme gives when the field is
 * null, so a null field keeps Ocean's choice. When the look and feel builds its defaults table,
 * addCustomEntriesToTable lets the data act both before and after Ocean adds its own entries. The
 * instance is its own MetalTheme, and its toString is the name from getName.
 */
package net.brirodor.gui;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

import net.brirodor.util.ArgumentTool;

/**
 * The Class CustomizableMetalThemeOcean.
 */
public final class CustomizableMetalThemeOcean extends OceanTheme implements CustomizableMetalTheme
{

	/** The BASENAME. */
	public static final String BASENAME = "Ocean";

	/** The data. */
	private final MetalThemeData data;

	/**
	 * Instantiates a new customizable metal theme ocean.
	 */
	public CustomizableMetalThemeOcean()
	{
		// Delegates to the other constructor with a fresh MetalThemeData, so this theme starts
		// with a data object no other caller holds until getData hands it out.
		this(new MetalThemeData());
	}

	/**
	 * Instantiates a new customizable metal theme ocean.
	 * 
	 * @param pData
	 *            the theme data
	 */
	public CustomizableMetalThemeOcean(MetalThemeData pData)
	{
		// The data reference is fixed here for the life of the theme; pData goes through
		// ArgumentTool.nonNullArgument, labelled with the parameter name, and its result is
		// stored.
		data = ArgumentTool.nonNullArgument(pData, "pData");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MetalTheme getImplementation()
	{
		// The theme object is itself the MetalTheme, so no wrapper or copy is made; installing the
		// returned value installs this instance together with its data.
		return this;
	}

	/**
	 * Returns the object all getters read. None of them caches a value, so the fields it holds at
	 * the moment of each getter call decide that call's result.
	 */
	public final MetalThemeData getData()
	{
		return data;
	}

	@Override
	public final String getName()
	{
		// OceanTheme's own name is passed to the data, and whatever the data returns is the name
		// this theme reports.
		return data.getDisplayName(super.getName());
	}

	@Override
	public final void addCustomEntriesToTable(UIDefaults table)
	{
		// Runs before the superclass call, while the table does not yet hold the entries
		// OceanTheme adds in this method.
		data.applyBoldFontSetting(table);
		super.addCustomEntriesToTable(table);
		// Runs last, after OceanTheme has added its entries. Any value it stores under a key Ocean
		// also set therefore replaces Ocean's value, so keep it after the super call.
		data.fUIDefaults.saveInto(table);
	}

	@Override
	public final FontUIResource getControlTextFont()
	{
		// Same rule as every getter below: a non-null data field is returned as is, and a null one
		// yields OceanTheme's value. For example, with fControlTextFont null this returns
		// super.getControlTextFont(); once the field is set, that font is returned instead.
		return data.fControlTextFont != null ? data.fControlTextFont : super.getControlTextFont();
	}

	@Override
	public final FontUIResource getMenuTextFont()
	{
		return data.fMenuTextFont != null ? data.fMenuTextFont : super.getMenuTextFont();
	}

	@Override
	public final FontUIResource getSubTextFont()
	{
		return data.fSubTextFont != null ? data.fSubTextFont : super.getSubTextFont();
	}

	@Override
	public final FontUIResource getSystemTextFont()
	{
		return data.fSystemTextFont != null ? data.fSystemTextFont : super.getSystemTextFont();
	}

	@Override
	public final FontUIResource getUserTextFont()
	{
		return data.fUserTextFont != null ? data.fUserTextFont : super.getUserTextFont();
	}

	@Override
	public final FontUIResource getWindowTitleFont()
	{
		return data.fWindowTitleFont != null ? data.fWindowTitleFont : super.getWindowTitleFont();
	}

	@Override
	public final ColorUIResource getPrimary1()
	{
		// The primary and secondary getters form the base palette that MetalTheme's derived colour
		// getters call. Setting one of these fields can therefore also change derived colours
		// whose own data field is null.
		return data.fPrimary1 != null ? data.fPrimary1 : super.getPrimary1();
	}

	@Override
	public final ColorUIResource getPrimary2()
	{
		return data.fPrimary2 != null ? data.fPrimary2 : super.getPrimary2();
	}

	@Override
	public final ColorUIResource getPrimary3()
	{
		return data.fPrimary3 != null ? data.fPrimary3 : super.getPrimary3();
	}

	@Override
	public final ColorUIResource getSecondary1()
	{
		return data.fSecondary1 != null ? data.fSecondary1 : super.getSecondary1();
	}

	@Override
	public final ColorUIResource getSecondary2()
	{
		return data.fSecondary2 != null ? data.fSecondary2 : super.getSecondary2();
	}

	@Override
	public final ColorUIResource getSecondary3()
	{
		return data.fSecondary3 != null ? data.fSecondary3 : super.getSecondary3();
	}

	@Override
	public final ColorUIResource getBlack()
	{
		return data.fBlack != null ? data.fBlack : super.getBlack();
	}

	@Override
	public final ColorUIResource getWhite()
	{
		return data.fWhite != null ? data.fWhite : super.getWhite();
	}

	@Override
	public final ColorUIResource getDesktopColor()
	{
		// Field names do not always match the getter names: this getter reads fDesktop,
		// getWindowBackground reads fWindowBack and getControlTextColor reads fControlText.
		return data.fDesktop != null ? data.fDesktop : super.getDesktopColor();
	}

	@Override
	public final ColorUIResource getWindowBackground()
	{
		return data.fWindowBack != null ? data.fWindowBack : super.getWindowBackground();
	}

	@Override
	public final ColorUIResource getControl()
	{
		// With fControl null, super.getControl runs. In MetalTheme it returns getSecondary3(), and
		// that call dispatches back to this class, so a set fSecondary3 is used.
		return data.fControl != null ? data.fControl : super.getControl();
	}

	@Override
	public final ColorUIResource getControlDarkShadow()
	{
		return data.fControlDarkShadow != null ? data.fControlDarkShadow : super.getControlDarkShadow();
	}

	@Override
	public final ColorUIResource getControlDisabled()
	{
		return data.fControlDisabled != null ? data.fControlDisabled : super.getControlDisabled();
	}

	@Override
	public final ColorUIResource getControlHighlight()
	{
		return data.fControlHighlight != null ? data.fControlHighlight : super.getControlHighlight();
	}

	@Override
	public final ColorUIResource getControlInfo()
	{
		return data.fControlInfo != null ? data.fControlInfo : super.getControlInfo();
	}

	@Override
	public final ColorUIResource getControlShadow()
	{
		return data.fControlShadow != null ? data.fControlShadow : super.getControlShadow();
	}

	@Override
	public final ColorUIResource getControlTextColor()
	{
		return data.fControlText != null ? data.fControlText : super.getControlTextColor();
	}

	@Override
	public final ColorUIResource getPrimaryControl()
	{
		return data.fPrimaryControl != null ? data.fPrimaryControl : super.getPrimaryControl();
	}

	@Override
	public final ColorUIResource getPrimaryControlDarkShadow()
	{
		// The super call is wrapped over two lines but follows the same null-fallback rule as the
		// other getters.
		return data.fPrimaryControlDarkShadow != null ? data.fPrimaryControlDarkShadow : super
				.getPrimaryControlDarkShadow();
	}

	@Override
	public final ColorUIResource getPrimaryControlHighlight()
	{
		return data.fPrimaryControlHighlight != null ? data.fPrimaryControlHighlight : super
				.getPrimaryControlHighlight();
	}

	@Override
	public final ColorUIResource getPrimaryControlInfo()
	{
		return data.fPrimaryControlInfo != null ? data.fPrimaryControlInfo : super.getPrimaryControlInfo();
	}

	@Override
	public final ColorUIResource getPrimaryControlShadow()
	{
		return data.fPrimaryControlShadow != null ? data.fPrimaryControlShadow : super.getPrimaryControlShadow();
	}

	@Override
	public final ColorUIResource getWindowTitleBackground()
	{
		return data.fWindowTitleBack != null ? data.fWindowTitleBack : super.getWindowTitleBackground();
	}

	@Override
	public final ColorUIResource getWindowTitleForeground()
	{
		return data.fWindowTitleFore != null ? data.fWindowTitleFore : super.getWindowTitleForeground();
	}

	@Override
	public final ColorUIResource getWindowTitleInactiveBackground()
	{
		return data.fWindowTitleInactiveBack != null ? data.fWindowTitleInactiveBack : super
				.getWindowTitleInactiveBackground();
	}

	@Override
	public final ColorUIResource getWindowTitleInactiveForeground()
	{
		return data.fWindowTitleInactiveFore != null ? data.fWindowTitleInactiveFore : super
				.getWindowTitleInactiveForeground();
	}

	@Override
	public final ColorUIResource getMenuBackground()
	{
		return data.fMenuBack != null ? data.fMenuBack : super.getMenuBackground();
	}

	@Override
	public final ColorUIResource getMenuForeground()
	{
		return data.fMenuFore != null ? data.fMenuFore : super.getMenuForeground();
	}

	@Override
	public final ColorUIResource getMenuDisabledForeground()
	{
		return data.fMenuDisabledFore != null ? data.fMenuDisabledFore : super.getMenuDisabledForeground();
	}

	@Override
	public final ColorUIResource getMenuSelectedBackground()
	{
		return data.fMenuSelectedBack != null ? data.fMenuSelectedBack : super.getMenuSelectedBackground();
	}

	@Override
	public final ColorUIResource getMenuSelectedForeground()
	{
		return data.fMenuSelectedFore != null ? data.fMenuSelectedFore : super.getMenuSelectedForeground();
	}

	@Override
	public final ColorUIResource getUserTextColor()
	{
		return data.fUserText != null ? data.fUserText : super.getUserTextColor();
	}

	@Override
	public final ColorUIResource getSystemTextColor()
	{
		return data.fSystemText != null ? data.fSystemText : super.getSystemTextColor();
	}

	@Override
	public final ColorUIResource getInactiveSystemTextColor()
	{
		return data.fInactiveSystemText != null ? data.fInactiveSystemText : super.getInactiveSystemTextColor();
	}

	@Override
	public final ColorUIResource getInactiveControlTextColor()
	{
		return data.fInactiveControlText != null ? data.fInactiveControlText : super.getInactiveControlTextColor();
	}

	@Override
	public final ColorUIResource getHighlightedTextColor()
	{
		return data.fHighlightedText != null ? data.fHighlightedText : super.getHighlightedTextColor();
	}

	@Override
	public final ColorUIResource getTextHighlightColor()
	{
		return data.fTextHighlight != null ? data.fTextHighlight : super.getTextHighlightColor();
	}

	@Override
	public final ColorUIResource getFocusColor()
	{
		return data.fFocus != null ? data.fFocus : super.getFocusColor();
	}

	@Override
	public final ColorUIResource getAcceleratorForeground()
	{
		return data.fAcceleratorFore != null ? data.fAcceleratorFore : super.getAcceleratorForeground();
	}

	@Override
	public final ColorUIResource getAcceleratorSelectedForeground()
	{
		return data.fAcceleratorSelectedFore != null ? data.fAcceleratorSelectedFore : super
				.getAcceleratorSelectedForeground();
	}

	@Override
	public final ColorUIResource getSeparatorBackground()
	{
		return data.fSeparatorBack != null ? data.fSeparatorBack : super.getSeparatorBackground();
	}

	@Override
	public final ColorUIResource getSeparatorForeground()
	{
		// The last colour override. The getters here cover, in the same order, every font and
		// colour getter the interface declares, each reading data first.
		return data.fSeparatorFore != null ? data.fSeparatorFore : super.getSeparatorForeground();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// Returns getName, so a list or combo box that shows the theme through toString shows the
		// same name.
		return getName();
	}
}
