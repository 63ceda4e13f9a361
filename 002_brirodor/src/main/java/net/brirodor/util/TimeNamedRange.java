/*
 * Names a fixed set of relative time ranges, from ALWAYS and NOW through the previous, current and
 * next day, week, month and year; each constant gets its UI text from a Message keyed by its name,
 * and fromName parses a name back to a constant.
 */
package net.brirodor.util;

import net.brirodor.util.lang.Message;

public enum TimeNamedRange
{
    ALWAYS, NOW, YESTERDAY, TODAY, TOMORROW, LAST_WEEK, THIS_WEEK, NEXT_WEEK, LAST_MONTH, THIS_MONTH, NEXT_MONTH, LAST_YEAR, THIS_YEAR, NEXT_YEAR;

    private static final long serialVersionUID = 1905662347343772657L;

    public String getUIString()
    {
        // The lookup uses this enum class and the constant's name, so each constant looks up its
        // own entry.
        return new Message(TimeNamedRange.class, name()).format();
    }

    public static TimeNamedRange fromName(String pName)
    {
        return EnumHelper.parseFromNameNullAndCaseSafe(TimeNamedRange.class, pName);
    }

}
