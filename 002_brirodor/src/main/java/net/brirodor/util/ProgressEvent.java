package net.brirodor.util;

import java.util.EventObject;

/**
 * The progress of a process: a value within a range.
 */
public class ProgressEvent extends EventObject
{
    private static final long serialVersionUID = 2650117236125740195L;

    private final int minimum;
    private final int maximum;
    /**
     * Only the value can change, so one event can be reused while a run proceeds; the range stays
     * fixed.
     */
    private int value;

    /**
     * @param pSource the process reporting
     * @param pMinimum lower end of the range
     * @param pMaximum upper end of the range; not above the minimum when the total is unknown
     * @param pValue the current value
     */
    public ProgressEvent(Object pSource, int pMinimum, int pMaximum, int pValue)
    {
        super(pSource);
        minimum = pMinimum;
        maximum = pMaximum;
        value = pValue;
    }

    public final int getMinimum()
    {
        return minimum;
    }

    public final int getMaximum()
    {
        return maximum;
    }

    public final int getValue()
    {
        return value;
    }

    public final void setValue(int pValue)
    {
        value = pValue;
    }

    /**
     * @return the part done, from 0.0 to 1.0; 0.0 while the range is empty (total unknown)
     */
    public final double getPercentageComplete()
    {
        // This also avoids dividing by zero or by a negative range.
        if (maximum <= minimum)
        {
            return 0.0;
        }
        // Doubles keep maximum - minimum from overflowing int. For example, minimum 10, maximum 20
        // and value 15 give 0.5.
        return ((double) value - minimum) / ((double) maximum - minimum);
    }
}
