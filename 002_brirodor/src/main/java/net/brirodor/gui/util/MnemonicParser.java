package net.brirodor.gui.util;

/**
 * Splits display texts that carry a mnemonic marker into the plain text and the mnemonic.
 * <p>The <i>mnemonic method</i>: an ampersand ({@code &}) marks the character after it as the
 * mnemonic, e.g. {@code "&Open"} gives the text {@code "Open"} and the mnemonic {@code 'O'}. A
 * doubled ampersand ({@code &&}) stands for one literal ampersand. Only the first marker counts;
 * further single markers are dropped from the text.
 */
public final class MnemonicParser {

    /** The character marking the mnemonic. */
    private static final char MARKER = '&';

    /** Disallow. */
    private MnemonicParser() {
    }

    /**
     * Splits a text following the <i>mnemonic method</i>.
     *
     * @param pText the text with an optional mnemonic marker; {@code null} counts as empty
     * @param pPlainText receives the text without marker
     * @return the mnemonic in upper case (usable as key code for letters and digits), or
     *         {@code '\0'} if the text has none
     */
    public static char splitMnemonicString(final String pText, final StringBuilder pPlainText) {
        char mnemonic = '\0';
        if (pText != null) {
            final int length = pText.length();
            for (int i = 0; i < length; i++) {
                final char c = pText.charAt(i);
                // A marker as last character has nothing to mark and is kept as a literal
                // ampersand, e.g. "Save &" gives "Save &" and no mnemonic.
                if (c == MARKER && i + 1 < length) {
                    // Skips the marker, so the character after it is copied as is: "A&&B" gives
                    // "A&B".
                    final char next = pText.charAt(++i);
                    // "&&" is a literal ampersand, never a mnemonic.
                    if (next != MARKER && mnemonic == '\0') {
                        // Only the first marker sets the mnemonic; later ones just lose their
                        // ampersand, e.g. "&a&b" gives "ab" and 'A'.
                        mnemonic = Character.toUpperCase(next);
                    }
                    pPlainText.append(next);
                } else {
                    pPlainText.append(c);
                }
            }
        }
        return mnemonic;
    }

    /**
     * Removes the mnemonic marker from a text.
     *
     * @param pText the text with an optional mnemonic marker
     * @return the text without marker
     */
    public static String getStringWithoutMnemonic(final String pText) {
        final StringBuilder plainText = new StringBuilder();
        splitMnemonicString(pText, plainText);
        return plainText.toString();
    }
}
