package com.solbevex.core.util;

import com.solbevex.core.web.util.SessionData;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.PageContext;

public class TimeUtils
{
    public static void sleep( int ms )
    {
        try
        {
            // An interrupt ends the sleep early and is swallowed, so the thread's interrupted
            // status is cleared.
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {}
    }

    public static void printDateTime( Timestamp t, Locale loc, TimeZone tz )
    {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                       DateFormat.LONG, loc);

        df.setTimeZone(tz);

        // The formatted text is discarded, so nothing is printed.
        df.format(new Date(t.getTime()));

    }

    /**
     * Returns the date-time field of which the date is given by the
     * input date and the time is given by the input time. If one of
     * the inputs is given as null then the date is assumed to be
     * today and/or the time is assumed to be 'now'.
     */
    public static Date mergeDateTime( Timestamp date, Timestamp time, Locale loc, TimeZone tz )
    {
	if (date == null && time == null)
            return null;

        if (date == null)
            date = new Timestamp( ( new Date() ).getTime() );

        if (time == null)
            time = new Timestamp( ( new Date() ).getTime() );

        // The time argument is modified in place, so callers see their Timestamp changed.
        time.setDate( 1 );
        time.setYear( date.getYear() );
        time.setMonth( date.getMonth() );
        time.setDate( date.getDate() );



        DateFormat dfDate = DateFormat.getDateInstance(DateFormat.LONG, loc);

        dfDate.setTimeZone( tz );

        DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.LONG, loc);

        dfTime.setTimeZone( tz );

        DateFormat dfDateTime = new SimpleDateFormat(((SimpleDateFormat)dfDate).toPattern() + " "
                                                     + ((SimpleDateFormat)dfTime).toPattern(), loc);

        dfDateTime.setTimeZone( tz );

        // Formatting then reparsing in the given zone places the merged day and time in that zone;
        // any parse failure falls back to now.
        String sD = dfDate.format( (Date)date );
        String sT = dfTime.format( (Date)time );
        String s = sD + " " + sT;



        Date theDate = null;
        try
        {
            theDate = dfDateTime.parse(s);

        }
        catch(ParseException pe)
        {
            theDate = new Date();
        }
        return theDate;
    }

    /**
     * Return true if the week is defined to start on Monday, otherwise false.
     */
    public static boolean isMondayFirst(Locale loc) {
        Calendar cal= Calendar.getInstance(loc);
        return (cal.getFirstDayOfWeek()== Calendar.MONDAY);
    }

    /**
     * Return true if the week is defined to start on Monday for the
     * session user's locale, otherwise false.
    */
    public static boolean isMondayFirst(PageContext pageContext) {
        final Locale loc = SessionData.getUserLocale(pageContext.getSession());
        return isMondayFirst(loc);
    }
}
