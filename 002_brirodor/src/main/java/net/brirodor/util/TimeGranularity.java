/*
 * Lists time steps from minute to year, with a display text built by Message from the enum class
 * and constant name, and lookup by constant name.
 */
package net.brirodor.util;

import net.brirodor.util.lang.Message;

public enum TimeGranularity
{
    MINUTELY,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;

    private static final long serialVersionUID = -4138737961510213202L;

    
    public String getUIString() 
    { 
        return new Message(TimeGranularity.class, name()).format();
    }
    
    public static TimeGranularity fromName(String pName)
    {
        return EnumHelper.parseFromNameNullAndCaseSafe(TimeGranularity.class, pName);
    }
    
} // enum
