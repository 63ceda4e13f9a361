package net.brirodor.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A time interval.
 */
public class TimeInterval implements TimeIntervalInfo,
Assignable<TimeInterval>, Duplicatable<TimeInterval>,
Serializable
{
    // -- Constants -----------------------------------------------------------

    /** Unit constant: millisecond */
    public final static long MILLISECOND_DURATION = 1;
    /** Unit constant: second */
    public final static long SECOND_DURATION = 1000 * MILLISECOND_DURATION;
    /** Unit constant: minute */
    public final static long MINUTE_DURATION = 60 * SECOND_DURATION;
    /** Unit constant: hour */
    public final static long HOUR_DURATION = 60 * MINUTE_DURATION;
    /** Unit constant: day */
    public final static long DAY_DURATION = 24 * HOUR_DURATION;
    /** Unit constant: week */
    public final static long WEEK_DURATION = 7 * DAY_DURATION;
    /** Unit constant: year */
    public final static long YEAR_DURATION = 365 * DAY_DURATION;
    /** Unit constant: leap year */
    public final static long LEAP_YEAR_DURATION = 366 * DAY_DURATION;

    // -- Class data ----------------------------------------------------------

    private static final long serialVersionUID = 3808431859602103551L;

    /** The interval start point */
    private long mnStart;
    /** The interval end point */
    private long mnEnd;

    // -- Construction --------------------------------------------------------


    /**
     * Create an empty instance.
     */
    public TimeInterval()
    {
        this(0, 0);
    }


    /**
     * Create using specified dates.
     */
    public TimeInterval(Date dtStart, Date dtEnd)
    {
        this(dtStart.getTime(), dtEnd.getTime());
    }

    /**
     * Create using specified points in time.
     */
    public TimeInterval(long nnStart, long nnEnd)
    {
        setInterval(nnStart, nnEnd);
    }


    /**
     * Create using specified TimeInterval.
     */
    public TimeInterval(TimeInterval tiSource)
    {
        copyFrom(tiSource);
    }

    // -- Duplicatable operations ----------------------------------------------------

    /**
     * Create a duplicate of this instance.
     */
    public TimeInterval duplicate()
    {
        return DuplicateTool.checkDuplicated(this, new TimeInterval(this));
    }

    // -- Assignable operations ---------------------------------------------------

    /**
     * Assign member(s) from the specified instance.
     */
    public final void assign(TimeInterval that)
    {
        // Exact class match is required, so a subclass instance cannot be assigned to a parent
        // instance or the reverse.
        if (this.getClass () != that.getClass ())
        {
            throw new ClassCastException ("cannot assign " + that.getClass () + " to " + this.getClass ());
        }

        // Self-assignment is skipped.
        if (that != this) doAssign(that);
    }

    /**
     * Worker for assignment
     */
    protected void doAssign(Object that) {copyFrom((TimeInterval) that);}


    // -- Comparable operations ---------------------------------------------------

    /**
     * Compare to specified instance for equality.
     */
    public final boolean equals(Object that)
    {
        if (that == this) return true;
        if (that == null) return false;
        if (this.getClass () != that.getClass ()) return false;
        return isEqual(that);
    }

    public final int compareTo(TimeIntervalInfo that)
    {
        if (this == that) return 0;
        if (that == null) return 1;

        if (this.getClass () != that.getClass ())
        {
            // Instances of different classes are ordered by class name so that compareTo stays
            // consistent with equals.
            return this.getClass ().getName ().compareTo (that.getClass ().getName ());
        }

        return compareMembers(that);
    }


    // -- Comparable support --------------------------------------------------

    /**
     * Support for equals check between two like objects.
     */
    protected boolean isEqual(Object that)
    {
        TimeInterval i = (TimeInterval) that;
        return
        (EqualTool.equals(mnStart, i.mnStart)) &&
        (EqualTool.equals(mnEnd, i.mnEnd));
    }


    /**
     * Worker for compareTo.
     */
    protected int compareMembers(Object that)
    {
        TimeInterval i = (TimeInterval) that;
        int n;
        // Note: duration is computed
        if ((n = CompareTool.compare(getDuration(), i.getDuration())) != 0)
            return n;
        if ((n = CompareTool.compare(mnStart, i.mnStart)) != 0)
            return n;
        return 0;
    }

    // -- Hash code operations ------------------------------------------------

    /**
     * Compute the hash code for this instance.
     */
    public final int hashCode()
    {
        return HashTool.combine(getClass ().hashCode (), computeHashCode ());
    }


    /**
     * Worker for hashCode
     */
    protected int computeHashCode()
    {
        return HashTool.combine(HashTool.compute(mnStart), HashTool.compute(mnEnd));
    }

    // -- Format operations ---------------------------------------------------

    /**
     * Get a string description of the object.
     */
    public String toString()
    {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return f.format(new Date(mnStart)) + "-" + f.format(new Date(mnEnd));
    }


    /**
     * Format this instances duration (in 'd-HH:mm:ss.SSS') format.
     */
    public String formatDuration()
    {
        return formatDuration(getDuration());
    }

    /**
     * Format this instances duration (in specified format).
     */
    public String formatDuration(String zFormat)
    {
        return formatDuration(getDuration(), zFormat);
    }

    /**
     * Format the specified duration (in 'd-HH:mm:ss.SSS') format.
     */
    public static String formatDuration(long duration)
    {
        return formatDuration(duration, "d-HH:mm:ss.SSS");
    }



    /**
     * Format the specified duration (in specified format).
     */
    public static String formatDuration(long nnDuration, String zFormat)
    {
        long nnMsPerSecond = 1000, nnMsPerMinute = 60 * nnMsPerSecond;
        long nnMsPerHour = 60 * nnMsPerMinute, nnMsPerDay = 24 * nnMsPerHour;
        long n = nnDuration;

        // Integer division peels off each unit in turn; 90061001 ms gives 1 day, 1 hour, 1 minute,
        // 1 second, 1 ms. A negative duration makes every part zero or negative, and each part is
        // printed with its own minus sign.
        long nDays = n / nnMsPerDay;
        n -= nDays * nnMsPerDay;

        long nHours = n / nnMsPerHour;
        n -= nHours * nnMsPerHour;

        long nMinutes = n / nnMsPerMinute;
        n -= nMinutes * nnMsPerMinute;

        long nSeconds = n / nnMsPerSecond;
        n -= nSeconds * nnMsPerSecond;

        long nMilliseconds = n;

        /*
         * Two passes: the first records which fields the pattern uses,
         * the second writes the output.
         */
        boolean fDayField          = false;
        boolean fHourField         = false;
        boolean fMinuteField       = false;
        boolean fSecondField       = false;
        boolean fMillisecondField  = false;

        int     iDayCnt         = 0;
        int     iHourCnt        = 0;
        int     iMinuteCnt      = 0;
        int     iSecondCnt      = 0;
        int     iMillisecondCnt = 0;

        StringBuilder              sbTemp       = new StringBuilder();

        // 0xFFFF serves as "no previous character", so the first character is never treated as
        // escaped or as continuing a run.
        char                       chLast       = (char) 0xFFFF;
        boolean                    fLit         = false;
        int                        iCtx         = 0;
        int                        cxFormat     = zFormat.length();
        boolean                    fMode        = false;
        // Pass one only counts run lengths and validates tokens; pass two writes output. Literal
        // handling runs on both passes, so fLit must be reset at the start of each pass.
        for (int iPass = 0; iPass < 2; ++iPass)
        {
            /*
             * Post pass one, use the pattern fields to determine the
             * full decomposition.
             */
            if (fMode)
            {
                // Units above the highest field the pattern uses fold into the next lower field,
                // so "H:mm" for 1 day 2 hours gives "26:00" rather than dropping the day. The
                // cascade order matters: days fold into hours before hours fold into minutes.
                if (!fDayField)    { nHours += nDays * 24; }
                if (!fHourField)   { nMinutes += nHours * 60; }
                if (!fMinuteField) { nSeconds += nMinutes * 60; }
                if (!fSecondField) { nMilliseconds += nSeconds * 1000; }
            }
            for (fLit = false, iCtx = 0; iCtx < cxFormat; ++iCtx)
            {
                /*
                 * Manage the literal state.
                 */
                char ch = zFormat.charAt(iCtx);

                if (ch == '\'')
                {
                    /*
                     * While in a literal, rules apply.
                     */
                    if (fLit)
                    {
                        // A quote inside a literal ends it unless the previous character was a
                        // backslash; an escaped quote is written out and the literal stays open.
                        if (chLast != '\\')
                        {
                            fLit = false;
                        }
                        else if (fMode)
                        {
                            sbTemp.append(ch);
                        }
                        chLast = ch;
                        continue;
                    }
                    fLit = true;
                    chLast = ch;
                    continue;
                }
                else if (ch == '\\')
                {
                    // Outside a literal a lone backslash writes nothing; only a doubled backslash
                    // emits one.
                    if (chLast == '\\')
                    {
                        if (fMode)
                        {
                            sbTemp.append(ch);
                        }

                        if (fLit)
                        {
                            // Inside a literal, a doubled backslash writes one backslash and then
                            // clears chLast, so a following quote closes the literal instead of
                            // being read as escaped.
                            ch = (char) 0xFFFF;
                        }
                    }
                    chLast = ch;
                    continue;
                }
                else if (fLit)
                {
                    if (fMode)
                    {
                        sbTemp.append(ch);
                    }
                    chLast = ch;
                    continue;
                }

                /*
                 * Otherwise, save the sequential duplicates
                 * and check patterns.
                 */
                switch (ch)
                {
                    case 'd':
                        if (fMode)
                        {
                            // The count is set in pass one and cleared after the first letter of
                            // the run is written, so the remaining letters of the run emit
                            // nothing. The value is left-padded with zeros to the run length but
                            // never truncated, so "HH" with 123 hours prints "123".
                            if (iDayCnt > 0)
                            {
                                String sOut = "" + nDays;
                                int iDone = sOut.length();

                                for (; iDone < iDayCnt; ++iDone)
                                {
                                    sbTemp.append("0");
                                }

                                sbTemp.append(sOut);
                                iDayCnt = 0;
                            }
                        }
                        else
                        {
                            // A field letter may appear only as one consecutive run; "d-d" throws,
                            // while "dd" just widens the field.
                            if (iDayCnt > 0 && chLast != ch) throw new IllegalArgumentException("multiple 'day' tokens");
                            ++iDayCnt;
                            fDayField = true;
                        }
                        break;

                    case 'H':
                        if (fMode)
                        {
                            if (iHourCnt > 0)
                            {
                                String sOut = "" + nHours;
                                int iDone = sOut.length();

                                for (; iDone < iHourCnt; ++iDone)
                                {
                                    sbTemp.append("0");
                                }

                                sbTemp.append(sOut);
                                iHourCnt = 0;
                            }
                        }
                        else
                        {
                            if (iHourCnt > 0 && chLast != ch) throw new IllegalArgumentException("multiple 'hour' tokens");
                            ++iHourCnt;
                            fHourField = true;
                        }
                        break;

                    case 'm':
                        if (fMode)
                        {
                            if (iMinuteCnt > 0)
                            {
                                String sOut = "" + nMinutes;
                                int iDone = sOut.length();

                                for (; iDone < iMinuteCnt; ++iDone)
                                {
                                    sbTemp.append("0");
                                }

                                sbTemp.append(sOut);
                                iMinuteCnt = 0;
                            }
                        }
                        else
                        {
                            if (iMinuteCnt > 0 && chLast != ch) throw new IllegalArgumentException("multiple 'minute' tokens");
                            ++iMinuteCnt;
                            fMinuteField = true;
                        }
                        break;

                    case 's':
                        if (fMode)
                        {
                            if (iSecondCnt > 0)
                            {
                                String sOut = "" + nSeconds;
                                int iDone = sOut.length();

                                for (; iDone < iSecondCnt; ++iDone)
                                {
                                    sbTemp.append("0");
                                }

                                sbTemp.append(sOut);
                                iSecondCnt = 0;
                            }
                        }
                        else
                        {
                            if (iSecondCnt > 0 && chLast != ch) throw new IllegalArgumentException("multiple 'second' tokens");
                            ++iSecondCnt;
                            fSecondField = true;
                        }
                        break;

                    case 'S':
                        if (fMode)
                        {
                            if (iMillisecondCnt > 0)
                            {
                                String sOut = "" + nMilliseconds;
                                int iDone = sOut.length();

                                for (; iDone < iMillisecondCnt; ++iDone)
                                {
                                    sbTemp.append("0");
                                }

                                sbTemp.append(sOut);
                                iMillisecondCnt = 0;
                            }
                        }
                        else
                        {
                            if (iMillisecondCnt > 0 && chLast != ch)
                                throw new IllegalArgumentException("multiple 'millisecond' tokens");
                            ++iMillisecondCnt;
                            fMillisecondField = true;
                        }
                        break;

                    default:
                        if (fMode)
                        {
                            sbTemp.append(ch);
                        }
                        break;
                }
                chLast = ch;
            }

            fMode = true;
        }

        // After both passes an open literal means the pattern has an unmatched quote.
        if (fLit)
        {
            throw new IllegalArgumentException("unbalanced ': \"" + sbTemp.toString() + "\"");
        }

        return sbTemp.toString();
    }

    public static long parseDuration(String zDuration) throws ParseException {
        long result = 0;
        // A null or empty string yields a duration of 0 rather than an error.
        if (zDuration != null && zDuration.length() > 0) {
            // Expects "days-HH:mm:ss.SSS"; a leading minus on the day count, as in "-1-...", also
            // splits on '-' and yields three items, so it is rejected here.
            String[] azItems = zDuration.split("-");
            if (azItems.length != 2)
                throw new ParseException("invalid duration format (missing either days or time?)",0);
            try {
                long days = Long.parseLong(azItems[0]); //allow negative
                // For a negative day count the time part is subtracted too, so the whole duration
                // is negative; "0" counts as positive.
                long sign = (days < 0) ? -1 : 1;

                // Subtracting the parsed midnight cancels whatever date and zone offset the parser
                // applies, leaving only the time-of-day in milliseconds.
                Date dt0 = DateTool.parse("HH:mm:ss.SSS", "00:00:00.000");
                Date dt1 = DateTool.parse("HH:mm:ss.SSS", azItems[1]);

                result = (days * DAY_DURATION) + sign * (dt1.getTime() - dt0.getTime());
            }
            catch (NumberFormatException e) {
                throw new ParseException("invalid day count: " + e, 0);
            }
        }
        return result;
    }

    // -- Operations ----------------------------------------------------------

    /**
     * Get the start as date.
     */
    public final Date getStartDate()
    {
        return new Date(mnStart);
    }

    /**
     * Set the start point using a date..
     */
    public final void setStartDate(Date dt)
    {
        setStart(dt.getTime());
    }


    /**
     * Get the start in millisecond time units.
     */
    public final long getStart()
    {
        return mnStart;
    }

    /**
     * Set the start in millisecond time units.
     */
    public final void setStart(long nnStart)
    {
        this.mnStart = nnStart;
        orderBounds();
    }


    /**
     * Get the end as date.
     */
    public final Date getEndDate()
    {
        return new Date(mnEnd);
    }

    /**
     * Set the end point using a date.
     */
    public final void setEndDate(Date dt)
    {
        setEnd(dt.getTime());
    }


    /**
     * Get the end in millisecond time units.
     */
    public final long getEnd()
    {
        return mnEnd;
    }

    /**
     * Set the end in millisecond time units.
     */
    public final void setEnd(long nnEnd)
    {
        this.mnEnd = nnEnd;
        orderBounds();
    }


    /**
     * Set the start and end points using dates.
     */
    public final void setInterval(Date dtStart, Date dtEnd)
    {
        setInterval(dtStart.getTime(), dtEnd.getTime());
    }

    /**
     * Set the start and end points in millisecond units.
     */
    public final void setInterval(long nnStart, long nnEnd)
    {
        this.mnStart = nnStart;
        this.mnEnd = nnEnd;
        orderBounds();
    }

    /**
     * Determine whether or not this interval is empty.
     */
    public final boolean isEmpty()
    {
        return mnEnd == mnStart;
    }


    /**
     * Determine the duration of this interval using millisecond units.
     */
    public final long getDuration()
    {
        return mnEnd - mnStart;
    }


    /**
     * Get the overlap of this interval with another.
     */
    public final TimeInterval getOverlap(TimeIntervalInfo that)
    {
        long nnStart = Math.max(mnStart, that.getStart());
        long nnEnd = Math.min(mnEnd, that.getEnd());
        // Intervals that only touch produce a zero-length overlap rather than null; null means
        // they are disjoint.
        return (nnEnd >= nnStart) ? new TimeInterval(nnStart, nnEnd) : null;
    }

    /**
     * Get the overlap duration of this interval with another.
     */
    public final long getOverlapDuration(TimeIntervalInfo that)
    {
        final TimeInterval tiOverlap = getOverlap(that);
        return (tiOverlap != null) ? tiOverlap.getDuration() : 0;
    }

    /**
     * Shift this interval.
     */
    public final void shiftBy(long durationMS)
    {
        // No reordering or overflow check; shifting near the long limits can wrap and leave start
        // after end.
        mnStart += durationMS;
        mnEnd += durationMS;
    }

    /**
     * Determine whether or not this interval contains a date.
     */
    public final boolean contains(Date dt)
    {
        return contains(dt.getTime());
    }

    /**
     * Determine whether or not this interval contains a point in time.
     */
    public final boolean contains(long t)
    {
        // Half-open interval: the start is included, the end is not, so an empty interval contains
        // no point.
        return (mnStart <= t) && (t < mnEnd);
    }


    /**
     * Determine whether or not this interval contains another.
     */
    public final boolean contains(TimeIntervalInfo ti)
    {
        // Because the end is exclusive, the last point of the other interval is its end minus one;
        // an empty interval is contained when its start lies inside.
        return contains(ti.getStart()) && ((ti.isEmpty()) || contains(ti.getEnd() - 1));
    }

    /**
     * Determine whether or not this interval overlaps another.
     */
    public final boolean overlaps(TimeIntervalInfo ti)
    {
        // Strict comparisons, so adjacent intervals do not overlap, and an empty interval overlaps
        // only a non-empty one whose interior holds its point.
        return (mnStart < ti.getEnd()) && (ti.getStart() < mnEnd);
    }

    /**
     * Extend this instance to cover a date.
     */
    public final void extendTo(Date dt)
    {
        extendTo(dt.getTime());
    }

    /**
     * Extend this instance to cover a point in time.
     */
    public final void extendTo(long t)
    {
        if (t < mnStart)
        {
            mnStart = t;
        }
        else if (t >= mnEnd)
        {
            // End is exclusive, so covering t requires mnEnd = t + 1; a point already inside
            // leaves the interval unchanged.
            mnEnd = t + 1;
        }
    }


    /**
     * Extend this instance to the specified Calendar field.
     */
    public final void extendToFieldBoundaries(int nnField)
    {
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.setTime(new Date(mnStart));
        // The end is exclusive, so its last included instant mnEnd - 1 is what gets rounded; an
        // empty interval therefore rounds from one millisecond before its start.
        calEnd.setTime(new Date(mnEnd - 1));
        int nnAdd = -1;
        // Calendar field numbers grow as units shrink, so "nnField < X" means X is finer than the
        // target field and gets reset to its minimum. Each step overwrites nnAdd, so nnAdd ends up
        // as the unit just above the finest cleared field.
        if (nnField < Calendar.MILLISECOND)
        {
            calStart.set(Calendar.MILLISECOND, calStart.getMinimum(Calendar.MILLISECOND));
            calEnd.set(Calendar.MILLISECOND, calEnd.getMinimum(Calendar.MILLISECOND));
            nnAdd = Calendar.SECOND;
        }
        if (nnField < Calendar.SECOND)
        {
            calStart.set(Calendar.SECOND, calStart.getMinimum(Calendar.SECOND));
            calEnd.set(Calendar.SECOND, calEnd.getMinimum(Calendar.SECOND));
            nnAdd = Calendar.MINUTE;
        }
        if (nnField < Calendar.MINUTE)
        {
            calStart.set(Calendar.MINUTE, calStart.getMinimum(Calendar.MINUTE));
            calEnd.set(Calendar.MINUTE, calEnd.getMinimum(Calendar.MINUTE));
            nnAdd = Calendar.HOUR_OF_DAY;
        }
        if (nnField < Calendar.HOUR_OF_DAY)
        {
            calStart.set(Calendar.HOUR_OF_DAY, calStart.getMinimum(Calendar.HOUR_OF_DAY));
            calEnd.set(Calendar.HOUR_OF_DAY, calEnd.getMinimum(Calendar.HOUR_OF_DAY));
            nnAdd = Calendar.DATE;
        }
        // For weeks, the day is moved back to the calendar's first day of the week; the
        // day-of-month reset below is skipped so month boundaries are not applied.
        if (nnField == Calendar.WEEK_OF_YEAR)
        {
            calStart.set(Calendar.WEEK_OF_YEAR, calStart.get(Calendar.WEEK_OF_YEAR));
            calEnd.set(Calendar.WEEK_OF_YEAR, calEnd.get(Calendar.WEEK_OF_YEAR));
            calStart.set(Calendar.DAY_OF_WEEK, calStart.getFirstDayOfWeek());
            calEnd.set(Calendar.DAY_OF_WEEK, calEnd.getFirstDayOfWeek());
            nnAdd = Calendar.WEEK_OF_YEAR;
        }
        else if (nnField < Calendar.DATE)
        {
            calStart.set(Calendar.DATE, calStart.getMinimum(Calendar.DATE));
            calEnd.set(Calendar.DATE, calEnd.getMinimum(Calendar.DATE));
            nnAdd = Calendar.MONTH;
        }
        if (nnField < Calendar.MONTH)
        {
            calStart.set(Calendar.MONTH, calStart.getMinimum(Calendar.MONTH));
            calEnd.set(Calendar.MONTH, calEnd.getMinimum(Calendar.MONTH));
            nnAdd = Calendar.YEAR;
        }
        // nnAdd stays -1 for fields the cascade does not handle, such as MILLISECOND, and then the
        // interval is left unchanged.
        if (nnAdd >= 0)
        {
            // Moves the rounded end forward one unit so the interval runs through the whole last
            // unit; extendTo only widens, so it never shrinks an already larger interval.
            calEnd.add(nnAdd, 1);
            extendTo(calStart.getTime().getTime());
            // extendTo(t) sets the end to t + 1, so passing the exclusive boundary minus one lands
            // the end exactly on that boundary.
            extendTo(calEnd.getTime().getTime() - 1);
        }
    }


    /**
     * Get interval immediately after this one.
     */
    public TimeInterval nextInterval(TimeGranularity g)
    {
        return joiningInterval(g, true);
    }

    /**
     * Get interval immediately before this one.
     */
    public TimeInterval previousInterval(TimeGranularity g)
    {
        return joiningInterval(g, false);
    }

    /**
     * Get the interval adjoining this one.
     */
    public TimeInterval joiningInterval(TimeGranularity g, boolean fNext)
    {
        TimeInterval i = new TimeInterval(this);
        switch (g)
        {
            case MINUTELY:
                i.extendToFieldBoundaries(Calendar.MINUTE);
                // The interval is first widened to whole units; the unit just after its end, or
                // just before its start, is then the neighbour.
                return minuteOf(fNext ? i.mnEnd : i.mnStart - 1);
            case HOURLY:
                i.extendToFieldBoundaries(Calendar.HOUR_OF_DAY);
                return hourOf(fNext ? i.mnEnd : i.mnStart - 1);
            case DAILY:
                i.extendToFieldBoundaries(Calendar.DATE);
                return dayOf(fNext ? i.mnEnd : i.mnStart - 1);
            case WEEKLY:
                i.extendToFieldBoundaries(Calendar.WEEK_OF_YEAR);
                return weekOf(fNext ? i.mnEnd : i.mnStart - 1);
            case MONTHLY:
                i.extendToFieldBoundaries(Calendar.MONTH);
                return monthOf(fNext ? i.mnEnd : i.mnStart - 1);
            case YEARLY:
                i.extendToFieldBoundaries(Calendar.YEAR);
                return yearOf(fNext ? i.mnEnd : i.mnStart - 1);
            default:
                throw new IllegalStateException("unsupported case: " + g);
        }
    }

    /**
     * Get interval for the specified named range.
     */
    public static TimeInterval namedInterval(TimeNamedRange r)
    {
        if (r != null)
        {
            switch (r)
            {
                case ALWAYS:
                    return always();
                case NOW:
                    return now();
                case YESTERDAY:
                    return yesterday();
                case TODAY:
                    return today();
                case TOMORROW:
                    return tomorrow();
                case LAST_WEEK:
                    return lastWeek();
                case THIS_WEEK:
                    return thisWeek();
                case NEXT_WEEK:
                    return nextWeek();
                case LAST_MONTH:
                    return lastMonth();
                case THIS_MONTH:
                    return thisMonth();
                case NEXT_MONTH:
                    return nextMonth();
                case LAST_YEAR:
                    return lastYear();
                case THIS_YEAR:
                    return thisYear();
                case NEXT_YEAR:
                    return nextYear();
                default:
                    throw new IllegalStateException("unsupported case: " + r);
            }
        }
        else
        {
            return null;
        }
    }

    // -- Common factories ----------------------------------------------------

    /**
     * Get interval which contains a date at the given granularity.
     */
    public static TimeInterval intervalOf(Date dt, TimeGranularity g)
    {
        return intervalOf(dt.getTime(), g);
    }

    /**
     * Get interval which contains a date at the given granularity.
     */
    public static TimeInterval intervalOf(long t, TimeGranularity g)
    {
        // A one-millisecond interval starting at t, so the rounding step works on t itself.
        TimeInterval i = new TimeInterval(t, t + 1);
        switch (g)
        {
            case MINUTELY:
                i.extendToFieldBoundaries(Calendar.MINUTE);
                break;
            case HOURLY:
                i.extendToFieldBoundaries(Calendar.HOUR_OF_DAY);
                break;
            case DAILY:
                i.extendToFieldBoundaries(Calendar.DATE);
                break;
            case WEEKLY:
                i.extendToFieldBoundaries(Calendar.WEEK_OF_YEAR);
                break;
            case MONTHLY:
                i.extendToFieldBoundaries(Calendar.MONTH);
                break;
            case YEARLY:
                i.extendToFieldBoundaries(Calendar.YEAR);
                break;
            default:
                throw new IllegalStateException("unsupported case: " + g);
        }
        return i;
    }

    /**
     * Get zero-width interval that contains the specified time.
     */
    public static TimeInterval momentOf(Date dt)
    {
        return momentOf(dt.getTime());
    }

    /**
     * Get zero-width interval that contains the specified time.
     */
    public static TimeInterval momentOf(long t)
    {
        return new TimeInterval(t, t);
    }

    /**
     * Get zero-width interval defining now.
     */
    public static TimeInterval now()
    {
        return momentOf(new Date());
    }

    /**
     * Get the interval covering all times.
     */
    public static TimeInterval always()
    {
        // Spans the full long range; getDuration here overflows and comes out as -1.
        return new TimeInterval(Long.MIN_VALUE, Long.MAX_VALUE);
    }


    /**
     * Get interval for the minute which contains a date.
     */
    public static TimeInterval minuteOf(Date dt)
    {
        Calendar cal = Calendar.getInstance();

        cal.setTime(dt);
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

        Date start = cal.getTime();

        cal.add(Calendar.MINUTE, 1);

        return new TimeInterval(start, cal.getTime());
    }

    /**
     * Get interval for the minute which contains a given point in time.
     */
    public static TimeInterval minuteOf(long t)
    {
        return minuteOf(new Date(t));
    }


    /**
     * Get interval for the hour which contains a date.
     */
    public static TimeInterval hourOf(Date dt)
    {
        Calendar cal = Calendar.getInstance();

        cal.setTime(dt);
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

        Date start = cal.getTime();

        cal.add(Calendar.HOUR_OF_DAY, 1);

        return new TimeInterval(start, cal.getTime());
    }

    /**
     * Get interval for the hour which contains a point in time.
     */
    public static TimeInterval hourOf(long t)
    {
        return hourOf(new Date(t));
    }


    /**
     * Get interval for the day which contains a date.
     */
    public static TimeInterval dayOf(Date dt)
    {
        Calendar cal = truncateToDay(dt);
        Date start = cal.getTime();

        // Calendar addition, so a day spanning a daylight-saving shift can be 23 or 25 hours long.
        cal.add(Calendar.DATE, 1);

        return new TimeInterval(start, cal.getTime());
    }

    /**
     * Get interval for the day which contains a point in time.
     */
    public static TimeInterval dayOf(long t)
    {
        return dayOf(new Date(t));
    }


    /**
     * Get interval for today.
     */
    public static TimeInterval today()
    {
        return dayOf(new Date());
    }

    /**
     * Get interval for yesterday.
     */
    public static TimeInterval yesterday()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DATE, -1);

        return dayOf(cal.getTime());
    }

    /**
     * Get interval for tomorrow.
     */
    public static TimeInterval tomorrow()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DATE, 1);

        return dayOf(cal.getTime());
    }


    /**
     * Get interval for the week which contains a date.
     * Note: this definition treats weeks as starting on the specified first day-of-week.
     */
    public static TimeInterval weekOf(Date dt)
    {
        Calendar cal = truncateToDay(dt);

        int nnFirstDayOfWeek = cal.getFirstDayOfWeek();

        // Steps back one day at a time until the calendar's first weekday, at most six steps; the
        // locale decides which weekday that is.
        while (cal.get(Calendar.DAY_OF_WEEK) != nnFirstDayOfWeek)
        {
            cal.add(Calendar.DATE, -1);
        }

        Date start = cal.getTime();

        // Adding calendar days, not a fixed 7 * DAY_DURATION, keeps weeks spanning a
        // daylight-saving change aligned to midnight.
        cal.add(Calendar.DATE, 7);

        return new TimeInterval(start, cal.getTime());
    }

    /**
     * Get interval for the week which contains a point in time.
     * Note: this definition treats weeks as starting on the specified first day-of-week.
     */
    public static TimeInterval weekOf(long t)
    {
        return weekOf(new Date(t));
    }


    /**
     * Get interval for the current week.
     * Note: this definition treats weeks as starting on the specified first day-of-week.
     */
    public static TimeInterval thisWeek()
    {
        return weekOf(new Date());
    }

    /**
     * Get interval for the last week.
     * Note: this definition treats weeks as starting on the specified first day-of-week.
     */
    public static TimeInterval lastWeek()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DATE, -7);

        return weekOf(cal.getTime());
    }

    /**
     * Get interval for the next week.
     * Note: this definition treats weeks as starting on the specified first day-of-week.
     */
    public static TimeInterval nextWeek()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DATE, 7);

        return weekOf(cal.getTime());
    }


    /**
     * Get interval for the month which contains a date.
     */
    public static TimeInterval monthOf(Date dt)
    {
        Calendar cal = truncateToDay(dt);

        cal.set(Calendar.DATE, cal.getMinimum(Calendar.DATE));

        Date start = cal.getTime();

        cal.add(Calendar.MONTH, 1);

        return new TimeInterval(start, cal.getTime());
    }

    /**
     * Get interval for the month which contains a point in time.
     */
    public static TimeInterval monthOf(long t)
    {
        return monthOf(new Date(t));
    }


    /**
     * Get interval for the current month.
     */
    public static TimeInterval thisMonth()
    {
        return monthOf(new Date());
    }

    /**
     * Get interval for the last month.
     */
    public static TimeInterval lastMonth()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MONTH, -1);

        return monthOf(cal.getTime());
    }

    /**
     * Get interval for the next month.
     */
    public static TimeInterval nextMonth()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MONTH, 1);

        return monthOf(cal.getTime());
    }


    /**
     * Get interval for the year which contains a date.
     */
    public static TimeInterval yearOf(Date dt)
    {
        Calendar cal = truncateToDay(dt);

        cal.set(Calendar.MONTH, cal.getMinimum(Calendar.MONTH));
        cal.set(Calendar.DATE, cal.getMinimum(Calendar.DATE));

        Date start = cal.getTime();

        cal.add(Calendar.YEAR, 1);

        return new TimeInterval(start, cal.getTime());
    }

    /**
     * Get interval for the year which contains a point in time.
     */
    public static TimeInterval yearOf(long t)
    {
        return yearOf(new Date(t));
    }


    /**
     * Get interval for the current year.
     */
    public static TimeInterval thisYear()
    {
        return yearOf(new Date());
    }

    /**
     * Get interval for the last year.
     */
    public static TimeInterval lastYear()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.YEAR, -1);

        return yearOf(cal.getTime());
    }

    /**
     * Get interval for the next year.
     */
    public static TimeInterval nextYear()
    {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.YEAR, 1);

        return yearOf(cal.getTime());
    }

    // -- Worker methods ------------------------------------------------------


    /**
     * Copy the specified source to this instance.
     */
    private void copyFrom(TimeInterval that)
    {
        mnStart = that.mnStart;
        mnEnd = that.mnEnd;
    }

    /**
     * Ensure that start <= end.
     */
    private void orderBounds()
    {
        // Keeps the invariant start <= end; swapped arguments are reordered instead of rejected.
        if (mnEnd < mnStart)
        {
            long t = mnEnd;

            mnEnd = mnStart;
            mnStart = t;
        }
    }

    /**
     * Truncate the fields below day from the specified date.
     */
    private static Calendar truncateToDay(Date dt)
    {
        Calendar cal = Calendar.getInstance();

        cal.setTime(dt);
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

        return cal;
    }
}
