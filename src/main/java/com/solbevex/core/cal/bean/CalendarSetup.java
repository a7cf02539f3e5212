package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

/**
 * Business wrapper around a CalendarSetupDataBean. It adds derived working-day minute values.
 */
public class CalendarSetup extends BaseCalendarSetupBizBean
{
    // Lazily resolved class of the data bean, used to allocate new ids
    static Class calendarSetupDataBeanClass;

    public CalendarSetup(CalendarSetupDataBean bean)
    {
        super(bean);
    }

    /**
     * Creates a calendar setup for the given calendar with a newly allocated id.
     * @param serverCon com.solbevex.core.server.RemoteServerConnection
     * @param parent com.solbevex.core.cal.bean.Calendar
     * @param sundayFlag java.lang.Boolean
     * @param mondayFlag java.lang.Boolean
     * @param tuesdayFlag java.lang.Boolean
     * @param wednesdayFlag java.lang.Boolean
     * @param thursdayFlag java.lang.Boolean
     * @param fridayFlag java.lang.Boolean
     * @param saturdayFlag java.lang.Boolean
     * @param firstDayOfWeek java.lang.Integer
     * @param startTime java.lang.Float
     * @param endTime java.lang.Float
     * @param duration java.lang.Float
     */
    protected CalendarSetup(RemoteServerConnection serverCon, Calendar parent, Boolean sundayFlag, Boolean mondayFlag, Boolean tuesdayFlag, Boolean wednesdayFlag, Boolean thursdayFlag, Boolean fridayFlag, Boolean saturdayFlag, Integer firstDayOfWeek, Float startTime, Float endTime, Float duration) throws AppException
    {
        // The id is drawn from a new allocation for the data-bean class before any field is set.
        this(new CalendarSetupDataBean());
        // The Class is resolved once and then cached. A missing class raises NoClassDefFoundError.
        Integer newKey = BizBean.newId(calendarSetupDataBeanClass != null ? calendarSetupDataBeanClass : (calendarSetupDataBeanClass = classForName("com.solbevex.core.cal.bean.CalendarSetupDataBean")), serverCon);
        setCalendarSetupId(newKey);
        // parent must be non-null, and the setup inherits its calendar id.
        setCalendarId(parent.getCalendarId());
        setSundayFlag(sundayFlag);
        setMondayFlag(mondayFlag);
        setTuesdayFlag(tuesdayFlag);
        setWednesdayFlag(wednesdayFlag);
        setThursdayFlag(thursdayFlag);
        setFridayFlag(fridayFlag);
        setSaturdayFlag(saturdayFlag);
        setFirstDayOfWeek(firstDayOfWeek);
        setStartTime(startTime);
        setEndTime(endTime);
        setDuration(duration);
    }

    private CalendarSetup(CalendarSetup s)
    {
        // The new wrapper gets its own deep copy of the bean, so edits to the clone do not reach
        // the source.
        bean = (CalendarSetupDataBean)s.bean.deepClone();
    }

    /**
     * @return java.lang.Object
     */
    public Object deepClone()
    {
        return new CalendarSetup(this);
    }

    /**
     * minutes in working day = 60 * duration
     * @return float
     */
    public float getMinInWorkingDay()
    {
        // Duration is in hours, so 8.5 gives 510 minutes. A null duration throws
        // NullPointerException.
        return 60.0F * getDuration().floatValue();
    }

    /**
     * Returns the minute of the day at which the working day starts, measured from midnight.
     * @return float
     */
    public float getFirstMinOfWorkingDay()
    {
        // Start time is in hours, so 8.5 means minute 510, which is 08:30. It throws if the start
        // time is null.
        return 60.0F * getStartTime().floatValue();
    }

    /**
     * Returns the minute of the day at which the working day ends, measured from midnight.
     * @return float
     */
    public float getLastMinOfWorkingDay()
    {
        // End time is in hours, so 17.0 gives minute 1020.
        return getEndTime().floatValue() * 60.0F;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A checked lookup failure is turned into an Error, so callers do not have to declare
            // it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
