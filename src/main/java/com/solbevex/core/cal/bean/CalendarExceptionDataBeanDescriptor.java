/*
 * Builds the single descriptor for calendar exception beans, reached through ME and created once
 * when the class initializes. The private constructor registers ten properties with their columns,
 * with reason spanning a code column and a meaning column. It then names the id property, table,
 * view and sequence and switches property tracking on.
 */
package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class CalendarExceptionDataBeanDescriptor extends DataBeanDescriptor
{
    private CalendarExceptionDataBeanDescriptor()
    {
        addNumberProperty("calendarExceptionId", "CALENDAR_EXCEPTION_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addTimestampProperty("eventDate", "EVENT_DATE");
        addStringCodeStringProperty("reason", "REASON_CODE", "REASON_MEANING");
        addStringProperty("description", "DESCRIPTION");
        addBooleanProperty("workingDayFlag", "WORKING_DAY_FLAG");
        addNumberProperty("calendarId", "CALENDAR_ID");
        setIdProperty("calendarExceptionId");
        setTableName("KDRV_CALENDAR_EXCEPTIONS");
        setViewName("KDRV_CALENDAR_EXCEPTIONS_V");
        setSequenceName("KDRV_CALENDAR_EXCEPTIONS_S");
        setPropertyTracking(true);
    }

    public static final CalendarExceptionDataBeanDescriptor ME = new CalendarExceptionDataBeanDescriptor();
}
