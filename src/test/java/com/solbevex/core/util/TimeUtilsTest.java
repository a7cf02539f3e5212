/*
 * Checks that mergeDateTime takes the calendar day from its first argument and the hours, minutes
 * and seconds from its second.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class TimeUtilsTest {

    private static Timestamp at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so equal arguments give equal
        // instants; otherwise the current time's milliseconds would remain.
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return new Timestamp(c.getTimeInMillis());
    }

    /** The day of the first argument and the time of day of the second are merged. */
    @Test
    public void mergesTheDateOfOneWithTheTimeOfTheOther() {
        Timestamp date = at(2024, Calendar.FEBRUARY, 15, 0, 0, 0);
        Timestamp time = at(2024, Calendar.JANUARY, 31, 13, 45, 30);
        assertEquals(at(2024, Calendar.FEBRUARY, 15, 13, 45, 30).getTime(),
                TimeUtils.mergeDateTime(date, time, Locale.US, TimeZone.getDefault()).getTime());
    }
}
