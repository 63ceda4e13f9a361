package net.brirodor.gui;

import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * A class that models the information for a metal theme.
 */
public final class MetalThemeData extends ThemeData {
    /**
     * The name of the system property that contains the DefaultMetalTheme bold font setting.
     */
    public static final String SWING_BOLD_METAL_SYSTEM_PROPERTY = "swing.boldMetal";

    /**
     * The extension to use for metal theme pathnames.
     */
    public static final String EXTENSION = ".MetalTheme";

    /**
     * The comment to use in the first line of the "re-created" metal theme files.
     */
    public static final String FORMAT_COMMENT = "BriroDor Metal Theme (based on 'Steel' or 'Ocean')";

    /**
     * The base theme (if any).
     */
    public String fBaseName;

    /**
     * The display name of this theme, or null if it does not have one, e.g. "PapayaWhip".
     */
    public String fName;

    /**
     * A note (if any) associated with this theme.
     */
    public String fNote;

    /**
     * The value of the "SuppressBoldFonts" property of this theme, where true means one must suppress the use of bold
     * fonts, and false means one uses the standard defaults for bold fonts.
     */
    public boolean fbSuppressBoldFonts;

    /**
     * The control text font.
     */
    public FontUIResource fControlTextFont;

    /**
     * The menu text font.
     */
    public FontUIResource fMenuTextFont;

    /**
     * The sub text font.
     */
    public FontUIResource fSubTextFont;

    /**
     * The system text font.
     */
    public FontUIResource fSystemTextFont;

    /**
     * The user text font.
     */
    public FontUIResource fUserTextFont;

    /**
     * The window title font.
     */
    public FontUIResource fWindowTitleFont;

    /**
     * The first primary color.
     */
    public ColorUIResource fPrimary1;

    /**
     * The second primary color.
     */
    public ColorUIResource fPrimary2;

    /**
     * The third primary color.
     */
    public ColorUIResource fPrimary3;

    /**
     * The first secondary color.
     */
    public ColorUIResource fSecondary1;

    /**
     * The second secondary color.
     */
    public ColorUIResource fSecondary2;

    /**
     * The third secondary color.
     */
    public ColorUIResource fSecondary3;

    /**
     * The (pure) black color.
     */
    public ColorUIResource fBlack;

    /**
     * The (pure) white color.
     */
    public ColorUIResource fWhite;

    /**
     * The desktop color.
     */
    public ColorUIResource fDesktop;

    /**
     * The window background color.
     */
    public ColorUIResource fWindowBack;

    /**
     * The control color.
     */
    public ColorUIResource fControl;

    /**
     * The dark shadow control color.
     */
    public ColorUIResource fControlDarkShadow;

    /**
     * The disabled control color.
     */
    public ColorUIResource fControlDisabled;

    /**
     * The highlighted control color.
     */
    public ColorUIResource fControlHighlight;

    /**
     * The informational control color.
     */
    public ColorUIResource fControlInfo;

    /**
     * The shadowed control color.
     */
    public ColorUIResource fControlShadow;

    /**
     * The control text color.
     */
    public ColorUIResource fControlText;

    /**
     * The primary control color.
     */
    public ColorUIResource fPrimaryControl;

    /**
     * The shadowed primary control color.
     */
    public ColorUIResource fPrimaryControlDarkShadow;

    /**
     * The highlighted primary control color.
     */
    public ColorUIResource fPrimaryControlHighlight;

    /**
     * The informational primary control color.
     */
    public ColorUIResource fPrimaryControlInfo;

    /**
     * The shadowed primary control color.
     */
    public ColorUIResource fPrimaryControlShadow;

    /**
     * The window title background color.
     */
    public ColorUIResource fWindowTitleBack;

    /**
     * The window title foreground color.
     */
    public ColorUIResource fWindowTitleFore;

    /**
     * The inactive window title background color.
     */
    public ColorUIResource fWindowTitleInactiveBack;

    /**
     * The inactive window title foreground color.
     */
    public ColorUIResource fWindowTitleInactiveFore;

    /**
     * The menu background color.
     */
    public ColorUIResource fMenuBack;

    /**
     * The menu foreground color.
     */
    public ColorUIResource fMenuFore;

    /**
     * The menu disabled foreground color.
     */
    public ColorUIResource fMenuDisabledFore;

    /**
     * The menu selected background color.
     */
    public ColorUIResource fMenuSelectedBack;

    /**
     * The menu selected foreground color.
     */
    public ColorUIResource fMenuSelectedFore;

    /**
     * The user text color.
     */
    public ColorUIResource fUserText;

    /**
     * The system text color.
     */
    public ColorUIResource fSystemText;

    /**
     * The inactive system text color.
     */
    public ColorUIResource fInactiveSystemText;

    /**
     * The inactive control text color.
     */
    public ColorUIResource fInactiveControlText;

    /**
     * The selected text color.
     */
    public ColorUIResource fHighlightedText;

    /**
     * The selected text background color.
     */
    public ColorUIResource fTextHighlight;

    /**
     * The keyboard focus color.
     */
    public ColorUIResource fFocus;

    /**
     * The accelerator text color.
     */
    public ColorUIResource fAcceleratorFore;

    /**
     * The selected accelerator text color.
     */
    public ColorUIResource fAcceleratorSelectedFore;

    /**
     * The separator background color.
     */
    public ColorUIResource fSeparatorBack;

    /**
     * The separator foreground color.
     */
    public ColorUIResource fSeparatorFore;

    /**
     * The class defaults, i.e. the "ui" section of the metal theme file.
     */
    public final UIDefaultsData fUIDefaults;

    /**
     * Creates an instance.
     */
    public MetalThemeData() {
        // Hands the base class the file extension and the header comment that go with metal theme
        // files.
        super(EXTENSION, FORMAT_COMMENT);

        /*
         * The class defaults
         */
        fUIDefaults = new UIDefaultsData("ui");
    }

    /**
     * Gets the display name of this theme.
     * 
     * @param pPrefix
     *            the path prefix, or <code>null</code>.
     * 
     * @return the display name of this theme. If it has no name then "pPrefix" (or "Custom") is returned.
     */
    public final String getDisplayName(final String pPrefix) {
        // Joins prefix and name with a dot: prefix "Dark" and name "PapayaWhip" give
        // "Dark.PapayaWhip". Name alone gives "PapayaWhip". Prefix alone gives "Dark". Neither
        // gives "Custom".
        return (fName == null ? (pPrefix == null ? "Custom" : pPrefix) : (pPrefix == null ? fName : pPrefix + '.'
                + fName));
    }

    /**
     * Applies the correct bold font settings for this theme.
     * 
     * @param pDefaults
     *            the defaults in which to apply the bold font setting for this theme.
     */
    public final void applyBoldFontSetting(final UIDefaults pDefaults) {
        // Only suppression is written into the defaults. Otherwise the key is removed, so a value
        // left by an earlier theme does not carry over.
        if (fbSuppressBoldFonts) {
            // Always stores Boolean.FALSE here, because the branch runs only when
            // fbSuppressBoldFonts is true. The key is put into the given UIDefaults, not set as a
            // system property.
            pDefaults.put(SWING_BOLD_METAL_SYSTEM_PROPERTY, !fbSuppressBoldFonts);
        } else {
            // Removing an absent key is harmless, so this branch can run on any defaults.
            pDefaults.remove(SWING_BOLD_METAL_SYSTEM_PROPERTY);
        }
    }

    /**
     * Resets all font instance variables to null.
     */
    public final void resetAllFonts() {
        // Leaves the fields null. Callers must cope with every font being null until they are set
        // again.
        fControlTextFont = null;
        fMenuTextFont = null;
        fSubTextFont = null;
        fSystemTextFont = null;
        fUserTextFont = null;
        fWindowTitleFont = null;
    }

    /**
     * Resets all color instance variables to null.
     */
    public final void resetAllColors() {
        // Every color field set in copyAllColors and loadFrom must also be cleared here. Keep the
        // three lists in step when adding a color.
        fPrimary1 = null;
        fPrimary2 = null;
        fPrimary3 = null;
        fSecondary1 = null;
        fSecondary2 = null;
        fSecondary3 = null;
        fBlack = null;
        fWhite = null;
        fDesktop = null;
        fWindowBack = null;
        fControl = null;
        fControlDarkShadow = null;
        fControlDisabled = null;
        fControlHighlight = null;
        fControlInfo = null;
        fControlShadow = null;
        fControlText = null;
        fPrimaryControl = null;
        fPrimaryControlDarkShadow = null;
        fPrimaryControlHighlight = null;
        fPrimaryControlInfo = null;
        fPrimaryControlShadow = null;
        fWindowTitleBack = null;
        fWindowTitleFore = null;
        fWindowTitleInactiveBack = null;
        fWindowTitleInactiveFore = null;
        fMenuBack = null;
        fMenuFore = null;
        fMenuDisabledFore = null;
        fMenuSelectedBack = null;
        fMenuSelectedFore = null;
        fUserText = null;
        fSystemText = null;
        fInactiveSystemText = null;
        fInactiveControlText = null;
        fHighlightedText = null;
        fTextHighlight = null;
        fFocus = null;
        fAcceleratorFore = null;
        fAcceleratorSelectedFore = null;
        fSeparatorBack = null;
        fSeparatorFore = null;
    }

    /**
     * Copies all font values from the given <i>theme</i> into the instance variables of this one.
     * 
     * @param pTheme
     *            the theme to copy from. If this theme is <code>null</code> then this is a no-op.
     */
    public final void copyAllFonts(final CustomizableMetalTheme pTheme) {
        // A null theme changes nothing. Fields keep their earlier values instead of being reset to
        // null.
        if (pTheme != null) {
            // Stores whatever the theme's getters return at this moment. Later changes to the
            // theme are not picked up.
            fControlTextFont = pTheme.getControlTextFont();
            fMenuTextFont = pTheme.getMenuTextFont();
            fSubTextFont = pTheme.getSubTextFont();
            fSystemTextFont = pTheme.getSystemTextFont();
            fUserTextFont = pTheme.getUserTextFont();
            fWindowTitleFont = pTheme.getWindowTitleFont();
        }
    }

    /**
     * Copies all colors from the given <i>theme</i> into the instance variables of this one.
     * 
     * @param pTheme
     *            the theme to copy from. If this theme is <code>null</code> then this is a no-op.
     */
    public final void copyAllColors(final CustomizableMetalTheme pTheme) {
        if (pTheme != null) {
            // Pairs each field with the matching getter. Some getter names differ from the field
            // names, e.g. fDesktop comes from getDesktopColor and fControlText from
            // getControlTextColor.
            fPrimary1 = pTheme.getPrimary1();
            fPrimary2 = pTheme.getPrimary2();
            fPrimary3 = pTheme.getPrimary3();
            fSecondary1 = pTheme.getSecondary1();
            fSecondary2 = pTheme.getSecondary2();
            fSecondary3 = pTheme.getSecondary3();
            fBlack = pTheme.getBlack();
            fWhite = pTheme.getWhite();
            fDesktop = pTheme.getDesktopColor();
            fWindowBack = pTheme.getWindowBackground();
            fControl = pTheme.getControl();
            fControlDarkShadow = pTheme.getControlDarkShadow();
            fControlDisabled = pTheme.getControlDisabled();
            fControlHighlight = pTheme.getControlHighlight();
            fControlInfo = pTheme.getControlInfo();
            fControlShadow = pTheme.getControlShadow();
            fControlText = pTheme.getControlTextColor();
            fPrimaryControl = pTheme.getPrimaryControl();
            fPrimaryControlDarkShadow = pTheme.getPrimaryControlDarkShadow();
            fPrimaryControlHighlight = pTheme.getPrimaryControlHighlight();
            fPrimaryControlInfo = pTheme.getPrimaryControlInfo();
            fPrimaryControlShadow = pTheme.getPrimaryControlShadow();
            fWindowTitleBack = pTheme.getWindowTitleBackground();
            fWindowTitleFore = pTheme.getWindowTitleForeground();
            fWindowTitleInactiveBack = pTheme.getWindowTitleInactiveBackground();
            fWindowTitleInactiveFore = pTheme.getWindowTitleInactiveForeground();
            fMenuBack = pTheme.getMenuBackground();
            fMenuFore = pTheme.getMenuForeground();
            fMenuDisabledFore = pTheme.getMenuDisabledForeground();
            fMenuSelectedBack = pTheme.getMenuSelectedBackground();
            fMenuSelectedFore = pTheme.getMenuSelectedForeground();
            fUserText = pTheme.getUserTextColor();
            fSystemText = pTheme.getSystemTextColor();
            fInactiveSystemText = pTheme.getInactiveSystemTextColor();
            fInactiveControlText = pTheme.getInactiveControlTextColor();
            fHighlightedText = pTheme.getHighlightedTextColor();
            fTextHighlight = pTheme.getTextHighlightColor();
            fFocus = pTheme.getFocusColor();
            fAcceleratorFore = pTheme.getAcceleratorForeground();
            fAcceleratorSelectedFore = pTheme.getAcceleratorSelectedForeground();
            fSeparatorBack = pTheme.getSeparatorBackground();
            fSeparatorFore = pTheme.getSeparatorForeground();
        }
    }

    /**
     * Initializes this instance by loading the given <code>Properties</code>.
     * 
     * @param pSupport
     *            contains data
     */
    public void loadFrom(final Properties pSupport) {
        /*
         * Internal information.
         */
        fBaseName = pSupport.getProperty(".Base");
        // An absent ".Name" leaves fName null, so getDisplayName falls back to the prefix or
        // "Custom".
        fName = pSupport.getProperty(".Name");
        fNote = pSupport.getProperty(".Note");
        // parseBoolean gives true only for "true" in any letter case. An absent, empty or
        // misspelled value means bold fonts are not suppressed.
        fbSuppressBoldFonts = Boolean.parseBoolean(pSupport.getProperty(".SuppressBoldFonts"));

        /*
         * The FontUIResources.
         */
        fControlTextFont = parseFontUI(pSupport.getProperty("fControlText"));
        // Font keys start with "f" and color keys with "c". That keeps "fControlText" (a font)
        // apart from "cControlText" (a color). These keys must match the ones written in saveInto
        // exactly, or values are lost on a round trip.
        fMenuTextFont = parseFontUI(pSupport.getProperty("fMenuText"));
        fSubTextFont = parseFontUI(pSupport.getProperty("fSubText"));
        fSystemTextFont = parseFontUI(pSupport.getProperty("fSystemText"));
        fUserTextFont = parseFontUI(pSupport.getProperty("fUserText"));
        fWindowTitleFont = parseFontUI(pSupport.getProperty("fWindowTitle"));

        /*
         * The ColorUIResources.
         */
        fPrimary1 = parseColorUI(pSupport.getProperty("cPrimary1"));
        // Every color is read, even when absent. A missing key replaces any earlier value of the
        // field with whatever parseColorUI gives for null.
        fPrimary2 = parseColorUI(pSupport.getProperty("cPrimary2"));
        fPrimary3 = parseColorUI(pSupport.getProperty("cPrimary3"));
        fSecondary1 = parseColorUI(pSupport.getProperty("cSecondary1"));
        fSecondary2 = parseColorUI(pSupport.getProperty("cSecondary2"));
        fSecondary3 = parseColorUI(pSupport.getProperty("cSecondary3"));
        fBlack = parseColorUI(pSupport.getProperty("cBlack"));
        fWhite = parseColorUI(pSupport.getProperty("cWhite"));
        fDesktop = parseColorUI(pSupport.getProperty("cDesktop"));
        fWindowBack = parseColorUI(pSupport.getProperty("cWindowBack"));
        fControl = parseColorUI(pSupport.getProperty("cControl"));
        fControlDarkShadow = parseColorUI(pSupport.getProperty("cControlDarkShadow"));
        fControlDisabled = parseColorUI(pSupport.getProperty("cControlDisabled"));
        fControlHighlight = parseColorUI(pSupport.getProperty("cControlHighlight"));
        fControlInfo = parseColorUI(pSupport.getProperty("cControlInfo"));
        fControlShadow = parseColorUI(pSupport.getProperty("cControlShadow"));
        fControlText = parseColorUI(pSupport.getProperty("cControlText"));
        fPrimaryControl = parseColorUI(pSupport.getProperty("cPrimaryControl"));
        fPrimaryControlDarkShadow = parseColorUI(pSupport.getProperty("cPrimaryControlDarkShadow"));
        fPrimaryControlHighlight = parseColorUI(pSupport.getProperty("cPrimaryControlHighlight"));
        fPrimaryControlInfo = parseColorUI(pSupport.getProperty("cPrimaryControlInfo"));
        fPrimaryControlShadow = parseColorUI(pSupport.getProperty("cPrimaryControlShadow"));
        fWindowTitleBack = parseColorUI(pSupport.getProperty("cWindowTitleBack"));
        fWindowTitleFore = parseColorUI(pSupport.getProperty("cWindowTitleFore"));
        fWindowTitleInactiveBack = parseColorUI(pSupport.getProperty("cWindowTitleInactiveBack"));
        fWindowTitleInactiveFore = parseColorUI(pSupport.getProperty("cWindowTitleInactiveFore"));
        fMenuBack = parseColorUI(pSupport.getProperty("cMenuBack"));
        fMenuFore = parseColorUI(pSupport.getProperty("cMenuFore"));
        fMenuDisabledFore = parseColorUI(pSupport.getProperty("cMenuDisabledFore"));
        fMenuSelectedBack = parseColorUI(pSupport.getProperty("cMenuSelectedBack"));
        fMenuSelectedFore = parseColorUI(pSupport.getProperty("cMenuSelectedFore"));
        fUserText = parseColorUI(pSupport.getProperty("cUserText"));
        fSystemText = parseColorUI(pSupport.getProperty("cSystemText"));
        fInactiveSystemText = parseColorUI(pSupport.getProperty("cInactiveSystemText"));
        fInactiveControlText = parseColorUI(pSupport.getProperty("cInactiveControlText"));
        fHighlightedText = parseColorUI(pSupport.getProperty("cHighlightedText"));
        fTextHighlight = parseColorUI(pSupport.getProperty("cTextHighlight"));
        fFocus = parseColorUI(pSupport.getProperty("cFocus"));
        fAcceleratorFore = parseColorUI(pSupport.getProperty("cAcceleratorFore"));
        fAcceleratorSelectedFore = parseColorUI(pSupport.getProperty("cAcceleratorSelectedFore"));
        fSeparatorBack = parseColorUI(pSupport.getProperty("cSeparatorBack"));
        fSeparatorFore = parseColorUI(pSupport.getProperty("cSeparatorFore"));

        /*
         * The UI defaults.
         */
        fUIDefaults.loadFrom(pSupport);
    }

    /**
     * Saves the settings of this theme into the given <code>Properties</code>.
     * 
     * @param pSupport
     *            the <code>Properties</code> to store settings into.
     */
    public void saveInto(final Properties pSupport) {
        /*
         * Internal information.
         */
        saveOrClearStringProperty(pSupport, ".Base", fBaseName);
        // Keys that start with a dot hold internal information, separate from the font, color and
        // class-default entries.
        saveOrClearStringProperty(pSupport, ".Name", fName);
        saveOrClearStringProperty(pSupport, ".Note", fNote);
        // False is written as no entry at all. This still round-trips, because loadFrom reads an
        // absent entry as false.
        saveOrClearStringProperty(pSupport, ".SuppressBoldFonts", fbSuppressBoldFonts ? "true" : null);

        /*
         * The FontUIResources.
         */
        saveOrClearFontProperty(pSupport, "fControlText", fControlTextFont);
        // Each font is saved or, when the field is null, cleared. So reusing a Properties object
        // does not leave a stale entry behind.
        saveOrClearFontProperty(pSupport, "fMenuText", fMenuTextFont);
        saveOrClearFontProperty(pSupport, "fSubText", fSubTextFont);
        saveOrClearFontProperty(pSupport, "fSystemText", fSystemTextFont);
        saveOrClearFontProperty(pSupport, "fUserText", fUserTextFont);
        saveOrClearFontProperty(pSupport, "fWindowTitle", fWindowTitleFont);

        /*
         * The ColorUIResources.
         */
        saveOrClearColorProperty(pSupport, "cPrimary1", fPrimary1);
        // Same save-or-clear rule as the fonts, keyed with the "c" names that loadFrom reads.
        saveOrClearColorProperty(pSupport, "cPrimary2", fPrimary2);
        saveOrClearColorProperty(pSupport, "cPrimary3", fPrimary3);
        saveOrClearColorProperty(pSupport, "cSecondary1", fSecondary1);
        saveOrClearColorProperty(pSupport, "cSecondary2", fSecondary2);
        saveOrClearColorProperty(pSupport, "cSecondary3", fSecondary3);
        saveOrClearColorProperty(pSupport, "cBlack", fBlack);
        saveOrClearColorProperty(pSupport, "cWhite", fWhite);
        saveOrClearColorProperty(pSupport, "cDesktop", fDesktop);
        saveOrClearColorProperty(pSupport, "cWindowBack", fWindowBack);
        saveOrClearColorProperty(pSupport, "cControl", fControl);
        saveOrClearColorProperty(pSupport, "cControlDarkShadow", fControlDarkShadow);
        saveOrClearColorProperty(pSupport, "cControlDisabled", fControlDisabled);
        saveOrClearColorProperty(pSupport, "cControlHighlight", fControlHighlight);
        saveOrClearColorProperty(pSupport, "cControlInfo", fControlInfo);
        saveOrClearColorProperty(pSupport, "cControlShadow", fControlShadow);
        saveOrClearColorProperty(pSupport, "cControlText", fControlText);
        saveOrClearColorProperty(pSupport, "cPrimaryControl", fPrimaryControl);
        saveOrClearColorProperty(pSupport, "cPrimaryControlDarkShadow", fPrimaryControlDarkShadow);
        saveOrClearColorProperty(pSupport, "cPrimaryControlHighlight", fPrimaryControlHighlight);
        saveOrClearColorProperty(pSupport, "cPrimaryControlInfo", fPrimaryControlInfo);
        saveOrClearColorProperty(pSupport, "cPrimaryControlShadow", fPrimaryControlShadow);
        saveOrClearColorProperty(pSupport, "cWindowTitleBack", fWindowTitleBack);
        saveOrClearColorProperty(pSupport, "cWindowTitleFore", fWindowTitleFore);
        saveOrClearColorProperty(pSupport, "cWindowTitleInactiveBack", fWindowTitleInactiveBack);
        saveOrClearColorProperty(pSupport, "cWindowTitleInactiveFore", fWindowTitleInactiveFore);
        saveOrClearColorProperty(pSupport, "cMenuBack", fMenuBack);
        saveOrClearColorProperty(pSupport, "cMenuFore", fMenuFore);
        saveOrClearColorProperty(pSupport, "cMenuDisabledFore", fMenuDisabledFore);
        saveOrClearColorProperty(pSupport, "cMenuSelectedBack", fMenuSelectedBack);
        saveOrClearColorProperty(pSupport, "cMenuSelectedFore", fMenuSelectedFore);
        saveOrClearColorProperty(pSupport, "cUserText", fUserText);
        saveOrClearColorProperty(pSupport, "cSystemText", fSystemText);
        saveOrClearColorProperty(pSupport, "cInactiveSystemText", fInactiveSystemText);
        saveOrClearColorProperty(pSupport, "cInactiveControlText", fInactiveControlText);
        saveOrClearColorProperty(pSupport, "cHighlightedText", fHighlightedText);
        saveOrClearColorProperty(pSupport, "cTextHighlight", fTextHighlight);
        saveOrClearColorProperty(pSupport, "cFocus", fFocus);
        saveOrClearColorProperty(pSupport, "cAcceleratorFore", fAcceleratorFore);
        saveOrClearColorProperty(pSupport, "cAcceleratorSelectedFore", fAcceleratorSelectedFore);
        saveOrClearColorProperty(pSupport, "cSeparatorBack", fSeparatorBack);
        saveOrClearColorProperty(pSupport, "cSeparatorFore", fSeparatorFore);

        /*
         * The UI defaults.
         */
        fUIDefaults.saveInto(pSupport);
    }
}
