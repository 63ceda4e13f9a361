/*
 * Text-line control that shows and parses a date held either as a date-based core value or as a
 * number counting units of factor milliseconds. valueToString and stringToValue convert in both
 * directions through a SimpleDateFormat built from the format pattern. Date-based values use the
 * default time zone, and numbers are read as UTC. A fresh value starts reset, so an empty field
 * means no date. Non-empty text that cannot be parsed raises a constraint violation keyed
 * input_invalid.
 */
package net.brirodor.gui.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueByte;
import net.brirodor.core.CoreTypeValueDateBased;
import net.brirodor.core.CoreTypeValueDouble;
import net.brirodor.core.CoreTypeValueFloat;
import net.brirodor.core.CoreTypeValueInteger;
import net.brirodor.core.CoreTypeValueLong;
import net.brirodor.core.CoreTypeValueNumber;
import net.brirodor.core.CoreTypeValueShort;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

public final class CoreTypeViewDateField extends CoreTypeViewTextLineBase
{
    private static final Logger LOG = Logger.getLogger(CoreTypeViewDateField.class);
    /**
     * Resource key of the message shown for text that does not parse.
     */
    private static final String INPUT_INVALID_KEY = "input_invalid";

    /**
     * SimpleDateFormat pattern; it must be set before any conversion runs, since SimpleDateFormat
     * rejects a null pattern with NullPointerException.
     */
    private String format;
    /**
     * Milliseconds per unit of a numeric value, e.g. 1000 makes the number count seconds and
     * 86400000 makes it count days.
     */
    private int factor;

    public CoreTypeViewDateField(String fieldName, int columns)
    {
        super(fieldName, columns);
    }

    public CoreTypeViewDateField(String fieldName, CoreTypeSpec spec, int columns)
    {
        super(fieldName, spec, columns);
    }

    public CoreTypeViewDateField(CoreTypeViewDateField source)
    {
        super(source);
        copyFrom(source);
    }

    @Override public CoreTypeViewDateField duplicate()
    {
        return (CoreTypeViewDateField)DuplicateTool.checkDuplicated(this, new CoreTypeViewDateField(this));
    }

    public final String getFormat()
    {
        return this.format;
    }

    public final void setFormat(String format)
    {
        this.format = format;
    }

    public final int getFactor()
    {
        return this.factor;
    }

    public final void setFactor(int factor)
    {
        this.factor = factor;
    }

    @Override protected void doAssign(Object source)
    {
        super.doAssign(source);
        copyFrom((CoreTypeViewDateField)source);
    }

    @Override protected boolean isEqual(Object other)
    {
        CoreTypeViewDateField o = (CoreTypeViewDateField)other;
        return super.isEqual(other) && EqualTool.equals(this.format, o.format) && EqualTool.equals(this.factor, o.factor);
    }

    @Override protected int computeHashCode()
    {
        return HashTool.combine(new int[]{super.computeHashCode(), HashTool.compute(this.format), HashTool.compute(this.factor)});
    }

    @Override public String debuggingVisualization()
    {
        return "DateField"+super.debuggingVisualization()+"('"+this.format+"', "+this.factor+")";
    }

    /**
     * Runs from the base constructor as well as on each assignSpec, so it must not rely on format
     * or factor; it resets the new value so the field starts empty.
     */
    @Override protected void notifySpecReady()
    {
        super.notifySpecReady();
        refUncheckedValue().reset();
    }

    /**
     * Returns null for a missing or reset value and for value types that are neither date-based
     * nor numeric. Example: factor 86400000 and numeric value 1 give 86400000 ms, which pattern
     * "yyyy-MM-dd" in UTC formats as "1970-01-02".
     */
    @Override protected final String valueToString(CoreTypeValue value)
    {
        String ret = null;
        if(value != null && !value.isReset())
        {
            long date = 0;
            TimeZone timeZone = null;
            if(value instanceof CoreTypeValueDateBased)
            {
                date = ((CoreTypeValueDateBased)value).getDate().getTime();
                timeZone = TimeZone.getDefault();
            }
            else if(value instanceof CoreTypeValueNumber)
            {
                date = ((CoreTypeValueNumber)value).getNumber().longValue()*this.factor;
                timeZone = TimeZone.getTimeZone("UTC");
            }
            if(timeZone != null)
            {
                SimpleDateFormat format = new SimpleDateFormat(this.format);
                format.setTimeZone(timeZone);
                ret = format.format(new Date(date));
            }
        }
        return ret;
    }

    /**
     * Null or empty text resets the value, and a null value is ignored. Unsupported value types
     * are logged and left unchanged.
     */
    @Override protected final void stringToValue(String strDate, CoreTypeValue value) throws ConstraintViolationException
    {
        if(value != null)
        {
            if(strDate != null && strDate.length() > 0)
            {
                TimeZone timeZone = null;
                if(value instanceof CoreTypeValueDateBased)
                {
                    timeZone = TimeZone.getDefault();
                }
                else if(value instanceof CoreTypeValueNumber)
                {
                    timeZone = TimeZone.getTimeZone("UTC");
                }
                if(timeZone != null)
                {
                    SimpleDateFormat format = new SimpleDateFormat(this.format);
                    format.setTimeZone(timeZone);
                    try
                    {
                        // DateFormat.parse(String) parses from the start of the text and throws
                        // ParseException only when that beginning cannot be parsed.
                        Date date = format.parse(strDate);
                        if(value instanceof CoreTypeValueDateBased)
                        {
                            ((CoreTypeValueDateBased)value).setDate(date);
                        }
                        else if(value instanceof CoreTypeValueNumber)
                        {
                            CoreTypeValueNumber number = (CoreTypeValueNumber)value;
                            // Integer division truncates toward zero. With factor 86400000, UTC
                            // "1970-01-02 12:00" is 129600000 ms and stores 1.
                            long time = date.getTime()/this.factor;
                            if(value instanceof CoreTypeValueLong)
                            {
                                number.setNumber(time);
                            }
                            else if(value instanceof CoreTypeValueInteger)
                            {
                                // Narrowing casts keep only the low-order bits when time does not
                                // fit the type, so out-of-range results wrap instead of failing.
                                number.setNumber((int)time);
                            }
                            else if(value instanceof CoreTypeValueShort)
                            {
                                number.setNumber((short)time);
                            }
                            else if(value instanceof CoreTypeValueByte)
                            {
                                number.setNumber((byte)time);
                            }
                            else if(value instanceof CoreTypeValueDouble)
                            {
                                number.setNumber((double)time);
                            }
                            else if(value instanceof CoreTypeValueFloat)
                            {
                                number.setNumber((float)time);
                            }
                            else
                            {
                                LOG.warn("unsupported number type in DateField: "+value.getClass().getName());
                            }
                        }
                    }
                    catch(ParseException e)
                    {
                        throw new ConstraintViolationException(getClass(), INPUT_INVALID_KEY, strDate, true, this.format, true);
                    }
                }
                else
                {
                    LOG.warn("unsupported value type for DateField: "+value.getClass().getName());
                }
            }
            else
            {
                value.reset();
            }
        }
    }

    private void copyFrom(CoreTypeViewDateField source)
    {
        this.format = source.format;
        this.factor = source.factor;
    }
}
