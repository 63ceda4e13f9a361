/*
 * Declares a time interval that can be compared with others, giving its start and end both as a
 * Date and as a long moment, its duration with text formatting, and tests for whether it contains
 * a moment or another interval and whether it overlaps one.
 */
package net.brirodor.util;

import java.util.Date;


public interface TimeIntervalInfo extends Comparable<TimeIntervalInfo>
{


    public String formatDuration();

    public String formatDuration(String pPattern);


    public Date getStartDate();


    public long getStart();


    public Date getEndDate();


    public long getEnd();


    public boolean isEmpty();


    public long getDuration();


    public long getOverlapDuration(TimeIntervalInfo pOther);


    public boolean contains(Date pDate);


    public boolean contains(long pMoment);


    public boolean contains(TimeIntervalInfo pOther);


    public boolean overlaps(TimeIntervalInfo pOther);

}
