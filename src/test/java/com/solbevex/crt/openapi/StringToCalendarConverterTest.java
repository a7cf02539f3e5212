/*
 * Checks that StringToCalendarConverter.makeValue reads ISO dates with or without a time and zone,
 * returns null for blank input and refuses other formats.
 */
package com.solbevex.crt.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class StringToCalendarConverterTest {

    /** A date value of request XML, with its zone, is the same instant whatever the server's zone. */
    @Test
    public void readsADateTimeWithItsZone() {
        // At offset -05:00, 14:30 local time is 19:30 UTC, so the instants match whatever the
        // default zone.
        Calendar c = StringToCalendarConverter.makeValue("2007-03-15T14:30:00.000-05:00");
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes every field, milliseconds included, which getInstance had set from the
        // current time.
        utc.clear();
        utc.set(2007, Calendar.MARCH, 15, 19, 30, 0);
        assertEquals(utc.getTimeInMillis(), c.getTimeInMillis());
    }

    @Test
    public void readsADateAlone() {
        // Surrounding spaces are accepted around a date with no time.
        Calendar c = StringToCalendarConverter.makeValue(" 2007-03-15 ");
        assertEquals(2007, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void blankIsNoValueAndGarbageIsRefused() {
        assertNull(StringToCalendarConverter.makeValue(null));
        assertNull(StringToCalendarConverter.makeValue("  "));
        try {
            StringToCalendarConverter.makeValue("15/03/2007");
            fail("a date in another format was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
