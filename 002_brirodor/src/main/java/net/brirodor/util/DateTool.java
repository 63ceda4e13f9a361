package net.brirodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats and parses dates with {@link SimpleDateFormat} patterns in the default locale and time
 * zone.
 */
public final class DateTool
{
    private DateTool()
    {
        // prevent instantiation
    }

    /**
     * Formats the date, for example with the pattern <code>"yyyy-MM-dd HH:mm:ss"</code>.
     */
    public static String format(String pPattern, Date pDate)
    {
        // SimpleDateFormat is not thread-safe, so each call uses its own instance.
        return new SimpleDateFormat(pPattern).format(pDate);
    }

    /**
     * Formats the point in time given in milliseconds since 1970.
     */
    public static String format(String pPattern, long pMillis)
    {
        // Milliseconds are counted from 1970-01-01 UTC.
        return format(pPattern, new Date(pMillis));
    }

    /**
     * Parses the start of the text with the pattern; text after the matched part is ignored.
     *
     * @throws ParseException if the text does not match the pattern
     */
    public static Date parse(String pPattern, String pText) throws ParseException
    {
        // A new instance is lenient, so an out-of-range value such as month 13 rolls into the next
        // year instead of failing.
        return new SimpleDateFormat(pPattern).parse(pText);
    }

    /**
     * Gets the current year as text, for example <code>"2016"</code>.
     */
    public static String getCurrentYearString()
    {
        // The year follows the default time zone, so around New Year it depends on where the
        // program runs.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
