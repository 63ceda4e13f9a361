package net.brirodor.gui.util;

/** The styles of fonts. */
public enum FontStyle {
    /**
     * Each constant maps to and from an AWT style int through FontTool.getStyleOf.
     */
    PLAIN,
    BOLD,
    ITALIC,
    BOLD_ITALIC;

    private static final long serialVersionUID = 4711482486466048887L;
}
