/*
 * Checks that the period start date written into the filter packet's hidden form field is read
 * back by Timestamp.valueOf as the same instant.
 */
package com.solbevex.dem.packet;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DemandFilterPacketTest {

    @Test
    public void hiddenPeriodStartDateIsReadBackByTheFilterController() {
        DemandFilterPacket filters = new DemandFilterPacket();
        filters.setDemandFieldPacket(new DemandFieldPacket());
        Date start = new GregorianCalendar(2024, Calendar.MARCH, 4).getTime();
        filters.setPeriodStartDate(start);

        String html = filters.getHTMLFormElements();
        String marker = "name='periodStartDate' value='";
        // The posted value is the text between the marker's closing quote and the next single
        // quote, so the value itself cannot contain a quote.
        int from = html.indexOf(marker) + marker.length();
        String posted = html.substring(from, html.indexOf('\'', from));

        // DemandFilterController reads the posted value with Timestamp.valueOf
        assertEquals(start.getTime(), Timestamp.valueOf(posted).getTime());
    }
}
