/*
 * Single descriptor for calendar setup data beans, reached through ME and created once when the
 * class initializes. The private constructor registers seventeen properties mapped to their
 * columns: the id, the audit columns, the owning calendar, a flag for each weekday, the first day
 * of the week, and start time, end time and duration as floats. It then names the id property,
 * table and sequence, and turns property tracking on.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class CalendarSetupDataBeanDescriptor extends DataBeanDescriptor {

    public static final CalendarSetupDataBeanDescriptor ME = new CalendarSetupDataBeanDescriptor();

    private CalendarSetupDataBeanDescriptor() {
        addNumberProperty("calendarSetupId", "CALENDAR_SETUP_ID");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("calendarId", "CALENDAR_ID");
        addBooleanProperty("sundayFlag", "SUNDAY_FLAG");
        addBooleanProperty("mondayFlag", "MONDAY_FLAG");
        addBooleanProperty("tuesdayFlag", "TUESDAY_FLAG");
        addBooleanProperty("wednesdayFlag", "WEDNESDAY_FLAG");
        addBooleanProperty("thursdayFlag", "THURSDAY_FLAG");
        addBooleanProperty("fridayFlag", "FRIDAY_FLAG");
        addBooleanProperty("saturdayFlag", "SATURDAY_FLAG");
        addNumberProperty("firstDayOfWeek", "FIRST_DAY_OF_WEEK");
        addFloatProperty("startTime", "START_TIME");
        addFloatProperty("endTime", "END_TIME");
        addFloatProperty("duration", "DURATION");

        setIdProperty("calendarSetupId");
        setTableName("KDRV_CALENDAR_SETUPS");
        setSequenceName("KDRV_CALENDAR_SETUPS_S");

        setPropertyTracking(true);
    }
}
