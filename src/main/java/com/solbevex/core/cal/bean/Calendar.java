/*
 * Represents one working calendar and answers scheduling questions against it. Whether a day is a
 * working day comes from three places, in order: a dated exception on this calendar, then the
 * weekday flags of the first setup (regional calendars only), then the same question asked of the
 * parent calendar. computeDuration and computeFinishDate walk forward one day-of-year at a time,
 * measuring minutes from the first working minute of each day. The static methods mostly forward
 * to a remote calendar agent and turn RemoteException into AppException. The mutable gCal, the
 * lazily built exception maps and the cached parent calendar are all instance state shared by
 * these methods.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.cal.server.RemoteCalendarAgent;
import com.solbevex.core.cal.util.CalendarConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Calendar extends BaseCalendarBizBean
{

    /**
     * Scratch calendar reused by the availability and date-walking methods. Each method sets the
     * fields it reads before reading them, so no value carries over between calls.
     */
    GregorianCalendar gCal = new GregorianCalendar();
    /**
     * Lazy map from a "month-day-year" key to the exception for that day. It is built from the
     * exceptions collection on first use and is not rebuilt afterwards.
     */
    private java.util.Map loadedExceptions = null;
    /**
     * Parent id as it stood on creation. It stays null when the creating constructor got no parent
     * id.
     */
    protected Integer originalParentId;
    /**
     * Inclusive window of enabled days, as year plus day-of-year. The defaults (year 0 through
     * Integer.MAX_VALUE) cover every date.
     */
    protected int startYear = 0;
    protected int startDay = 0;
    protected int finishYear = 0x7fffffff;
    protected int finishDay = 0;
    /**
     * Parent calendar cache. parentCalendarLoaded tells a loaded null apart from one that was
     * never looked up.
     */
    protected Calendar parentCalendar = null;
    protected boolean parentCalendarLoaded = false;
    /**
     * Lazy grouping of exceptions by calendarExceptionId, used by getExceptionById. Like
     * loadedExceptions, it is built once.
     */
    protected Map exceptionMap = null;
    /**
     * Class objects resolved once through classForName and then reused by the agent and Home
     * lookups.
     */
    static Class classCalendarDataBean;
    static Class classCalendar;
    static Class classRegion;

    public Calendar(CalendarDataBean calendarDataBean)
    {
        super(calendarDataBean);
    }

    public Calendar(RemoteServerConnection rsc, String typeCode, String name, Integer parentId, Boolean defaultFlag)
        throws AppException
    {
        // Allocates a fresh id for the data bean class from the server before any field is set. A
        // null parentId makes the calendar its own parent while originalParentId keeps the null.
        this(new CalendarDataBean());
        Class dataBeanClass = classCalendarDataBean != null ? classCalendarDataBean : (classCalendarDataBean = classForName("com.solbevex.core.cal.bean.CalendarDataBean"));
        Integer calId = BizBean.newId(dataBeanClass, rsc);
        setCalendarId(calId);
        setCalendarName(name);
        setCalendarTypeCode(typeCode);
        if(parentId == null)
        {
            setParentCalendarId(calId);
        } else
        {
            setParentCalendarId(parentId);
        }
        setDefaultCalendarFlag(defaultFlag);
        originalParentId = parentId;
        setEnabledFlag(Boolean.TRUE);
        // Only regional calendars get a setup collection here. createSetup and the methods that
        // read setup entry 0 depend on it.
        if("REGIONAL_CALENDAR".equals(typeCode))
        {
            setSetup(new BizBeanCollection(1));
        }
        setExceptions(new BizBeanCollection());
        setVersion(new Double(0.0D));
        // Starts with RESOURCE_REQ_ALL (3).
        resourceReq = 3;
    }

    public Object deepClone()
    {
        // The clone is built through the data-bean constructor. Cached exceptions, parent
        // calendar, resource window and resourceReq therefore start at their defaults; only
        // originalParentId is carried over below.
        Calendar tNewBean = new Calendar((CalendarDataBean)bean.deepClone());
        deepCloneChildren(tNewBean);
        if(originalParentId != null)
        {
            tNewBean.originalParentId = new Integer(originalParentId.intValue());
        }
        return tNewBean;
    }

    public void createSetup(RemoteServerConnection rsc, Boolean sundayFlag, Boolean mondayFlag, Boolean tuesdayFlag, Boolean wednesdayFlag, Boolean thursdayFlag,
            Boolean fridayFlag, Boolean saturdayFlag, Integer firstDayOfWeek, Float startWorkTime, Float endWorkTime, Float minWorkHour)
        throws AppException
    {
        CalendarSetup calSetup = new CalendarSetup(rsc, this, sundayFlag, mondayFlag, tuesdayFlag, wednesdayFlag, thursdayFlag, fridayFlag, saturdayFlag, firstDayOfWeek, startWorkTime, endWorkTime, minWorkHour);
        // Inserting at index 0 makes the new setup the one every setup-reading method uses.
        setup.add(0, calSetup);
    }

    public void addException(RemoteServerConnection rsc, Timestamp eventDate, CodeString reason, String description, Boolean workingDay)
        throws AppException
    {
        CalendarException newException = new CalendarException(rsc, this, eventDate, reason, description, workingDay);
        // Caches that were already built (loadedExceptions, exceptionMap) are not updated by this
        // add.
        exceptions.add(newException);
    }

    public java.util.Map createLoadedExceptions()
    {
        // Built only once. Two exceptions on the same day map to one key, and the later one in
        // iteration order wins.
        if(loadedExceptions == null)
        {
            BizBeanCollection exceptions = getExceptions();
            Iterator i = exceptions.iterator();
            loadedExceptions = new HashMap(exceptions.size());
            while(i.hasNext())
            {
                CalendarException exc = (CalendarException)i.next();
                loadedExceptions.put(getLoadedExceptionKey(exc.getEventDate()), exc);
            }

        }
        return loadedExceptions;
    }

    public String getLoadedExceptionKey(Timestamp t)
    {
        // Uses a calendar in the default time zone, so the day a Timestamp falls on depends on
        // that zone.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(t);
        // The month passed on is the zero-based MONTH, which matches the month that
        // isAvailableOnDay uses for its lookup key.
        return getLoadedExceptionKey(c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.YEAR));
    }

    // Key format is "month-day-year" with the zero-based month of java.util.Calendar
    private String getLoadedExceptionKey(int day, int month, int year)
    {
        // Example: day 5 of zero-based month 2 (March) gives "2-5-" followed by the year.
        StringBuffer buff = new StringBuffer(10);
        buff.append(month);
        buff.append("-");
        buff.append(day);
        buff.append("-");
        buff.append(year);
        return buff.toString();
    }

    public Integer getOriginalParentId()
    {
        // Beans built from a data bean start with no originalParentId, so the current parent id
        // becomes it on first call. After that the value stays fixed even if the parent id
        // changes. For a new calendar created without a parent, the result is its own id.
        if(originalParentId == null)
        {
            originalParentId = getParentCalendarId();
        }
        return originalParentId;
    }

    public static void saveCalendarSettings(Calendar regionalCal, CalendarSetup setup, int calendarId, boolean newName,
            boolean newParentCalendarId, boolean newSundayFlag, boolean newMondayFlag, boolean newTuesdayFlag, boolean newWednesdayFlag, boolean newThursdayFlag,
            boolean newFridayFlag, boolean newSaturdayFlag, boolean newStart, boolean newEnd, boolean newDur, boolean newFirst,
            String pageUpdateDate, RemoteServerConnection serverCon)
        throws AppException, LockException
    {
        try
        {
            // AppException passes through unchanged, LockException propagates as declared, and
            // RemoteException is wrapped.
            getAgent().saveCalendarSettings(regionalCal, setup, calendarId, newName, newParentCalendarId, newSundayFlag, newMondayFlag, newTuesdayFlag, newWednesdayFlag, newThursdayFlag, newFridayFlag, newSaturdayFlag, newStart, newEnd, newDur, newFirst, pageUpdateDate, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static boolean isCalendarInUse(Calendar regionalCal, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().isCalendarInUse(regionalCal, serverCon);
        }
        catch(AppException ae)
        {
            throw ae;
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    public Float getHoursPerDay()
    {
        // Precondition: the setup collection has at least one entry. The first entry's duration is
        // returned as is.
        CalendarSetup setup = (CalendarSetup)getSetup().get(0);
        return setup.getDuration();
    }

    public boolean getDayFlag(Integer dayNumber)
        throws AppException
    {
        // Each constant is compared against the given number. A number that matches no weekday
        // constant yields false.
        CalendarSetup setup = (CalendarSetup)getSetup().get(0);
        boolean ret = false;
        if(dayNumber.intValue() == CalendarConstants.SUNDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getSundayFlag();
        } else
        if(dayNumber.intValue() == CalendarConstants.MONDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getMondayFlag();
        } else
        if(dayNumber.intValue() == CalendarConstants.TUESDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getTuesdayFlag();
        } else
        if(dayNumber.intValue() == CalendarConstants.WEDNESDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getWednesdayFlag();
        } else
        if(dayNumber.intValue() == CalendarConstants.THURSDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getThursdayFlag();
        } else
        if(dayNumber.intValue() == CalendarConstants.FRIDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getFridayFlag();
        } else
        if(dayNumber.intValue() == CalendarConstants.SATURDAY_DAY_NUMBER.intValue())
        {
            ret = setup.getSaturdayFlag();
        }
        return ret;
    }

    public String getFirstDay()
        throws AppException
    {
        // Returns the upper-case English weekday name for the first setup's first day of week, or
        // null when the stored number matches none of the constants.
        String ret = null;
        CalendarSetup setup = (CalendarSetup)getSetup().get(0);
        Integer firstDayNumber = setup.getFirstDayOfWeek();
        int firstDayInt = firstDayNumber.intValue();
        if(firstDayInt == CalendarConstants.SUNDAY_DAY_NUMBER.intValue())
        {
            ret = "SUNDAY";
        } else
        if(firstDayInt == CalendarConstants.MONDAY_DAY_NUMBER.intValue())
        {
            ret = "MONDAY";
        } else
        if(firstDayInt == CalendarConstants.TUESDAY_DAY_NUMBER.intValue())
        {
            ret = "TUESDAY";
        } else
        if(firstDayInt == CalendarConstants.WEDNESDAY_DAY_NUMBER.intValue())
        {
            ret = "WEDNESDAY";
        } else
        if(firstDayInt == CalendarConstants.THURSDAY_DAY_NUMBER.intValue())
        {
            ret = "THURSDAY";
        } else
        if(firstDayInt == CalendarConstants.FRIDAY_DAY_NUMBER.intValue())
        {
            ret = "FRIDAY";
        } else
        if(firstDayInt == CalendarConstants.SATURDAY_DAY_NUMBER.intValue())
        {
            ret = "SATURDAY";
        }
        return ret;
    }

    public CalendarException getExceptionById(int exId)
    {
        CalendarException ret = null;
        // The grouping is built on the first call. The id must be present: an absent id gives null
        // from the map, and the get(0) on the next lines then fails.
        if(exceptionMap == null)
        {
            BizBeanCollection exceptions = getExceptions();
            exceptionMap = exceptions.groupBeans("calendarExceptionId");
        }
        ArrayList exHolder = (ArrayList)exceptionMap.get(new Integer(exId));
        ret = (CalendarException)exHolder.get(0);
        return ret;
    }

    protected static RemoteCalendarAgent getAgent()
        throws AppException
    {
        // The remote agent is looked up by this class through the inherited getAgent(Class).
        Class calendarClass = classCalendar != null ? classCalendar : (classCalendar = classForName("com.solbevex.core.cal.bean.Calendar"));
        return (RemoteCalendarAgent)getAgent(calendarClass);
    }

    public static Calendar getSystemDefaultCalendar(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getSystemDefaultCalendar(serverCon);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public static Calendar getProjectRegionalCalendar(RemoteServerConnection serverCon, String projectId)
        throws AppException
    {
        try
        {
            // A null project id, "-1" or "0" falls back to the system default calendar without
            // asking the agent for a project calendar.
            if(projectId == null || projectId.equals("-1") || projectId.equals("0"))
            {
                return getSystemDefaultCalendar(serverCon);
            } else
            {
                return getAgent().getProjectRegionalCalendar(projectId, serverCon);
            }
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public static Calendar getUserRegionalCalendar(RemoteServerConnection serverCon, String personId)
        throws AppException
    {
        try
        {
            // A null or empty person id falls back to the system default calendar.
            if(personId == null || personId.equals(""))
            {
                return getSystemDefaultCalendar(serverCon);
            } else
            {
                return getAgent().getUserRegionalCalendar(personId, serverCon);
            }
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public static Calendar getUserResourceCalendar(String personId, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            // A null or empty person id falls back to the system default calendar.
            if(personId == null || personId.equals(""))
            {
                return getSystemDefaultCalendar(serverCon);
            } else
            {
                return getAgent().getUserResourceCalendar(personId, serverCon);
            }
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public Calendar getParentCalendar(RemoteServerConnection rsc)
        throws AppException
    {
        if(!parentCalendarLoaded)
        {
            // The flag is set before loading. A load that throws is therefore not retried, and
            // later calls return the null cache.
            parentCalendarLoaded = true;
            Integer parentCalID = getParentCalendarId();
            try
            {
                // A parent id of -1 leaves a regional calendar with no parent. Types other than
                // regional and resource never get one.
                if(getCalendarTypeCode().equals("REGIONAL_CALENDAR"))
                {
                    if(parentCalID.intValue() != -1)
                    {
                        Class calendarClass = classCalendar != null ? classCalendar : (classCalendar = classForName("com.solbevex.core.cal.bean.Calendar"));
                        parentCalendar = (Calendar)Home.load(calendarClass, parentCalID, rsc);
                    }
                } else
                if(getCalendarTypeCode().equals("RESOURCE_CALENDAR"))
                {
                    if(getParentCalendarId().intValue() != -1)
                    {
                        Class calendarClass = classCalendar != null ? classCalendar : (classCalendar = classForName("com.solbevex.core.cal.bean.Calendar"));
                        parentCalendar = (Calendar)Home.load(calendarClass, parentCalID, rsc);
                    } else
                    {
                        // A resource calendar without an explicit parent asks the agent for the
                        // regional calendar tied to its calendar id.
                        parentCalendar = getAgent().getRegionalCalendarForResource(getCalendarId(), rsc);
                    }
                }
            }
            catch(RemoteException e)
            {
                throw new AppException(e);
            }
        }
        return parentCalendar;
    }

    public void setParentCalendar(Calendar parent)
    {
        parentCalendar = parent;
        // Passing null clears the loaded flag, so the next getParentCalendar looks the parent up
        // again.
        parentCalendarLoaded = parent != null;
    }

    public CalendarSetup getRegionalSetup(RemoteServerConnection rsc)
        throws AppException
    {
        if(getCalendarTypeCode().equals("REGIONAL_CALENDAR"))
        {
            // A regional calendar uses its own first setup. A resource calendar uses its parent's
            // first setup, which needs a non-null parent; any other type throws.
            return (CalendarSetup)getSetup().get(0);
        }
        if(getCalendarTypeCode().equals("RESOURCE_CALENDAR"))
        {
            return (CalendarSetup)getParentCalendar(rsc).getSetup().get(0);
        } else
        {
            throw new AppException(new Exception("ERROR:  Attempting to get calendar setup information from a holiday calendar!"));
        }
    }

    public static Map getUserResourceCalendarsWithParent(List personIds, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getUserResourceCalendarsWithParent(personIds, serverCon);
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public static Map getEnabledUserResourceCalendarsWithParent(List personIds, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getEnabledUserResourceCalendarsWithParent(personIds, serverCon);
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public static Map getUserRegionalCalendars(List personIds, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getUserRegionalCalendars(personIds, serverCon);
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public boolean isAvailableOnDay(RemoteServerConnection rsc, int year, int dayOfYear)
        throws AppException
    {
        // Turns a day-of-year into zero-based month and day of month. For example, day 32 gives
        // MONTH 1 and DAY_OF_MONTH 1.
        gCal.set(java.util.Calendar.YEAR, year);
        gCal.set(java.util.Calendar.DAY_OF_YEAR, dayOfYear);
        return isAvailableOnDay(rsc, year, gCal.get(java.util.Calendar.MONTH), gCal.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public boolean isAvailableOnDay(RemoteServerConnection rsc, int year, int month, int day)
        throws AppException
    {
        // Month is zero-based, as in java.util.Calendar. gCal is set so that DAY_OF_WEEK below
        // reflects this date.
        gCal.set(year, month, day);
        java.util.Map loadedExceptionMap = createLoadedExceptions();
        CalendarException ce = (CalendarException)loadedExceptionMap.get(getLoadedExceptionKey(day, month, year));
        // A dated exception on this calendar decides the day outright. Neither the weekday flags
        // nor the parent are consulted.
        if(ce != null)
        {
            return ce.getWorkingDayFlag();
        }
        if(getCalendarTypeCode().equals("REGIONAL_CALENDAR"))
        {
            Boolean workingFlag = null;
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the final else covers Saturday.
            int dayOfWeek = gCal.get(java.util.Calendar.DAY_OF_WEEK);
            CalendarSetup setup = getRegionalSetup(rsc);
            if(dayOfWeek == 1)
            {
                workingFlag = setup.getSundayFlag();
            } else
            if(dayOfWeek == 2)
            {
                workingFlag = setup.getMondayFlag();
            } else
            if(dayOfWeek == 3)
            {
                workingFlag = setup.getTuesdayFlag();
            } else
            if(dayOfWeek == 4)
            {
                workingFlag = setup.getWednesdayFlag();
            } else
            if(dayOfWeek == 5)
            {
                workingFlag = setup.getThursdayFlag();
            } else
            if(dayOfWeek == 6)
            {
                workingFlag = setup.getFridayFlag();
            } else
            {
                workingFlag = setup.getSaturdayFlag();
            }
            // A non-working weekday ends the check here. A working weekday still has to pass the
            // parent chain.
            if(!workingFlag.booleanValue())
            {
                return false;
            }
        }
        // Resource calendars skip the weekday test and rely on exceptions and their parent. A
        // calendar with no parent treats the day as available.
        Calendar parentCal = getParentCalendar(rsc);
        if(parentCal != null)
        {
            return parentCal.isAvailableOnDay(rsc, year, month, day);
        } else
        {
            return true;
        }
    }

    public float computeDuration(RemoteServerConnection rsc, Date startDate, Date finishDate)
        throws AppException
    {
        // Minutes are measured from the setup's first working minute, and each day contributes at
        // most getMinInWorkingDay minutes.
        CalendarSetup calSetup = getRegionalSetup(rsc);
        gCal.setTime(startDate);
        int startYear = gCal.get(java.util.Calendar.YEAR);
        int startDay = gCal.get(java.util.Calendar.DAY_OF_YEAR);
        boolean leap = gCal.isLeapYear(startYear);
        float startMinute = (float)(gCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + gCal.get(java.util.Calendar.MINUTE)) - calSetup.getFirstMinOfWorkingDay();
        int year = startYear;
        int day = startDay;
        gCal.setTime(finishDate);
        int finishYear = gCal.get(java.util.Calendar.YEAR);
        int finishDay = gCal.get(java.util.Calendar.DAY_OF_YEAR);
        float finishMinute = (float)(gCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + gCal.get(java.util.Calendar.MINUTE)) - calSetup.getFirstMinOfWorkingDay();
        // A start or finish before the working day begins counts from minute 0. A finish after the
        // working day ends is capped at a full day.
        if(startMinute < 0.0F)
        {
            startMinute = 0.0F;
        }
        if(finishMinute < 0.0F)
        {
            finishMinute = 0.0F;
        }
        if(finishMinute > calSetup.getMinInWorkingDay())
        {
            finishMinute = calSetup.getMinInWorkingDay();
        }
        // Zero is returned when finish is not after start. The check happens after the clamping,
        // but it compares the original dates.
        if(startDate.compareTo(finishDate) >= 0)
        {
            return 0.0F;
        }
        float startFrac = startMinute;
        float endFrac = calSetup.getMinInWorkingDay();
        float duration = 0.0F;
        while(true) 
        {
            // The last day counts only up to finishMinute. Every other day counts up to the end of
            // the working day, and only the first day starts at startFrac.
            if(year == finishYear && day == finishDay)
            {
                endFrac = finishMinute;
            } else
            {
                endFrac = calSetup.getMinInWorkingDay();
            }
            gCal.set(java.util.Calendar.YEAR, year);
            gCal.set(java.util.Calendar.DAY_OF_YEAR, year);
            if(isAvailableOnDay(rsc, year, day))
            {
                // Only available days add minutes. Unavailable days are passed over without adding
                // anything.
                duration += endFrac - startFrac;
            }
            if(year == finishYear && day == finishDay)
            {
                break;
            }
            // Days after the first start at minute 0 of the working day.
            startFrac = 0.0F;
            // Rolls over to day 1 of the next year after day 365, or after day 366 in a leap year,
            // and recomputes the leap flag for the new year.
            if(++day > 365 && leap == false || day > 366)
            {
                year++;
                leap = gCal.isLeapYear(year);
                day = 1;
            }
        }
        // Converts minutes into working days. For example, with 480-minute days, a start 120
        // minutes in and a finish 240 minutes into the next working day give (480-120)+240 = 600,
        // and 600/480 = 1.25.
        return duration / calSetup.getMinInWorkingDay();
    }

    public Date computeFinishDate(RemoteServerConnection rsc, Date startDate, float duration)
        throws AppException
    {
        gCal.setTime(startDate);
        gCal.setTimeZone(gCal.getTimeZone());
        CalendarSetup calSetup = getRegionalSetup(rsc);
        int year = gCal.get(java.util.Calendar.YEAR);
        boolean leap = gCal.isLeapYear(year);
        int day = gCal.get(java.util.Calendar.DAY_OF_YEAR);
        float minutesSinceStartOfDay = (float)(gCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + gCal.get(java.util.Calendar.MINUTE)) - calSetup.getFirstMinOfWorkingDay();
        // Duration is in working days, so 0.5 with 480-minute days is 240 minutes.
        float durationInMinutes = duration * calSetup.getMinInWorkingDay();
        // The first day offers only what is left of it after the start time. Later days offer a
        // full working day (reset at the bottom of the loop).
        float minutesLeftInDay = calSetup.getMinInWorkingDay() - minutesSinceStartOfDay;
        while(true)
        {
            // Each available day consumes up to its remaining minutes. For example, starting 360
            // minutes into a 480-minute day with 240 minutes to go, the first day takes 120; the
            // next available day takes 120 and ends at its minute 120.
            if(isAvailableOnDay(rsc, year, day))
            {
                minutesLeftInDay = Math.min(minutesLeftInDay, durationInMinutes);
                durationInMinutes -= minutesLeftInDay;
                minutesSinceStartOfDay += minutesLeftInDay;
            }
            // A zero duration stops on the start day, whether or not that day is available, and so
            // returns the start time.
            if(durationInMinutes <= 0.0F)
            {
                break;
            }
            // Same year rollover as in computeDuration.
            if(++day > 365 && leap == false || day > 366)
            {
                year++;
                leap = gCal.isLeapYear(year);
                day = 1;
            }
            minutesSinceStartOfDay = 0.0F;
            minutesLeftInDay = calSetup.getMinInWorkingDay();
        }

        // The offset within the working day is shifted back to minutes from midnight before the
        // date is built.
        return createDate(year, day, minutesSinceStartOfDay + calSetup.getFirstMinOfWorkingDay(), gCal, gCal.getTimeZone());
    }

    public void setResourceEnabledDates(int startYear, int startDay, int finishYear, int finishDay)
    {
        // Bounds are inclusive and are read by isResourceAvailable. gCal is also positioned at the
        // start day.
        this.startYear = startYear;
        this.startDay = startDay;
        this.finishYear = finishYear;
        this.finishDay = finishDay;
        gCal.set(java.util.Calendar.YEAR, startYear);
        gCal.set(java.util.Calendar.DAY_OF_YEAR, startDay);
    }

    private boolean isResourceAvailable(RemoteServerConnection rsc, int year, int day)
        throws AppException
    {
        // Any day before startYear/startDay or after finishYear/finishDay is unavailable. Days
        // inside the window use the regular day test.
        if(year < startYear || year > finishYear || year == startYear && day < startDay || year == finishYear && day > finishDay)
        {
            return false;
        } else
        {
            return isAvailableOnDay(rsc, year, day);
        }
    }

    public int getResourceReq()
    {
        return resourceReq;
    }

    public void setResourceReq(int req)
    {
        resourceReq = req;
    }

    public static Calendar getCalendarById(Integer calendarId, RemoteServerConnection rsc)
        throws AppException
    {
        try
        {
            return getAgent().getCalendarById(rsc, calendarId);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static Calendar getCalendarByRegionId(Integer regionId, RemoteServerConnection rsc)
        throws AppException
    {
        Class regionClass = classRegion != null ? classRegion : (classRegion = classForName("com.solbevex.core.region.bean.Region"));
        // The region's calendar code holds the calendar id. A region that does not load gives
        // null.
        Region r = (Region)Home.load(regionClass, regionId, rsc);
        if(r != null)
        {
            Class calendarClass = classCalendar != null ? classCalendar : (classCalendar = classForName("com.solbevex.core.cal.bean.Calendar"));
            return (Calendar)Home.load(calendarClass, r.getCalendar().getCodeAsInteger(), rsc);
        } else
        {
            return null;
        }
    }

    public static QueryResult executeSearch(RemoteServerConnection rsc, SearchPacket is)
        throws AppException
    {
        try
        {
            return getAgent().search(rsc, is);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static QueryResult loadRegionalCalendarsInfo(RemoteServerConnection rsc)
        throws AppException
    {
        try
        {
            return getAgent().loadRegionalCalendarsInfo(rsc);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static List getRegionalCalendarUsage(RemoteServerConnection rsc, int calId, int typeToShowAll)
        throws AppException
    {
        try
        {
            return getAgent().getRegionalCalendarUsage(rsc, new Integer(calId), typeToShowAll);
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public static void updateSysDefaultCalID(Calendar calendar, RemoteServerConnection rsc)
        throws AppException
    {
        try
        {
            // Every exception, including an AppException, is wrapped in a new AppException here.
            getAgent().updateSysDefaultCalID(calendar, rsc);
        }
        catch(Exception e)
        {
            throw new AppException(e);
        }
    }

    public static Date createDate(int year, int day, float minutesFromMidnight, java.util.Calendar c)
    {
        return createDate(year, day, minutesFromMidnight, c, null);
    }

    public static Date createDate(int year, int day, float minutesFromMidnight, java.util.Calendar c, TimeZone tz)
    {
        // clear() zeroes every field first, so seconds and milliseconds end up 0. The time zone is
        // only replaced when one is given.
        c.clear();
        if(tz != null)
        {
            c.setTimeZone(tz);
        }
        c.set(java.util.Calendar.YEAR, year);
        c.set(java.util.Calendar.DAY_OF_YEAR, day);
        // Fractional minutes are truncated. For example, 150.7 gives hour 2 and minute 30, because
        // the cast applies before the % 60.
        c.set(java.util.Calendar.HOUR_OF_DAY, (int)(minutesFromMidnight / 60F));
        c.set(java.util.Calendar.MINUTE, (int)minutesFromMidnight % 60);
        return new Timestamp(c.getTime().getTime());
    }

    static Class classForName(String s)
    {
        try
        {
            // A missing class becomes NoClassDefFoundError, which callers are not forced to
            // declare.
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * DAY_AVAILABLE and DAY_NOT_AVAILABLE are status codes and are not read by the methods here.
     */
    public static final int DAY_AVAILABLE = 0;
    public static final int DAY_NOT_AVAILABLE = 1;
    public static final int DAYS_IN_YEAR = 365;
    public static final int DAYS_IN_LEAP_YEAR = 366;
    public static final int MAX_DAYS_IN_YEAR = 366;
    public static final int FALLOFF_YEAR = 5;
    /**
     * These values equal the java.util.Calendar field numbers of the same names. Because this
     * class's own name shadows java.util.Calendar, the methods above spell out java.util.Calendar.
     */
    public static final int HOUR_OF_DAY = 11;
    public static final int MILLISECOND = 14;
    public static final int MINUTE = 12;
    public static final int SECOND = 13;
    public static final int YEAR = 1;
    public static final int DATE = 5;
    public static final int MONTH = 2;
    public static final int DAY_OF_MONTH = 5;
    public static final int DAY_OF_YEAR = 6;
    public static final int DAY_OF_WEEK = 7;
    /**
     * Resource requirement level, one of the RESOURCE_REQ_* codes. New calendars start at
     * RESOURCE_REQ_ALL, while beans built from a data bean start at 0 (RESOURCE_REQ_NONE).
     */
    protected int resourceReq;
    public static final int RESOURCE_REQ_NONE = 0;
    public static final int RESOURCE_REQ_ONE = 1;
    public static final int RESOURCE_REQ_HALF = 2;
    public static final int RESOURCE_REQ_ALL = 3;
}
