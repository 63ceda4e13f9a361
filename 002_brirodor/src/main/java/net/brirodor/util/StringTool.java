package net.brirodor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for strings and string builders: searching, replacing, repeating, quoting, escaping,
 * hexadecimal numbers and variable references.
 */
public final class StringTool {

    /** The start of a system property reference. */
    private static final String PROPERTY_START = "${";

    /** The end of a system property reference. */
    private static final String PROPERTY_END = "}";

    /** The most references {@link #multiReplace} resolves before it assumes a loop. */
    private static final int MAX_REPLACEMENTS = 10000;

    /** Do not instantiate this utility class. */
    private StringTool() {
        super();
    }

    // ========================================================================
    // Counting and searching

    /**
     * @param pText the text to search, may be <code>null</code>
     * @param pChar the character to count
     * @return how often the character occurs in the text; 0 for <code>null</code>
     */
    public static int count(final String pText, final char pChar) {
        int result = 0;
        // Null counts as no occurrence, so the result is 0.
        if (pText != null) {
            for (int i = 0; i < pText.length(); ++i) {
                if (pText.charAt(i) == pChar) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * @param pText       the text to search
     * @param pSearch     the text to find
     * @param pIgnoreCase <code>true</code> to compare letters regardless of their case
     * @return the position of the first occurrence, or -1 if there is none
     */
    public static int indexOf(final CharSequence pText, final String pSearch, final boolean pIgnoreCase) {
        return indexOf(pText, pSearch, 0, pIgnoreCase);
    }

    /**
     * @param pText       the text to search
     * @param pSearch     the text to find
     * @param pFromIndex  the position to start at
     * @param pIgnoreCase <code>true</code> to compare letters regardless of their case
     * @return the position of the first occurrence at or after <code>pFromIndex</code>, or -1
     */
    private static int indexOf(final CharSequence pText, final String pSearch, final int pFromIndex,
                               final boolean pIgnoreCase) {
        ArgumentTool.nonNullArgument(pText, "pText");
        ArgumentTool.nonNullArgument(pSearch, "pSearch");
        final int searchLength = pSearch.length();
        // The last position where the whole search still fits: text 5 and search 2 give 3. An
        // empty search matches at the start position if that lies within the text.
        final int last = pText.length() - searchLength;
        for (int i = Math.max(0, pFromIndex); i <= last; ++i) {
            if (regionMatches(pText, i, pSearch, pIgnoreCase)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean regionMatches(final CharSequence pText, final int pOffset, final String pSearch,
                                         final boolean pIgnoreCase) {
        for (int j = 0; j < pSearch.length(); ++j) {
            // Reads never pass the text end, because indexOf only offers offsets up to its last
            // position.
            final char c1 = pText.charAt(pOffset + j);
            final char c2 = pSearch.charAt(j);
            if (c1 != c2) {
                if (!pIgnoreCase) {
                    return false;
                }
                // Both directions are tried, as String.regionMatches does, since some characters
                // fold only one way.
                if (Character.toUpperCase(c1) != Character.toUpperCase(c2)
                    && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ========================================================================
    // Repeating

    /**
     * @param pChar  the character to repeat
     * @param pCount how often; 0 or less gives the empty string
     * @return a string of <code>pCount</code> times the character
     */
    public static String repeat(final char pChar, final int pCount) {
        // Capacity is clamped because a negative one would throw NegativeArraySizeException.
        return repeat(new StringBuilder(Math.max(0, pCount)), pChar, pCount).toString();
    }

    /**
     * Appends a character several times.
     *
     * @param pTarget the builder to append to
     * @param pChar   the character to repeat
     * @param pCount  how often; 0 or less appends nothing
     * @return <code>pTarget</code>
     */
    public static StringBuilder repeat(final StringBuilder pTarget, final char pChar, final int pCount) {
        for (int i = 0; i < pCount; ++i) {
            pTarget.append(pChar);
        }
        return pTarget;
    }

    /**
     * @param pText  the text to repeat
     * @param pCount how often; 0 or less gives the empty string
     * @return the text <code>pCount</code> times in a row
     */
    public static String repeat(final String pText, final int pCount) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < pCount; ++i) {
            result.append(pText);
        }
        return result.toString();
    }

    // ========================================================================
    // Replacing

    /**
     * @param pText    the text to change, may be <code>null</code>
     * @param pSearch  the text to replace, must not be empty
     * @param pReplace the replacement
     * @return the text with every occurrence replaced; <code>null</code> for <code>null</code>
     */
    public static String replaceAll(final String pText, final String pSearch, final String pReplace) {
        if (pText == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(pText);
        // Without a replacement the original instance is returned, so no new string is built.
        return (replaceAll(result, pSearch, pReplace, false) == 0) ? pText : result.toString();
    }

    /**
     * Replaces every occurrence in place; replacements are not searched again.
     *
     * @param pText    the text to change
     * @param pSearch  the text to replace, must not be empty
     * @param pReplace the replacement
     * @return the number of replacements
     */
    public static int replaceAll(final StringBuilder pText, final String pSearch, final String pReplace) {
        return replaceAll(pText, pSearch, pReplace, false);
    }

    /**
     * Replaces every occurrence in place; replacements are not searched again.
     *
     * @param pText       the text to change
     * @param pSearch     the text to replace, must not be empty
     * @param pReplace    the replacement
     * @param pIgnoreCase <code>true</code> to find the text regardless of the case of its letters
     * @return the number of replacements
     */
    public static int replaceAll(final StringBuilder pText, final String pSearch, final String pReplace,
                                 final boolean pIgnoreCase) {
        return replace(pText, pSearch, pReplace, pIgnoreCase, Integer.MAX_VALUE);
    }

    /**
     * Replaces the first occurrence in place.
     *
     * @param pText       the text to change
     * @param pSearch     the text to replace, must not be empty
     * @param pReplace    the replacement
     * @param pIgnoreCase <code>true</code> to find the text regardless of the case of its letters
     * @return the number of replacements, 0 or 1
     */
    public static int replaceOnce(final StringBuilder pText, final String pSearch, final String pReplace,
                                  final boolean pIgnoreCase) {
        return replace(pText, pSearch, pReplace, pIgnoreCase, 1);
    }

    private static int replace(final StringBuilder pText, final String pSearch, final String pReplace,
                               final boolean pIgnoreCase, final int pMaxCount) {
        // An empty search matches everywhere, and with an empty replacement pos would never
        // advance.
        ArgumentTool.nonEmptyString(pSearch, "pSearch");
        // A null replacement deletes the matches.
        final String replacement = (pReplace == null) ? "" : pReplace;
        int count = 0;
        int pos = indexOf(pText, pSearch, 0, pIgnoreCase);
        // pMaxCount bounds the replacements; replaceOnce passes 1.
        while (pos >= 0 && count < pMaxCount) {
            pText.replace(pos, pos + pSearch.length(), replacement);
            ++count;
            // The search resumes after the inserted text, so it is not searched again: "a"
            // replaced by "aa" in "aa" gives "aaaa" with count 2.
            pos = indexOf(pText, pSearch, pos + replacement.length(), pIgnoreCase);
        }
        return count;
    }

    /**
     * Replaces variable references, <code>pStartTag + name + pEndTag</code>, by the values that the
     * lookup gives. Values may hold references themselves, which are replaced too, and references may
     * be nested (the innermost is replaced first). A start tag without an end tag stays as it is.
     *
     * @param pText     the text to fill, may be <code>null</code>
     * @param pStartTag the text that starts a reference, e.g. <code>${</code>
     * @param pEndTag   the text that ends a reference, e.g. <code>}</code>
     * @param pLookup   gives the value of each variable
     * @return the filled text; <code>null</code> for <code>null</code>
     * @throws ReplacementException if a variable has no value or the references form a loop
     */
    public static String multiReplace(final String pText, final String pStartTag, final String pEndTag,
                                      final SimpleMap pLookup) throws ReplacementException {
        if (pText == null) {
            return null;
        }
        // Arguments are only checked for non-null text; null text returns before this.
        ArgumentTool.nonEmptyString(pStartTag, "pStartTag");
        ArgumentTool.nonEmptyString(pEndTag, "pEndTag");
        ArgumentTool.nonNullArgument(pLookup, "pLookup");

        final StringBuilder text = new StringBuilder(pText);
        int replacements = 0;
        int searchFrom = 0;
        while (true) {
            // Taking the first end tag, then the nearest start tag before it, resolves the
            // innermost reference first: in "${a${b}}", ${b} goes before ${a...}.
            final int end = text.indexOf(pEndTag, searchFrom);
            if (end < 0) {
                break;
            }
            // Searching back from end minus the start tag length keeps the start tag wholly before
            // the end tag; with "${" and "}" at 7, the search begins at 5.
            final int start = text.lastIndexOf(pStartTag, end - pStartTag.length());
            if (start < 0) {
                // an end tag that closes no reference
                searchFrom = end + pEndTag.length();
                continue;
            }
            final String name = text.substring(start + pStartTag.length(), end);
            final String value = pLookup.get(name);
            // A missing variable aborts the whole call; no partly filled text is returned.
            if (value == null) {
                throw new ReplacementException("variable '" + name + "' is not defined");
            }
            // Every replacement counts, including those inside inserted values, so a=${a} fails
            // after 10000 rounds instead of looping forever.
            if (++replacements > MAX_REPLACEMENTS) {
                throw new ReplacementException("too many replacements, the variables probably refer to each other in a loop: " + name);
            }
            text.replace(start, end + pEndTag.length(), value);
            // the value is searched again, so references inside it are replaced as well
            searchFrom = start;
        }
        return text.toString();
    }

    /**
     * Replaces references <code>${name}</code> by the value of the system property of that name.
     * Values are expanded as well; references to properties that are not set stay as they are.
     *
     * @param pText the text to expand, may be <code>null</code>
     * @return the expanded text; <code>null</code> for <code>null</code>
     */
    public static String expandSystemProperties(final String pText) {
        if (pText == null) {
            return null;
        }
        final StringBuilder text = new StringBuilder(pText);
        int replacements = 0;
        int searchFrom = 0;
        // Same cap as multiReplace, but reaching it returns the partly expanded text instead of
        // throwing.
        while (replacements < MAX_REPLACEMENTS) {
            final int start = text.indexOf(PROPERTY_START, searchFrom);
            if (start < 0) {
                break;
            }
            // The first start tag pairs with the next end tag, so nesting is not resolved here:
            // "${a${b}}" looks up the name "a${b".
            final int end = text.indexOf(PROPERTY_END, start + PROPERTY_START.length());
            if (end < 0) {
                break;
            }
            final String name = text.substring(start + PROPERTY_START.length(), end);
            // System.getProperty throws IllegalArgumentException for an empty key, so such a
            // reference is skipped.
            final String value = (name.length() == 0) ? null : System.getProperty(name);
            if (value == null) {
                // An unset property stays in the text and the search moves past it.
                searchFrom = end + PROPERTY_END.length();
            } else {
                text.replace(start, end + PROPERTY_END.length(), value);
                // The inserted value is scanned again, so references in it are expanded too.
                searchFrom = start;
                ++replacements;
            }
        }
        return text.toString();
    }

    // ========================================================================
    // Quoting and escaping

    /**
     * Removes one pair of surrounding double or single quotes.
     *
     * @param pText the text, may be <code>null</code>
     * @return the text without its quotes, or the text itself if it is not quoted
     */
    public static String unquote(final String pText) {
        // At least two characters, so a lone quote is not taken as both the opening and the
        // closing one.
        if (pText != null && pText.length() >= 2) {
            final char first = pText.charAt(0);
            // Both ends must hold the same quote character: "'a\"" stays unchanged.
            if ((first == '"' || first == '\'') && pText.charAt(pText.length() - 1) == first) {
                return pText.substring(1, pText.length() - 1);
            }
        }
        return pText;
    }

    /**
     * Splits a text at delimiter characters. Within quotes, delimiters do not split; the escape
     * character takes the character after it literally. Several delimiters in a row count as one;
     * a pair of quotes with nothing between gives an empty part.
     *
     * @param pText        the text to split, may be <code>null</code>
     * @param pQuote       the quote character
     * @param pEscape      the escape character
     * @param pKeepQuotes  <code>true</code> to keep quote and escape characters in the parts
     * @param pDelimiters  the characters that separate the parts
     * @return the parts; an empty array for <code>null</code>
     */
    public static String[] splitQuoted(final String pText, final char pQuote, final char pEscape,
                                       final boolean pKeepQuotes, final String pDelimiters) {
        final List<String> parts = new ArrayList<String>();
        if (pText != null) {
            final StringBuilder part = new StringBuilder();
            boolean inPart = false;
            boolean quoted = false;
            for (int i = 0; i < pText.length(); ++i) {
                final char c = pText.charAt(i);
                // An escape as the last character has nothing to escape and is kept like any other
                // character.
                if (c == pEscape && i + 1 < pText.length()) {
                    if (pKeepQuotes) {
                        part.append(c);
                    }
                    // ++i consumes the escaped character, so a quote or delimiter after the escape
                    // is literal.
                    part.append(pText.charAt(++i));
                    inPart = true;
                } else if (c == pQuote) {
                    if (pKeepQuotes) {
                        part.append(c);
                    }
                    // An unclosed quote keeps the rest of the text, delimiters included, in one
                    // part.
                    quoted = !quoted;
                    // Set even for a quote, so a pair of quotes alone still yields an empty part.
                    inPart = true;
                } else if (!quoted && pDelimiters.indexOf(c) >= 0) {
                    // After the first delimiter inPart is false, so a run of delimiters splits
                    // only once.
                    if (inPart) {
                        parts.add(part.toString());
                        part.setLength(0);
                        inPart = false;
                    }
                } else {
                    part.append(c);
                    inPart = true;
                }
            }
            // The last part has no delimiter after it and is added here.
            if (inPart) {
                parts.add(part.toString());
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Writes backslash, new line, carriage return and tab as <code>\\</code>, <code>\n</code>,
     * <code>\r</code> and <code>\t</code>, so the text fits on one line. {@link #unescape(String)}
     * reverses it.
     *
     * @param pText the text, may be <code>null</code>
     * @return the escaped text; <code>null</code> for <code>null</code>
     */
    public static String escape(final String pText) {
        if (pText == null) {
            return null;
        }
        // The extra 8 leaves room for a few escapes before the builder grows.
        final StringBuilder result = new StringBuilder(pText.length() + 8);
        for (int i = 0; i < pText.length(); ++i) {
            final char c = pText.charAt(i);
            switch (c) {
                case '\\': result.append("\\\\"); break;
                case '\n': result.append("\\n"); break;
                case '\r': result.append("\\r"); break;
                case '\t': result.append("\\t"); break;
                default: result.append(c); break;
            }
        }
        return result.toString();
    }

    /**
     * Reverses {@link #escape(String)}: <code>\\</code>, <code>\n</code>, <code>\r</code>,
     * <code>\t</code> become backslash, new line, carriage return and tab. Other backslashes stay.
     *
     * @param pText the text, may be <code>null</code>
     * @return the unescaped text; <code>null</code> for <code>null</code>
     */
    public static String unescape(final String pText) {
        if (pText == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(pText.length());
        for (int i = 0; i < pText.length(); ++i) {
            final char c = pText.charAt(i);
            // A trailing backslash has no partner and is copied as it is.
            if (c == '\\' && i + 1 < pText.length()) {
                final char next = pText.charAt(i + 1);
                switch (next) {
                    case '\\': result.append('\\'); ++i; break;
                    case 'n': result.append('\n'); ++i; break;
                    case 'r': result.append('\r'); ++i; break;
                    case 't': result.append('\t'); ++i; break;
                    // The backslash is kept and the next character is copied on the next turn, so
                    // "\x" stays "\x".
                    default: result.append(c); break;
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    // ========================================================================
    // Tables

    /**
     * Aligns the columns of a text table in place. Columns are separated by tabs when the text holds
     * any tab, otherwise by runs of blanks; each column is padded with blanks to its widest cell and
     * columns are separated by one blank. Trailing blanks are removed from each line.
     *
     * @param pText the table text to align
     * @return <code>true</code> if the text changed
     */
    public static boolean reformatTable(final StringBuilder pText) {
        final String original = pText.toString();
        // One tab anywhere switches every line to tab columns; blanks inside cells then stay.
        final boolean byTabs = original.indexOf('\t') >= 0;
        // Limit -1 keeps trailing empty lines, so the line count and a final line break survive.
        final String[] lines = original.split("\r\n|\r|\n", -1);
        final String[][] cells = new String[lines.length][];
        final List<Integer> widths = new ArrayList<Integer>();
        for (int l = 0; l < lines.length; ++l) {
            // Without tabs, outer blanks are trimmed first so they give no empty first or last
            // cell.
            final String line = byTabs ? lines[l] : lines[l].trim();
            // An empty line yields no cells instead of one empty cell; limit -1 keeps empty tab
            // cells, so "a\t\tb" has three.
            cells[l] = (line.length() == 0) ? new String[0] : line.split(byTabs ? "\t" : "[ ]+", -1);
            for (int c = 0; c < cells[l].length; ++c) {
                cells[l][c] = cells[l][c].trim();
                final int width = cells[l][c].length();
                // Widths grow to the longest row; shorter rows simply have fewer cells.
                if (c >= widths.size()) {
                    widths.add(width);
                } else if (width > widths.get(c)) {
                    widths.set(c, width);
                }
            }
        }
        // CRLF anywhere wins, a lone CR is used only when there is no LF, otherwise LF; mixed line
        // ends all become that one.
        final String eol = original.contains("\r\n") ? "\r\n" : (original.indexOf('\n') < 0 && original.indexOf('\r') >= 0 ? "\r" : "\n");
        final StringBuilder result = new StringBuilder(original.length());
        for (int l = 0; l < lines.length; ++l) {
            if (l > 0) {
                result.append(eol);
            }
            final StringBuilder line = new StringBuilder();
            for (int c = 0; c < cells[l].length; ++c) {
                if (c > 0) {
                    line.append(' ');
                }
                line.append(cells[l][c]);
                // The last cell is not padded, so padding never adds trailing blanks.
                if (c + 1 < cells[l].length) {
                    // Rows "ab c" and "d ef" give widths 2 and 2, so the second row becomes "d
                    // ef".
                    repeat(line, ' ', widths.get(c) - cells[l][c].length());
                }
            }
            int len = line.length();
            // Empty trailing cells still leave their separator blanks, so they are stripped here.
            while (len > 0 && line.charAt(len - 1) == ' ') {
                --len;
            }
            line.setLength(len);
            result.append(line);
        }
        final String formatted = result.toString();
        // The builder is left untouched when nothing changed, in line with the false result.
        if (formatted.equals(original)) {
            return false;
        }
        pText.replace(0, pText.length(), formatted);
        return true;
    }

    // ========================================================================
    // Hexadecimal numbers

    /**
     * @param pValue     the value, taken as unsigned 32 bits
     * @param pMinDigits the least number of digits; shorter numbers get leading zeros
     * @param pPrefix    <code>true</code> to start with <code>0x</code>
     * @return the value in lower case hexadecimal digits
     */
    public static String toHexString(final int pValue, final int pMinDigits, final boolean pPrefix) {
        return toHexString(new StringBuilder(), pValue, pMinDigits, pPrefix).toString();
    }

    /**
     * @param pValue     the value, taken as unsigned 64 bits
     * @param pMinDigits the least number of digits; shorter numbers get leading zeros
     * @param pPrefix    <code>true</code> to start with <code>0x</code>
     * @return the value in lower case hexadecimal digits
     */
    public static String toHexString(final long pValue, final int pMinDigits, final boolean pPrefix) {
        return appendHex(new StringBuilder(), Long.toHexString(pValue), pMinDigits, pPrefix).toString();
    }

    /**
     * Appends a value as by {@link #toHexString(int, int, boolean)}.
     *
     * @return <code>pTarget</code>
     */
    public static StringBuilder toHexString(final StringBuilder pTarget, final int pValue, final int pMinDigits,
                                            final boolean pPrefix) {
        // Integer.toHexString treats the value as unsigned, so -1 gives "ffffffff" and no minus
        // sign appears.
        return appendHex(pTarget, Integer.toHexString(pValue), pMinDigits, pPrefix);
    }

    private static StringBuilder appendHex(final StringBuilder pTarget, final String pDigits, final int pMinDigits,
                                           final boolean pPrefix) {
        if (pPrefix) {
            // The prefix comes before the padding: 5 with 4 digits gives "0x0005".
            pTarget.append("0x");
        }
        // A count of 0 or less appends nothing, so longer numbers are never cut: 0xabc with 2
        // digits stays "abc".
        repeat(pTarget, '0', pMinDigits - pDigits.length());
        return pTarget.append(pDigits);
    }
}
