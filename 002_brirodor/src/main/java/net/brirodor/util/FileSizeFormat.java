package net.brirodor.util;

/**
 * Formats file sizes and counts, either as plain digits in groups of three or in binary units
 * (KB, MB, ...).
 */
public final class FileSizeFormat
{
    private static final String[] UNITS = { "bytes", "KB", "MB", "GB", "TB", "PB", "EB" };

    private FileSizeFormat()
    {
        // prevent instantiation
    }

    /**
     * Formats the size in units without digit grouping; see {@link #formatNice(long, char)}.
     */
    public static String format(long pSize)
    {
        // A group character of 0 means no grouping.
        return formatNice(pSize, (char) 0);
    }

    /**
     * Formats the size in units; <code>null</code> gives an empty string.
     */
    public static String format(Number pSize)
    {
        return (pSize == null) ? "" : format(pSize.longValue());
    }

    /**
     * Formats the size in units without digit grouping; see {@link #formatNice(long, char)}.
     */
    public static String formatNice(long pSize)
    {
        return formatNice(pSize, (char) 0);
    }

    /**
     * Formats the size in the largest binary unit that keeps the number at least 1, with one
     * decimal, for example <code>"1.5 MB"</code>. Sizes below 1024 stay in bytes, grouped by
     * <code>pGroupChar</code>, for example <code>"999 bytes"</code>.
     */
    public static String formatNice(long pSize, char pGroupChar)
    {
        long abs = Math.abs(pSize);
        if (abs < 1024)
        {
            // A negative size keeps its sign through formatPlain, e.g. -5 gives "-5 bytes".
            return formatPlain(pSize, pGroupChar) + " " + UNITS[0];
        }
        int unit = 0;
        double value = abs;
        // Stops at EB, the last unit; the largest long is below 8 EB.
        while (value >= 1024 && unit < UNITS.length - 1)
        {
            value /= 1024;
            unit++;
        }
        // One decimal from rounded tenths, e.g. 1536 bytes is 1.5 KB, 15 tenths, "1.5 KB".
        long tenths = Math.round(value * 10);
        String text = (tenths / 10) + "." + (tenths % 10);
        // The sign is added here because the value was computed from the magnitude.
        return ((pSize < 0) ? "-" : "") + text + " " + UNITS[unit];
    }

    /**
     * Formats the number as digits, with <code>pGroupChar</code> between groups of three; a group
     * character of 0 means no grouping. For example 1234567 with <code>'\''</code> gives
     * <code>"1'234'567"</code>.
     */
    public static String formatPlain(long pNumber, char pGroupChar)
    {
        String digits = Long.toString(pNumber);
        if (pGroupChar == 0)
        {
            return digits;
        }
        // The leading minus is kept out of the grouping.
        int start = (pNumber < 0) ? 1 : 0;
        StringBuilder sb = new StringBuilder(digits.substring(0, start));
        int count = digits.length() - start;
        for (int i = 0; i < count; i++)
        {
            // A separator goes before every digit followed by a multiple of three digits; for 7
            // digits that is at i = 1 and 4.
            if (i > 0 && (count - i) % 3 == 0)
            {
                sb.append(pGroupChar);
            }
            sb.append(digits.charAt(start + i));
        }
        return sb.toString();
    }
}
