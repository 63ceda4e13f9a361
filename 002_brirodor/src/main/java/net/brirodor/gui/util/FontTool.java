/*
 * Keeps a lazily built, lock-guarded preferred content font and turns fonts into
 * "name<sep>style<sep>size" text and back. formatFont builds the text from a font's name, bold and
 * italic flags and point size, and its overloads only pick the separator. parseFont reads the
 * comma form, so output from formatFont with "," or ", " parses back to an equal style and size.
 * The getStyleOf pair converts between AWT style bits and FontStyle, and getEmphasizeFont derives
 * a font whose style differs from the given one.
 */
package net.brirodor.gui.util;

import java.awt.Font;

import net.brirodor.util.Logger;

public final class FontTool {
    private static final Logger LOGGER = Logger.getLogger(FontTool.class);
    private static final Object LOCK = new Object();

    /**
     * Read and written only inside synchronized (LOCK); null means the default has not been built
     * yet or was reset by setContentFont(null).
     */
    private static Font contentFont;

    /** Disallow. */
    private FontTool() {
    }

    /** @return the preferred font for the display of text content elements, never {@code null}. */
    public static Font getContentFont() {
        synchronized (LOCK) {
            // After setContentFont(null) the next call rebuilds the Monospaced plain 12 default
            // here, which is how the getter can promise a non-null font.
            if (contentFont == null) {
                contentFont = Font.decode("Monospaced-PLAIN-12");
            }
            return contentFont;
        }
    }

    /**
     * Sets the preferred font for the display of text content elements.
     *
     * @param pFont the font to use, if {@code null} then a fixed spaced default is used.
     */
    public static void setContentFont(final Font pFont) {
        synchronized (LOCK) {
            contentFont = pFont;
        }
    }

    /**
     * Encodes a font's name, style and size in a simple dash separated format
     *
     * @param pFont the font to encode
     * @return the encoded font
     */
    public static String encodeFontName(final Font pFont) {
        // Bold 14-point Dialog gives "Dialog-Bold-14"; parseFont splits only on commas, so it does
        // not read this dash form back.
        return formatFont(pFont, "-");
    }

    /** Encodes a font's name, style and size in a simple format. */
    public static String formatFont(final Font pFont) {
        return formatFont(pFont, false);
    }

    /** Encodes a font's name, style and size in a simple format. */
    public static String formatFont(final Font pFont, final boolean pUseSpace) {
        return formatFont(pFont, pUseSpace ? ", " : ",");
    }

    /** Encodes a font's name, style and size in a simple format. */
    public static String formatFont(final Font pFont, final String pSplit) {
        // A null font yields null rather than an exception.
        if (pFont == null) {
            return null;
        }
        final StringBuilder strBuf = new StringBuilder(pFont.getName());
        strBuf.append(pSplit);
        final boolean isBold = pFont.isBold();
        final boolean isItalic = pFont.isItalic();
        // Both flags are tested first so bold italic gets "BoldItalic" and not just "Bold", e.g.
        // bold italic Serif 10 with "," gives "Serif,BoldItalic,10".
        if (isBold && isItalic) {
            strBuf.append("BoldItalic");
        } else if (isBold) {
            strBuf.append("Bold");
        } else if (isItalic) {
            strBuf.append("Italic");
        } else {
            strBuf.append("Plain");
        }
        strBuf.append(pSplit);
        strBuf.append(pFont.getSize());

        return strBuf.toString();
    }

    public static Font parseFont(final String pFontDescription) {
        Font result = null;
        if (pFontDescription != null) {
            // Missing trailing segments fall back to plain style and size 12, e.g. "Serif" gives
            // Serif plain 12; a string of only commas splits into no segments and leaves the
            // result null.
            final String[] segments = pFontDescription.split(",");
            if ((segments != null) && (segments.length > 0)) {
                final String fontName = segments[0];
                final String styleName = segments.length > 1 ? segments[1] : null;
                final String fontSize = segments.length > 2 ? segments[2] : null;
                //
                int style = Font.PLAIN;
                if ((styleName != null) && (styleName.length() > 0)) {
                    // Trimming lets the ", " separator from formatFont parse; an unrecognised
                    // style word leaves the style plain.
                    final String trimmed = styleName.trim();
                    if (trimmed.length() > 0) {
                        if ("Bold".equalsIgnoreCase(trimmed)) {
                            style = Font.BOLD;
                        } else if ("Italic".equalsIgnoreCase(trimmed)) {
                            style = Font.ITALIC;
                        } else if ("BoldItalic".equalsIgnoreCase(trimmed)) {
                            style = Font.BOLD | Font.ITALIC;
                        }
                    }
                }
                //
                int size = 12;
                Float sizeFloat = null;
                if ((fontSize != null) && (fontSize.length() > 0)) {
                    final String trimmed = fontSize.trim();
                    if (trimmed.length() > 0) {
                        try {
                            // A whole number is used directly; a decimal such as "12.5" fails
                            // here, parses as a Float and is applied after construction through
                            // deriveFont, giving a 12.5-point font, while text that is neither
                            // logs a warning and keeps 12.
                            size = Integer.parseInt(trimmed);
                        } catch (final NumberFormatException formatX) {
                            try {
                                sizeFloat = Float.valueOf(trimmed);
                            } catch (final NumberFormatException floatX) {
                                LOGGER.warn("ignoring invalid font size: '" + fontSize + "'", formatX);
                            }
                        }
                    }
                }
                //
                result = new Font(fontName, style, size);
                if (sizeFloat != null) {
                    result = result.deriveFont(sizeFloat.floatValue());
                }
            }
        }
        return result;
    }

    /**
     * A null font gives null; otherwise the AWT style bits map to the matching FontStyle, and any
     * bit combination outside the four cases also leaves null.
     */
    public static FontStyle getStyleOf(final Font pFont) {
        FontStyle result = null;
        if (pFont != null) {
            switch (pFont.getStyle()) {
                case Font.PLAIN:
                    result = FontStyle.PLAIN;
                    break;
                case Font.BOLD:
                    result = FontStyle.BOLD;
                    break;
                case Font.ITALIC:
                    result = FontStyle.ITALIC;
                    break;
                case Font.BOLD | Font.ITALIC:
                    result = FontStyle.BOLD_ITALIC;
                    break;
            }
        }
        return result;
    }

    /**
     * Both null and PLAIN fall through to Font.PLAIN.
     */
    public static int getStyleOf(final FontStyle pStyle) {
        if (pStyle != null) {
            switch (pStyle) {
                case BOLD:
                    return Font.BOLD;
                case ITALIC:
                    return Font.ITALIC;
                case BOLD_ITALIC:
                    return (Font.BOLD | Font.ITALIC);
            }
        }
        return Font.PLAIN;
    }

    /**
     * Plain or italic becomes bold (italic is dropped), bold becomes bold italic, and bold italic
     * goes back to plain, so each call changes the style.
     */
    public static Font getEmphasizeFont(final Font pFont) {
        return pFont.deriveFont(pFont.isBold() ? pFont.isItalic() ? Font.PLAIN : (Font.BOLD | Font.ITALIC) : Font.BOLD);
    }
}
